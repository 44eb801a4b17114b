/*
 * Describes one filter tab (cities, categories, companies or affiliates) and the FiltroDto options
 * parsed from its "Filtros" array. Each option is wrapped in a HolderDto, and the methods below
 * walk that list to collect the checked options as a bracketed id string, a list of ids, or a log
 * text. CantidadSeleccionados starts as the server's Cantidad and is recounted by getFiltros and
 * updateCantidadSeleccionados.
 */
package mirino.library.Dto;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabDto extends Dto {

    public static final int TAB_CIUDADES      = 1;
    public static final int TAB_CATEGORIAS      = 2;
    public static final int TAB_EMPRESAS      = 3;
    public static final int TAB_AFILIADORES      = 4;

    public int IdTab;
    public int Cantidad;
    public int CantidadSeleccionados;
    public ArrayList<HolderDto> Filtros;

    public TabDto(JSONObject obj) {
        super(obj);
    }

    @Override
    public void initVars() {
        CantidadSeleccionados = 0;
        Filtros = new ArrayList<>();
    }

    @Override
    public void initModel(JSONObject obj) {

        // A missing IdTab defaults to TAB_CIUDADES.
        IdTab = getParamInt(obj,"IdTab",TAB_CIUDADES);
        Cantidad = getParamInt(obj,"Cantidad",0);
        CantidadSeleccionados = Cantidad;
        JSONArray arrFiltros = getParamJsonArray(obj,"Filtros");
        // Without a "Filtros" array the list stays as it was, empty after initVars.
        if (arrFiltros==null)return;
        int len = arrFiltros.length();
        for (int i =0; i < len; i++){
            try {
                JSONObject objFiltro = arrFiltros.getJSONObject(i);
                FiltroDto filtroDto = new FiltroDto(objFiltro);
                HolderDto holderFiltro = new HolderDto(21,filtroDto);
                Filtros.add(holderFiltro);
            }catch (Exception e){
                logError("Error parseFiltro",e);
                // The first element that fails to parse stops the loop; options parsed before it
                // stay in the list.
                break;
            }
        }
    }

    /**
     * Also recounts CantidadSeleccionados as a side effect; for example, checked ids 3 and 7 give
     * "[3,7]" and a count of 2, and none checked gives "[]" and 0.
     */
    public String getFiltros(){
        CantidadSeleccionados = 0;
        String res = "";
        for(HolderDto holder : Filtros){
            // Every holder is cast to FiltroDto, so a holder wrapping another type throws
            // ClassCastException.
            FiltroDto filtroDto = (FiltroDto)holder.dto;
            if(filtroDto.IsChecked){
                CantidadSeleccionados++;
                res += ((res.length()>0)?",":"")+filtroDto.Id;
            }
        }
        return "["+res+"]";
    }

    public void updateCantidadSeleccionados(){
        CantidadSeleccionados = 0;
        for(HolderDto holder : Filtros){
            FiltroDto filtroDto = (FiltroDto)holder.dto;
            if(filtroDto.IsChecked){
                CantidadSeleccionados++;
            }
        }
    }

    /**
     * Returns checked ids in list order and, unlike getFiltros, leaves CantidadSeleccionados
     * unchanged.
     */
    public ArrayList<Integer> getFiltrosInteger(){
        ArrayList<Integer> res =  new ArrayList<>();
        for(HolderDto holder : Filtros){
            FiltroDto filtroDto = (FiltroDto)holder.dto;
            if(filtroDto.IsChecked){
                res.add(filtroDto.Id);
            }
        }
        return res;
    }

    /**
     * For checked 3 "A" and 7 "B" this yields "TotalNeto:2\n3 - A\n7 - B\n"; the count goes first
     * but is only known after the loop, hence the prepend.
     */
    public String getFiltrosLog(){
        int total = 0;
        String res = "";
        for(HolderDto holder : Filtros){
            FiltroDto filtroDto = (FiltroDto)holder.dto;
            if(filtroDto.IsChecked){
                total++;
                res += filtroDto.Id+" - "+filtroDto.Descripcion+"\n";
            }
        }
        res = "TotalNeto:"+total+"\n"+res;
        return res;
    }

    public int getFiltrosSize() {
        return Filtros!=null?Filtros.size():0;
    }
}
