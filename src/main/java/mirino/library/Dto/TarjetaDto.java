/*
 * Holds a card balance and message read from the "Valor" and "Mensaje" keys of a JSON object.
 */
package mirino.library.Dto;

import org.json.JSONObject;

public class TarjetaDto extends Dto {

    private String saldo = "";
    private String mensaje = "";

    @Override
    public void initVars() {

    }

    @Override
    public void initModel(JSONObject obj) {

    }

    public TarjetaDto(JSONObject obj) {
        super(obj);
        // Reading here, after super returns, keeps the values from being reset by the "" field
        // initializers, which run only once super returns; a null object or a non-string value is
        // caught and logged, leaving both as "".
        try {
            if (obj.has("Mensaje")) mensaje = obj.getString("Mensaje");
            if (obj.has("Valor")) saldo = obj.getString("Valor");
        } catch (Exception e) {
            logError("error initModel", e);
        }
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }
}
