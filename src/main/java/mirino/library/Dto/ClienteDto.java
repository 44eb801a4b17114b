/*
 * Holds a client record parsed from JSON: user id, client id, identification, full name, phone,
 * and origin and destination addresses. initVars clears the text fields, and initModel reads each
 * value by key.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class ClienteDto extends Dto{
    /**
     * Static key naming this record type; it is mutable and shared by all instances.
     */
    public static String key = "Cliente";
    public String IdUsuario, Identificacion, NombreCompleto, Celular,Direccion,DireccionDestino;
    public int IdCliente;

    public ClienteDto(JSONObject jData) {
        super(jData);
    }

    @Override
    public void initVars() {
        // IdUsuario and IdCliente are not reset here, so they keep null and 0 until initModel sets
        // them.
        DireccionDestino = "";
        Direccion = "";
        Celular = "";
        NombreCompleto = "";
        Identificacion = "";
    }

    @Override
    public void initModel(JSONObject jData) {
        try {
            IdUsuario = getParamString(jData, "IdUsuario");
            IdCliente = getParamInt(jData, "IdCliente");
            Identificacion = getParamString(jData, "Identificacion");
            NombreCompleto = getParamString(jData, "NombreCompleto");
            Celular = getParamString(jData, "Celular");
            // Both addresses fall back to an empty string, while the earlier fields are read
            // without a default.
            Direccion=getParamString(jData, "Direccion","");
            DireccionDestino = getParamString(jData, "DireccionDestino", "");
        } catch (Exception ex) {
            // A failing key stops parsing, so later fields keep their initVars values.
            LogsUtil.log("error initModel", getClass(), ex);
        }
    }
}
