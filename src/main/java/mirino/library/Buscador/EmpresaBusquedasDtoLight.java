/*
 * Holds a reduced company entry for compact search tiles: name, logo, colors, state text, rating,
 * closed opacity and the HasSedes flag. It is filled from JSON the same way as
 * EmpresaBusquedasDto, and HolderEmpresaBusquedasLight binds it.
 */
package mirino.library.Buscador;

import mirino.library.Dto.Dto;

import org.json.JSONObject;

public class EmpresaBusquedasDtoLight extends Dto {

    public String Id;
    public String Nombre;
    public String Logo;
    public String FondoLogo;
    public double Calificacion;
    public String TextoEstado;
    public String ColorEstado;
    public boolean ShowSiCobertura;
    public String ColorTextoEstado;
    public float AlfaCerrado;
    public int Estado;
    public boolean HasSedes;

    public EmpresaBusquedasDtoLight(JSONObject data) {
        super(data);
    }

    @Override
    public void initVars() {
        // Chained assignment sets all seven strings to the same empty literal.
        ColorTextoEstado =
        ColorEstado =
        TextoEstado =
        Logo =
        FondoLogo =
        Nombre =
        Id = "";
        Calificacion = 0;
        AlfaCerrado = 0;
    }

    @Override
    public void initModel(JSONObject data) {
        Id = getParamString(data, "Id");
        Estado = getParamInt(data, "Estado");
        Nombre = getParamString(data, "Nombre");
        Logo = getParamString(data, "Logo");
        FondoLogo = getParamString(data, "FondoLogo");
        TextoEstado = getParamString(data, "TextoEstado");
        ColorEstado = getParamString(data, "ColorEstado");
        Calificacion = getParamDouble(data, "Calificacion");
        // Uses the same 0.2 default as EmpresaBusquedasDto, so both holders fade non-open
        // companies the same way.
        AlfaCerrado = (float) getParamDouble(data, "AlfaCerrado",0.2);
        ColorTextoEstado = getParamString(data, "ColorTextoEstado");
        HasSedes = getParamBool(data,"HasSedes",false);
    }
}
