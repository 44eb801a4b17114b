/*
 * Filter option model that reads an id, municipality, category, description and checked flag from
 * JSON, and can rebuild part of that as JSON text.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class FiltroDto extends Dto {
    public int IdCategoria;
    public int IdMunicipio;
    public int Id;
    public String Descripcion;
    public boolean IsChecked;

    public FiltroDto(JSONObject object) {
        super(object);
    }

    @Override
    public void initVars() {
        IdCategoria = 0;
        IdMunicipio = 0;
        Id = 0;
        Descripcion = "";
        // Filters start checked unless the JSON says otherwise.
        IsChecked = true;
    }

    @Override
    public void initModel(JSONObject json) {
        Id = getParamInt(json, "Id", 0);
        IdMunicipio = getParamInt(json, "IdMunicipio", 0);
        IdCategoria = getParamInt(json, "IdCategoria", 0);
        Descripcion = getParamString(json, "Descripcion", "");
        IsChecked = getParamBool(json, "IsChecked", true);
    }

    /**
     * Writes only Id, Descripcion and IsChecked, leaving out IdCategoria and IdMunicipio. Because
     * getJson prefers stored text, this runs only when no JSON text was stored; a put failure is
     * logged and "" is returned.
     */
    public String getBuildJson(){
        try {
            JSONObject object = new JSONObject();
            object.put("Id", Id);
            object.put("Descripcion", Descripcion);
            object.put("IsChecked", IsChecked);
            return object.toString();
        } catch (Exception e){
            LogsUtil.log("errorBuild", e);
        }
        return super.getBuildJson();
    }
}
