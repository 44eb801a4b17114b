/*
 * Holds summary totals and a list of tabs parsed from JSON. initModel reads the three amounts and
 * builds a TabDto for each element of the Tabs array. The lookup helpers then find a tab by its
 * IdTab and read its counts or its filter text.
 */
package mirino.library.Dto;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeaderDto extends Dto {
    public double Total;
    public double IngresosAmDomiclios;
    public double IngresoSocio;

    public ArrayList<TabDto> Tabs;

    public HeaderDto(JSONObject object) {
        super(object);
    }

    public String getTotalStringPesos(){
        String val = Total+"";
        return formatPesos(val);
    }

    /**
     * Drops a trailing ".0" so whole amounts print without decimals: 1500.0 becomes "1500", while
     * 12.5 stays "12.5".
     */
    public String getTotalString(){
        String val = Total+"";
        if(val.endsWith(".0"))
            val = val.replace(".0","");
        return val;
    }

    public String getIngresosAmDomicliosStringPesos(){
        String val = IngresosAmDomiclios+"";
        return formatPesos(val);
    }

    public String getIngresoSocioStringPesos(){
        String val = IngresoSocio+"";
        return formatPesos(val);
    }

    @Override
    public void initVars() {
        Tabs = new ArrayList<>();
        Total = 0;
    }

    @Override
    public void initModel(JSONObject object) {
        Total = getParamDouble(object,"TotalNeto",0);
        IngresosAmDomiclios = getParamDouble(object,"IngresosAmDomiclios",0);
        IngresoSocio = getParamDouble(object,"IngresoSocio",0);

        JSONArray array = getParamJsonArray(object,"Tabs");
        if(array!=null){
            // Tabs are added in array order. The first element that fails to parse is logged and
            // ends the method, so only the tabs before it are kept.
            for (int i = 0,l=array.length(); i < l; i++) {
                try {
                    TabDto dto = new TabDto(array.getJSONObject(i));
                    Tabs.add(dto);
                }catch (Exception e){
                    logError("Error parseFiltro", e);
                    return;
                }
            }
        }
    }

    /**
     * The filter getters, like the count getters, dereference the result of getTab directly, so
     * the requested tab id must be present in Tabs.
     */
    public String getFiltroEmpresas() {
        return getTab(3).getFiltros();
    }

    public String getFiltroAfiliadores() {
        return getTab(4).getFiltros();
    }

    public String getCantidadTotal(int idTab){
        return getTab(idTab).Cantidad+"";
    }

    public String getCantidadSeleccionados(int idTab){
        return getTab(idTab).CantidadSeleccionados+"";
    }

    /**
     * Linear search that returns the first tab with a matching IdTab, or null when none matches.
     */
    public TabDto getTab(int idTab){
        for (TabDto tab : Tabs) {
            if(tab.IdTab == idTab)
                return tab;
        }
        return null;
    }
}
