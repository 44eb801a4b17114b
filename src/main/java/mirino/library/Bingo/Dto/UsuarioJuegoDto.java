/*
 * Builds a game user from a JSON object by reading Id, NombreCompleto and Imagen. initVars gives
 * both strings an empty default. initModel swallows any exception, so fields read before a failure
 * keep their parsed values and the rest keep their defaults.
 */
package mirino.library.Bingo.Dto;

import mirino.library.Dto.Dto;

import org.json.JSONObject;

/**
 * Usuario del juego
 */

public class UsuarioJuegoDto extends Dto {
    public int Id;
    public String Imagen;
    public String NombreCompleto;

    public UsuarioJuegoDto(JSONObject oObject) {
        super(oObject);
    }

    @Override
    public void initVars() {
        Imagen        = "";
        NombreCompleto = "";
    }

    @Override
    public void initModel(JSONObject oObject) {
        try {
            Id      = getParamInt(oObject,  "Id");
            NombreCompleto = getParamString(oObject,   "NombreCompleto");
            Imagen  = getParamString(oObject,   "Imagen");
        } catch (Exception e){}
    }
}
