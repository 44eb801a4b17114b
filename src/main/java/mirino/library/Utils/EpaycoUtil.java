package mirino.library.Utils;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Util que maneja el proceso pago con Epayco
 */

public class EpaycoUtil
{
    /**
     * Transaction status texts; comparisons against them are case sensitive.
     */
    public static final String ESTADO_PENDIENTE = "Pendiente";
    public static final String ESTADO_ACEPTADA = "Aceptada";
    public static final String ESTADO_RECHAZADA = "Rechazada";
    public static final String ESTADO_FALLIDA = "Fallida";

    private AppCompatActivity mContext;
    private EvtEpaycoUtil mEvt;

    /**
     * @param mEvt Interface de retorno al ser llamadas las funciones
     * @param mContext Activity que lo solicita
     */
    public EpaycoUtil(EvtEpaycoUtil mEvt, AppCompatActivity mContext)
    {
        this.mEvt = mEvt;
        this.mContext = mContext;
    }


    /**
     * Intercata que retorna el resultado al ser llamadas las funciones del util
     */
    public interface EvtEpaycoUtil
    {
        /**
         * Evento disparado cuando el proceso de epayco termina
         * @param goLogin indica si se debe realizar el reenvio al Login del programa principal
         */
        void onEvtEpaycoFinish(boolean goLogin);

        /**
         * Evento disparado con el resultado de la transaccion
         * @param success Indica si el proceso fue exitoso o no
         * @param netConfig Objeto JSON con la respuesta de la transaccion
         * @param errorCode Codigo del error
         * @param errorMessage Mensaje descriptivo del error
         */
        void onEvtEpaycoUtil(boolean success, JSONObject netConfig, String errorCode, String errorMessage);
    }
}
