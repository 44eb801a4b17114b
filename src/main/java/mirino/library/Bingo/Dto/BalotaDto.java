/*
 * Holds one drawn bingo ball parsed from a JSON object, together with game counters and
 * advertising timing sent with it. initModel copies each field through the inherited getParam
 * helpers, and initVars supplies zero, false or empty defaults. getKey and
 * getColorFondoSeleccionado turn the letter and number into a lookup key and a column color. They
 * reuse the letter and color constants of CasillaDto, so a ball and a card cell map the same way.
 */
package mirino.library.Bingo.Dto;

import mirino.library.Dto.Dto;

import org.json.JSONObject;

public class BalotaDto extends Dto {
    public int CantidadBalotas;
    public int EstadoJuego;
    public int CantidadJugadores;
    public int IdJuegoBingo;
    public int Numero;
    public int Id;
    public String Letra;
    public boolean ShowPublicidad;
    public int CantidadComentarios;
    public int SegundosShowPublicidad;
    public int SegundosIntervaloPublicidad;
    public int SegundosPublicidad;
    public int SegundosBalotaNueva;

    public int IdPromocion;


    public BalotaDto(JSONObject data) {
        super(data);
    }

    @Override
    public void initVars() {
        IdPromocion = 0;
        EstadoJuego = 0;
        CantidadJugadores = 0;
        CantidadBalotas = 0;
        IdJuegoBingo = 0;
        Numero = 0;
        Id = 0;
        ShowPublicidad = false;
        Letra = "";
        CantidadComentarios = 0;

        SegundosShowPublicidad = 0;
        SegundosIntervaloPublicidad = 0;
        SegundosPublicidad = 0;
    }

    @Override
    public void initModel(JSONObject data) {
        // Reads run in order inside one try. If any read throws, the exception is swallowed and
        // the fields after it keep the values they already held.
        try {

            Id = getParamInt(data, "Id");
            IdPromocion = getParamInt(data, "IdPromocion", 0);
            Numero = getParamInt(data, "Numero");
            Letra = getParamString(data, "Letra");
            ShowPublicidad = getParamBool(data, "ShowPublicidad");
            IdJuegoBingo = getParamInt(data, "IdJuegoBingo");
            CantidadBalotas = getParamInt(data, "CantidadBalotas");
            CantidadComentarios = getParamInt(data, "CantidadComentarios", 0);
            CantidadJugadores = getParamInt(data, "CantidadJugadores");


            SegundosPublicidad = getParamInt(data, "SegundosPublicidad");
            SegundosIntervaloPublicidad = getParamInt(data, "SegundosIntervaloPublicidad");
            SegundosShowPublicidad = getParamInt(data, "SegundosShowPublicidad");

            // 15 is passed as the fallback for this key, unlike the timing fields read just above
            // it.
            SegundosBalotaNueva = getParamInt(data, "SegundosBalotaNueva", 15);

            EstadoJuego = getParamInt(data, "EstadoJuego", 0);
        } catch (Exception err) {

        }
    }

    /**
     * Concatenates letter and number: "B" and 7 give "B7", the same format as CasillaDto.getKey.
     */
    public String getKey() {
        return Letra + Numero;
    }


    public String getColorFondoSeleccionado() {
        // Letra must not be null, because a switch on a null String throws NullPointerException.
        switch (Letra) {
            case CasillaDto.LETRA_B:
                return CasillaDto.COLOR_B;


            case CasillaDto.LETRA_I:
                return CasillaDto.COLOR_I;


            case CasillaDto.LETRA_N:
                return CasillaDto.COLOR_N;


            case CasillaDto.LETRA_G:
                return CasillaDto.COLOR_G;


            case CasillaDto.LETRA_O:
                return CasillaDto.COLOR_O;


        }
        // Reached for any letter other than B, I, N, G or O, including the empty default from
        // initVars.
        return "#000000";
    }
}
