/*
 * Describes one game within a bingo event: its ids, player and ball counts, type, dates, video
 * links, state and an optional prize, all parsed from a JSON object. initModel fills the fields in
 * a single try and builds a nested PremioBingoDto when "Premio" is present. The other methods give
 * display-ready values. Prize fields fall back to empty strings when there is no prize, dates are
 * formatted only when not empty, and getEstadoTexto turns the numeric state into a message.
 */
package mirino.library.Bingo.Dto;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Context;

import org.json.JSONObject;

public class JuegoBingoDto extends Dto {


    /**
     * State codes that getEstadoTexto compares with Estado. The value -1 is also the default
     * Estado set in initVars.
     */
    public static final int ESTADO_TODOS = -1;
    public static final int ESTADO_PROGRAMADO = 1;
    public static final int ESTADO_EN_JUEGO = 2;
    public static final int ESTADO_TERMINADO = 3;
    public static final int ESTADO_INACTIVO = 4;


    /**
     * id
     */
    public int Id;
    /**
     * id bingo
     */
    public int IdBingo;
    /**
     * cantidad jugadores
     */
    public int CantidadJugadores;
    /**
     * cantidad balotas
     */
    public int CantidadBalotas;
    /**
     * tipo juego
     */
    public String Tipo;
    /**
     * texto tipo
     */
    public String TextoTipo;
    /**
     * fecha que inicia el juego
     */
    public String Fecha;
    /**
     * explicación / condiciones para ganar
     */
    public String TextoCondiciones;
    /**
     * fecha finalización
     */
    public String FechaFin;
    /**
     * imagen tipo
     */
    public String ImagenTipo;
    /**
     * nombre del juego
     */
    public String Nombre;
    /**
     * id youtube
     */
    public String IdYoutube;
    /**
     * url youtube
     */
    public String UrlYoutube;
    /**
     * estado del juego
     */
    public int Estado;
    /**
     * indica si el usuario reune los requisitos
     */
    public boolean CumpleCondiciones;

    public PremioBingoDto Premio;

    public int CantidadComentarios;


    public int SegundosBalotaNueva;

    public JuegoBingoDto(JSONObject data) {
        super(data);
    }

    @Override
    public void initVars() {
        CantidadComentarios = 0;
        CantidadComentarios = 0;
        SegundosBalotaNueva = 0;
        IdBingo = 0;
        CantidadBalotas = 0;
        CantidadJugadores = 0;
        Id = 0;
        Nombre = "";
        FechaFin = "";
        ImagenTipo = "";
        TextoCondiciones = "";
        Estado = -1;
        CumpleCondiciones = false;
        UrlYoutube = "";
    }

    @Override
    public void initModel(JSONObject data) {
        // Fields are read in order. On an exception it is logged, the fields after the failing
        // read keep their earlier values, and Premio stays null if its read was not reached.
        try {
            Id = getParamInt(data, "Id");
            IdBingo = getParamInt(data, "IdBingo");
            CantidadJugadores = getParamInt(data, "CantidadJugadores");
            LogsUtil.log("caa", "-->" + CantidadJugadores);
            CantidadBalotas = getParamInt(data, "CantidadBalotas");
            Tipo = getParamString(data, "Tipo");
            TextoTipo = getParamString(data, "TextoTipo");
            Fecha = getParamString(data, "Fecha");
            TextoCondiciones = getParamString(data, "TextoCondiciones");
            FechaFin = getParamString(data, "FechaFin");
            ImagenTipo = getParamString(data, "ImagenTipo");
            Nombre = getParamString(data, "Nombre");
            IdYoutube = getParamString(data, "IdYoutube");
            UrlYoutube = getParamString(data, "UrlYoutube");
            Estado = getParamInt(data, "Estado");
            CumpleCondiciones = getParamBool(data, "CumpleCondiciones");
            SegundosBalotaNueva = getParamInt(data, "SegundosBalotaNueva");
            CantidadComentarios = getParamInt(data, "CantidadComentarios");

            JSONObject premio = getParamJsonObject(data, "Premio");

            // Premio stays null when the key is absent; the getPremio methods below rely on that
            // null check.
            if (premio != null) {
                Premio = new PremioBingoDto(premio);
            }

        } catch (Exception err) {
            LogsUtil.log("errorJuegoBingoDto", err);
        }
    }

    /**
     * Returns "" only when there is no prize. Otherwise it returns Premio.Imagen as stored.
     */
    public String getPremioImagen() {
        return Premio != null ? Premio.Imagen : "";
    }

    public String getPremioNombre() {
        return Premio != null ? Premio.Nombre : "";
    }

    public String getPremioDescripcion() {
        return Premio != null ? Premio.Descripcion : "";
    }

    /**
     * Returns "" when Utilss.isEmpty reports Fecha empty; otherwise it returns the inherited
     * formatFecha result.
     */
    public String getFecha(Context context) {
        if (!Utilss.isEmpty(Fecha)) {
            return formatFecha(context, Fecha);
        } else {
            return "";
        }
    }

    public String getFechaFin(Context context) {
        if (!Utilss.isEmpty(FechaFin)) {
            return formatFecha(context, FechaFin);
        } else {
            return "";
        }
    }

    public String getEstadoTexto() {
        // Only the scheduled and finished states produce text. ESTADO_TODOS, ESTADO_EN_JUEGO,
        // ESTADO_INACTIVO and any unknown value all give "". For example, Estado 3 returns "El
        // bingo ha terminado".
        switch (Estado) {
            case ESTADO_TODOS:
            case ESTADO_EN_JUEGO:
                return "";

            case ESTADO_PROGRAMADO:
                return "Aún no empieza el juego";

            case ESTADO_TERMINADO:
                return "El bingo ha terminado";

            default:
                return "";


        }
    }


}
