/*
 * Represents one cell of a bingo card parsed from JSON: its letter column, its number and whether
 * it is marked. It also supplies the column letters and colors that BalotaDto switches on. It
 * gives the background and text colors a view needs for the marked and unmarked states. Only the
 * marked background depends on the letter; the other colors are fixed.
 */
package mirino.library.Bingo.Dto;

import mirino.library.Dto.Dto;

import org.json.JSONObject;

public class CasillaDto extends Dto {

    /**
     * Column letters of the card; getColorFondoSeleccionado and BalotaDto compare Letra against
     * these.
     */
    public static final String LETRA_B = "B";
    public static final String LETRA_I = "I";
    public static final String LETRA_N = "N";
    public static final String LETRA_G = "G";
    public static final String LETRA_O = "O";

    private static final String COLOR_FONDO_NO_SELECCIONADO = "#ffffff";
    private static final String COLOR_TEXTO_SELECCIONADO = "#ffffff";
    private static final String COLOR_TEXTO_NO_SELECCIONADO = "#000000";
    private static final String COLOR_BLOCK = "#000000";

    private static final String COLOR_AYUDA = "#ff9000";

    /**
     * Public so BalotaDto can give a drawn ball the same color as the matching column.
     */
    public static final String COLOR_B = "#fb0102";
    public static final String COLOR_I = "#fbbd00";
    public static final String COLOR_N = "#00d62e";
    public static final String COLOR_G = "#2593f0";
    public static final String COLOR_O = "#f602b2";

    public String Letra;
    public int Id;
    public int Numero;
    public boolean IsSeleccionada;

    public CasillaDto(JSONObject datos) {
        super(datos);
    }

    @Override
    public void initVars() {
        Letra = "";
        Id = 0;
        Numero = 0;
        IsSeleccionada = false;
    }

    @Override
    public void initModel(JSONObject datos) {
        // A failed read is swallowed, and later fields keep whatever they held before.
        try {
            Id = getParamInt(datos, "Id");
            Letra = getParamString(datos, "Letra");
            Numero = getParamInt(datos, "Numero");
            IsSeleccionada = getParamBool(datos, "IsSeleccionada");
        } catch (Exception err) {

        }
    }

    /**
     * Uses the same letter-plus-number format as BalotaDto.getKey, for example "N42". A cell and a
     * drawn ball with equal letter and number therefore give equal strings.
     */
    public String getKey() {
        return Letra + Numero;
    }

    public String getColorFondoSeleccionado() {
        // Letra must be non-null for this String switch. Unknown letters fall through to
        // COLOR_BLOCK.
        switch (Letra) {
            case LETRA_B:
                return COLOR_B;


            case LETRA_I:
                return COLOR_I;


            case LETRA_N:
                return COLOR_N;


            case LETRA_G:
                return COLOR_G;


            case LETRA_O:
                return COLOR_O;


        }
        return COLOR_BLOCK;
    }

    public String getColorFondoNoSeleccionado() {
        return COLOR_FONDO_NO_SELECCIONADO;
    }

    public String getColorTextoNoSeleccionado() {
        return COLOR_TEXTO_NO_SELECCIONADO;
    }

    public String getColorTextoSeleccionado() {
        return COLOR_TEXTO_SELECCIONADO;
    }

    /**
     * Returns the fixed "#ff9000" whatever the letter.
     */
    public String getColorAyuda() {
        return COLOR_AYUDA;
    }
}
