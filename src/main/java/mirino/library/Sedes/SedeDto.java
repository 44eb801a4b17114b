/*
 * Holds one branch as parsed from a JSON object, with display colors and status used by the grid
 * cell. initVars gives the core strings empty defaults. initModel fills every field from keys of
 * the same name, with AlfaCerrado defaulting to 0.2.
 */
package mirino.library.Sedes;

import mirino.library.Dto.Dto;

import org.json.JSONObject;

public class SedeDto extends Dto {
    public String Id;
    public String Nombre;
    public double Calificacion;
    public String Imagen;
    public String ColorFondo;
    public String Direccion;
    public String TiempoEntrega;
    public String IdEmpresa;
    public int Estado;
    public String TextoEstado;
    public String ColorEstado;
    public float AlfaCerrado;
    public String ColorTextoEstado;

    public SedeDto(JSONObject model) {
        super(model);
    }

    @Override
    public void initVars() {
        IdEmpresa = "";
        TiempoEntrega = "";
        Direccion = "";
        ColorFondo = "";
        Imagen = "";
        Nombre = "";
        Id = "";
    }

    @Override
    public void initModel(JSONObject js) {
        try {
            Id = getParamString(js, "Id");
            Nombre = getParamString(js, "Nombre");
            Calificacion = getParamDouble(js, "Calificacion");
            Imagen = getParamString(js, "Imagen");
            ColorFondo = getParamString(js, "ColorFondo");
            Direccion = getParamString(js, "Direccion");
            TiempoEntrega = getParamString(js, "TiempoEntrega");
            IdEmpresa = getParamString(js, "IdEmpresa");
            Estado = getParamInt(js, "Estado");
            TextoEstado = getParamString(js, "TextoEstado");
            ColorEstado = getParamString(js, "ColorEstado");
            AlfaCerrado = (float) getParamDouble(js, "AlfaCerrado", 0.2);
            ColorTextoEstado = getParamString(js, "ColorTextoEstado");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
