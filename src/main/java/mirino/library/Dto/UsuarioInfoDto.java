/*
 * Holds a user's order count and a sign-out flag read from JSON; initVars zeroes both, and
 * initModel reads them without a try block, so any exception from the getters reaches the caller.
 */
package mirino.library.Dto;

import org.json.JSONObject;

public class UsuarioInfoDto extends Dto {
    public int TotalPedidos;
    public boolean CerrarSesion;

    public UsuarioInfoDto(JSONObject object) {
        super(object);
    }

    @Override
    public void initVars() {
        TotalPedidos = 0;
        CerrarSesion = false;
    }

    @Override
    public void initModel(JSONObject object) {
        TotalPedidos = getParamInt(object, "TotalPedidos");
        CerrarSesion = getParamBool(object, "CerrarSesion");
    }

}
