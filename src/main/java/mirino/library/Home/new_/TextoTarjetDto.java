/*
 * Holds one card text line: its text and its colours. HolderTarjeta shows Descripcion and uses the
 * two background colours for the fifth line's gradient.
 */
package mirino.library.Home.new_;

import mirino.library.Dto.Dto;

import org.json.JSONObject;

public class TextoTarjetDto extends Dto
{
    public String Descripcion;
    public String ColorTexto;
    public String ColorFondoInicio;
    public String ColorFondoFin;

    public TextoTarjetDto(JSONObject json) {
        super(json);
    }

    @Override
    public void initModel(JSONObject json) {
        Descripcion=getParamString(json,"Descripcion");
        ColorTexto=getParamString(json,"ColorTexto");
        ColorFondoInicio=getParamString(json,"ColorFondoInicio");
        ColorFondoFin=getParamString(json,"ColorFondoFin");
    }

    @Override
    public void initVars() {

    }
}
