/*
 * Holds the server's answer to a request to enter a bingo game: a numeric response code, a message
 * and the number of cards the player must choose. The constants list the codes that Response can
 * be compared with.
 */
package mirino.library.Bingo.Dto;

import mirino.library.Dto.Dto;

import org.json.JSONObject;

public class ResponseIngresoBingoDto extends Dto {

    public static final int RESPONSE_BINGO_SELECCIONAR_TABLAS = 787;

    public static final int RESPONSE_BINGO_EN_JUEGO = 789;
    public static final int RESPONSE_BINGO_TERMINADO = 790;
    public static final int RESPONSE_BINGO_NO_EN_JUEGO = 791;
    public static final int RESPONSE_YA_ESTAS_EN_OTRO_JUEGO = 792;

    public static final int RESPONSE_BINGO_BALOTA_NO_SALIDO = 606;
    public static final int RESPONSE_BINGO_BALOTA_EXISTIA = 303;


    public int TablasSeleccionar;
    public int Response;
    public String Mensaje;

    public ResponseIngresoBingoDto(JSONObject data) {
        super(data);
    }

    @Override
    public void initVars() {
        TablasSeleccionar = 0;
        Response = 0;
        Mensaje = "";
    }

    @Override
    public void initModel(JSONObject data) {
        try {
            TablasSeleccionar = getParamInt(data, "TablasSeleccionar");
            Mensaje = getParamString(data, "Mensaje");

            // Response is read as a string and then parsed. For example, "789" gives
            // RESPONSE_BINGO_EN_JUEGO. A missing key gives the fallback 404, which matches no
            // constant. A non-numeric value throws and is caught, leaving Response unchanged,
            // while the two fields above are already set.
            Response = Integer.parseInt(getParamString(data, "Response", "404"));
        } catch (Exception err) {

        }
    }
}
