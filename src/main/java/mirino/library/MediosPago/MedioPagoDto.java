/*
 * Holds one payment method read from a JSON object: an image, an account number, a payment link, a
 * confirmation prompt, a display text and which kind of payment is selected. initVars sets every
 * text field to an empty string, initModel fills the fields from JSON keys of the same names, and
 * getBuildJson writes those same six keys back.
 */
package mirino.library.MediosPago;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class MedioPagoDto extends Dto {
    /**
     * Action codes: ViewMedioPago passes one of these as tipoAccion, and TipoSeleccionado falls
     * back to the link code when its key is absent.
     */
    public static final int MEDIO_PAGO_LINK = 1;
    public static final int MEDIO_PAGO_CUENTA = 2;

    public String Imagen;
    public String NumeroCuenta;
    public String LinkPago;
    public String TextoConfirmacion;
    public String Texto;
    public int TipoSeleccionado; // 1 link 2 cuenta

    public MedioPagoDto(JSONObject objeto) {
        super(objeto);
    }

    @Override
    public void initVars() {
        NumeroCuenta = "";
        Imagen = "";
        TextoConfirmacion = "";
        Texto = "";
        LinkPago = "";
    }

    @Override
    public void initModel(JSONObject objeto) {
        try {
            TipoSeleccionado = getParamInt(objeto, "TipoSeleccionado", MEDIO_PAGO_LINK);
            Imagen = getParamString(objeto, "Imagen");
            NumeroCuenta = getParamString(objeto, "NumeroCuenta");
            LinkPago = getParamString(objeto, "LinkPago");
            // When the key is absent, this built-in Spanish prompt is passed as the default text.
            TextoConfirmacion = getParamString(objeto, "TextoConfirmacion", "¿Desea realizar el pago a través de este medio? recuerde que debera subir la foto del comprobante o pantallazo al terminar el pago");
            Texto = getParamString(objeto, "Texto");
        } catch (Exception e) {
            LogsUtil.print(e);
        }
    }

    @Override
    public String getBuildJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("TipoSeleccionado", TipoSeleccionado);
            object.put("Imagen", Imagen);
            object.put("NumeroCuenta", NumeroCuenta);
            object.put("LinkPago", LinkPago);
            object.put("TextoConfirmacion", TextoConfirmacion);
            object.put("Texto", Texto);
            // Returned only when every put succeeded; after any failure, the string from the base
            // class's getJson is returned instead.
            return object.toString();
        } catch (Exception e) {
            LogsUtil.print(e);
        }
        return getJson();
    }
}
