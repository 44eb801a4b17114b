/*
 * Reads a request notification from JSON: request id, status and offer count, each defaulting to
 * 0.
 */
package mirino.library.Dto;

import org.json.JSONObject;

public class SolicitudNotificacionDto extends Dto {
    public int Estado;
    public int CantidadOfertas;
    public int IdSolitud;
    public SolicitudNotificacionDto(JSONObject obj) {
        super(obj);
    }

    @Override
    public void initVars() {
        Estado = 0;
        CantidadOfertas = 0;
        IdSolitud = 0;
    }

    @Override
    public void initModel(JSONObject obj) {
        try {
            // The JSON key is "IdSolitud" as spelled here; any parse error is swallowed silently
            // and leaves the remaining fields at their defaults.
            IdSolitud = getParamInt(obj,"IdSolitud");
            Estado = getParamInt(obj,"Estado");
            CantidadOfertas = getParamInt(obj,"CantidadOfertas");
        }catch (Exception e){

        }
    }
}
