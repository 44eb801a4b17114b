/*
 * Reads one home-screen category from JSON: layout numbers, display texts, colours and flags, plus
 * its list of pages. initVars puts every field but VersionAndroid at a neutral value, and
 * initModel overwrites them from the JSON object. Each entry of the "Contenidos" array becomes a
 * PaginaHomeCatDto wrapped in a HolderDto, and getContenidos returns that list. ajustarColor
 * checks the name and description colours before they are stored.
 */
package mirino.library.Home;

import mirino.library.Dto.Dto;
import mirino.library.Dto.HolderDto;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeCategoriaDto extends Dto
{
    public final static int HOMECAT_PROMOCIONES_TOP = 1;
    public final static int HOMECAT_PROMOCIONES = 2;
    public final static int HOMECAT_CATEGORIAS = 3;
    public final static int HOMECAT_SERVICIOS = 4;
    public final static int HOMECAT_CENTROS_COMERCIALES = 5;
    public final static int HOMECAT_ENTRETENIMIENTO = 6;
    public final static int HOMECAT_NOTICIAS = 7;
    public final static int HOMECAT_PRODUCIOS_TOP = 8;
    public final static int HOMECAT_REGISTRO_TIENDAS = 9;
    public final static int HOMECAT_PRODUCTOS_PERSONALIZADOS = 10;
    public final static int HOMECAT_REGALOS = 11;
    public final static int HOMECAT_SALUD = 12;

    public int Alto;
    public int Ancho;
    public int Id;
    public double PorcentajeAncho;
    public int NumeroColumnasNuevo;
    public int NumeroColumnas;
    public String ColorTextosSubtitulo;
    public String ColorTextosTitulo;
    public String ColorDescripcion;
    public String ColorNombre;
    public String Descripcion;
    public String Nombre;
    public String Icono;
    public boolean Degradar;
    public boolean IsVerticalNuevo;
    public boolean IsVertical;
    public boolean IsHabilitado;
    public int Take;
    public int VersionAndroid;

    public HomeCategoriaDto(JSONObject json) {
        super(json);
    }
    @Override
    public void initVars() {
        Alto=0;
        Ancho=0;
        Id=0;
        // Width share and column counts start at 1, not 0, the same fallback initModel passes when
        // the keys are missing.
        PorcentajeAncho=1;
        NumeroColumnasNuevo =1;
        NumeroColumnas=1;
        ColorTextosSubtitulo="";
        ColorTextosTitulo="";
        ColorDescripcion="";
        ColorNombre="";
        Descripcion="";
        Nombre="";
        Icono="";
        Degradar=false;
        IsVerticalNuevo=false;
        IsVertical=false;
        IsHabilitado=false;
        Take=0;
    }

    @Override
    public void initModel(JSONObject json) {
        try
        {

            // Each getParam call gets a fallback as its last argument, so a missing key gives the
            // value named there instead of the initVars value.
            Id=getParamInt(json,"Id",0);
            VersionAndroid=getParamInt(json,"VersionAndroid",0);
            PorcentajeAncho=getParamDouble(json,"PorcentajeAncho",1);
            Take=getParamInt(json,"Take",0);
            Ancho=getParamInt(json,"Ancho",0);
            Alto=getParamInt(json,"Alto",0);
            IsHabilitado=getParamBool(json,"IsHabilitado",false);
            IsVertical=getParamBool(json,"IsVertical",false);
            IsVerticalNuevo=getParamBool(json,"IsVerticalNuevo",false);
            Icono=getParamString(json,"Icono","");
            Nombre=getParamString(json,"Nombre","");
            Descripcion=getParamString(json,"Descripcion","");
            // Name and description colours pass through ajustarColor, so a short or malformed
            // value becomes black. The title and subtitle colours read further down are stored
            // unchecked.
            ColorNombre=ajustarColor(getParamString(json,"ColorNombre","#000000"));
            ColorDescripcion=ajustarColor(getParamString(json,"ColorDescripcion","#000000"));
            NumeroColumnas=getParamInt(json,"NumeroColumnas",1);
            NumeroColumnasNuevo=getParamInt(json,"NumeroColumnasNuevo",1);

            JSONArray array=getParamJsonArray(json,"Contenidos");
            if(array!=null)
            {
                int count=array.length();
                try {
                    // The list is only created when "Contenidos" exists, so without that key
                    // getContenidos returns no list built by this class.
                    mContents=new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        PaginaHomeCatDto paginaHomeCatDto=new PaginaHomeCatDto(array.getJSONObject(i));
                        HolderDto holderDto = new HolderDto(46,paginaHomeCatDto);
                        mContents.add(holderDto);
                    }
                }catch (Exception e){
                    logError("Error parseFiltro",e);
                }
            }

            ColorTextosTitulo=getParamString(json,"ColorTextosTitulo","#000000");
            ColorTextosSubtitulo=getParamString(json,"ColorTextosSubtitulo","#666666");
            // The fallback here is true even though initVars sets false, so a category whose JSON
            // lacks "Degradar" ends up with true.
            Degradar=getParamBool(json,"Degradar",true);

        }catch (Exception e){
            LogsUtil.log("errorInitHomeCate",e);
        }
    }

    /**
     * Returns "#000000" when the value is empty, shorter than seven characters or has no '#'. For
     * example, "#fff" (length 4) becomes black, "#ff0000" is kept, and so is "ab#cdef", since the
     * '#' may be anywhere.
     */
    public String ajustarColor(String color){
        if(Utilss.isEmpty(color)||color.length()<7||(!color.contains("#")))
            return "#000000";
        else return color;
    }

    public ArrayList<HolderDto> getContenidos() {
        return mContents;
    }
}
