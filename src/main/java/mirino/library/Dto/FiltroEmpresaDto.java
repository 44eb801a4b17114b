/*
 * Model for a business filter entry that holds an id, description, image and background color read
 * from JSON, with empty-string and zero defaults.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class FiltroEmpresaDto extends Dto {
    public int IdFiltroEmpresa;
    public String ColorFondo;
    public String Descripcion;
    public String Imagen;

    public FiltroEmpresaDto(JSONObject object) {
        super(object);
    }

    @Override
    public void initVars() {
        IdFiltroEmpresa = 0;
        ColorFondo = "";
        Imagen = "";
        Descripcion = "";
    }

    @Override
    public void initModel(JSONObject json) {
        try {
            // A missing IdFiltroEmpresa becomes -1, replacing the 0 from initVars; the string
            // getters turn missing keys into "".
            IdFiltroEmpresa = getParamInt(json, "IdFiltroEmpresa");
            Descripcion = getParamString(json, "Descripcion");
            Imagen = getParamString(json, "Imagen");
            ColorFondo = getParamString(json, "ColorFondo");
        } catch (Exception e){
            LogsUtil.log("errorInitModel", getClass(), e);
        }
    }
}
