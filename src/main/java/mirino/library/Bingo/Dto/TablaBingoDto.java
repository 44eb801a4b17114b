package mirino.library.Bingo.Dto;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dto que define una tabla de bingo, en sus objetos se encuentan de forma distribuida por listas y a su vez de forma individual las casillas del numero de tabla.
 */

public class TablaBingoDto extends Dto {
    public final static String TIPO_L     = "L";
    public final static String TIPO_T     = "T";
    public final static String TIPO_X    = "X";
    public final static String TIPO_O     = "LETRA_O";
    public final static String TIPO_CRUZ  = "CRUZ";
    public final static String TIPO_COM   = "COM";


    public int Id;
    public int IdBingo;
    public int Numero;
    public List<CasillaDto> CasillasB;
    public List<CasillaDto> CasillasI;
    public List<CasillaDto> CasillasN;
    public List<CasillaDto> CasillasG;
    public List<CasillaDto> CasillasO;
    public List<CasillaDto> Casillas;

    // Global
    private HashMap<String, CasillaDto> mHashmapCasillas;

    public TablaBingoDto(JSONObject oObject) {
        super(oObject);
    }

    @Override
    public void initVars() {
        this.Numero  = 0;
        this.IdBingo = 0;
        this.Id      = 0;

        CasillasB = new ArrayList<>();
        CasillasI = new ArrayList<>();
        CasillasN = new ArrayList<>();
        CasillasG = new ArrayList<>();
        CasillasO = new ArrayList<>();
        Casillas  = new ArrayList<>();
    }

    @Override
    public void initModel(JSONObject oObject) {
        try {
            Id          = getParamInt(oObject, "Id");
            IdBingo     = getParamInt(oObject, "IdBingo");
            Numero      = getParamInt(oObject, "Numero");

            // Any exception leaves the remaining fields at their initVars defaults and is silently
            // dropped.
            parseCasillas(oObject, "Casillas");
        } catch (Exception e){}
    }

    private void parseCasillas(JSONObject oObject, String STR_CASILLAS){
        JSONArray array = getParamJsonArray(oObject, STR_CASILLAS);
        if(array != null){
            try {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    // Cells whose Letra is not one of B, I, N, G, O stay only in Casillas and are
                    // never checked by rows, diagonals or key lookups.
                    CasillaDto oCasilla = new CasillaDto(array.getJSONObject(i));
                    Casillas.add(oCasilla);
                    switch(oCasilla.Letra) {
                        case "B":CasillasB.add(oCasilla); break;
                        case "I":CasillasI.add(oCasilla); break;
                        case "N":CasillasN.add(oCasilla); break;
                        case "G":CasillasG.add(oCasilla); break;
                        case "O":CasillasO.add(oCasilla); break;
                    }
                }
            } catch (Exception e){
                LogsUtil.log("errorParseLista", e);
            }
        }
    }

    // HashMap

    /**
     * @param STR_KEY     Key del elemento a consultar, la forma de realizar el key es letra + numero selecionado.
     * @return            Si existe el key o no en la tabla de casillas.
     */
    public boolean hasCasilla(String STR_KEY){
        initHasmapCasillas();
        return mHashmapCasillas.containsKey(STR_KEY);
    }

    /**
     * @param STR_KEY     Key del elemento a consultar, la forma de realizar el key es letra + numero selecionado.
     * @return            Casilla filtrada por key si es que existe, de lo contrario returna null.
     */
    public CasillaDto getCasilla(String STR_KEY){
        initHasmapCasillas();
        return mHashmapCasillas.containsKey(STR_KEY) ? mHashmapCasillas.get(STR_KEY) : null;
    }

    /**
     * Recorrida de las casillas para la generación de la lista
     */
    private void initHasmapCasillas(){
        // The map is refilled on every lookup, so cells added or marked after the first call are
        // still reflected; equal keys keep the last cell put, with O overriding B.
        if(mHashmapCasillas == null) mHashmapCasillas = new HashMap<>();

        for(CasillaDto oCasilla : CasillasB)
            mHashmapCasillas.put(oCasilla.getKey(), oCasilla);
        for(CasillaDto oCasilla : CasillasI)
            mHashmapCasillas.put(oCasilla.getKey(), oCasilla);
        for(CasillaDto oCasilla : CasillasN)
            mHashmapCasillas.put(oCasilla.getKey(), oCasilla);
        for(CasillaDto oCasilla : CasillasG)
            mHashmapCasillas.put(oCasilla.getKey(), oCasilla);
        for(CasillaDto oCasilla : CasillasO)
            mHashmapCasillas.put(oCasilla.getKey(), oCasilla);
    }

    /**
     * Verifica todos los tipos de Bingo y los acumula en una sola cadena
     * @return String de todos los bingos
     */
    public String getBingosLog(){
        // Each found pattern adds its label plus a trailing comma and space, so the result keeps a
        // trailing separator, or is empty when nothing matches.
        String STR_BINGOS = "";

        STR_BINGOS += hasBingo(TIPO_L)      ? "L, "      : "";
        STR_BINGOS += hasBingo(TIPO_T)      ? "T, "      : "";
        STR_BINGOS += hasBingo(TIPO_X)      ? "X, "      : "";
        STR_BINGOS += hasBingo(TIPO_O)      ? "Cuadrado, " : "";
        STR_BINGOS += hasBingo(TIPO_CRUZ)   ? "CRUZ, "   : "";
        STR_BINGOS += hasBingo(TIPO_COM)    ? "Completo, ": "";

        return STR_BINGOS;
    }

    /**
     * Valida si se completo un Bingo de acuerdo al tipo
     * @param STR_TIPO tipo de Bingo a validar
     * @return si se completo el Bingo ingresado, de lo contrario retorna false.
     */
    public boolean hasBingo(String STR_TIPO){
        LogsUtil.log("validaraBingo", "tipo: ->" + STR_TIPO);

        // Each pattern is a fixed set of rows, columns or diagonals, and rows are indexed 0 to 4
        // within each letter list, so L is the whole B column plus row 4.
        switch(STR_TIPO){
            case TIPO_L    : return isColumnaSeleccionada(CasillasB) && isSelecciadaFila(4);
            case TIPO_T    : return isColumnaSeleccionada(CasillasN) && isSelecciadaFila(0);
            case TIPO_X    : return isSeleccionadaDiagonal(true) && isSeleccionadaDiagonal(false);
            // The square pattern needs both outer columns and both outer rows, and any of those
            // four checks failing short-circuits the rest.
            case TIPO_O    : return isColumnaSeleccionada(CasillasB) && isColumnaSeleccionada(CasillasO) && isSelecciadaFila(0) && isSelecciadaFila(4);
            case TIPO_CRUZ : return isColumnaSeleccionada(CasillasN) && isSelecciadaFila(2);
            case TIPO_COM  :
                // Completo reuses the column check over every parsed cell, so with an empty
                // Casillas list it returns true.
                if(isColumnaSeleccionada(Casillas))
                    return true;
                else
                    return false;
            default: return false;
        }
    }

    /**
     * Validar por columna si estan todas las Casillas marcadas
     * @param mLista lista con 5 casillas que pertenezcan a una misma columna
     * @return Si se completo toda la columna o no
     */
    private boolean isColumnaSeleccionada(List<CasillaDto> mLista){
        for(CasillaDto oCasilla : mLista)
            if(!oCasilla.IsSeleccionada)
                return false;

        return true;
    }

    /**
     * Validar por Fila si estan todas las casillas seleccionatas
     * @param POSICION posicion de la fila de las casillas
     * @return Si se completo toda la fila o no
     */
    private boolean isSelecciadaFila(int POSICION){
        // Assumes each letter list holds at least POSICION + 1 cells in row order; a shorter list
        // throws IndexOutOfBoundsException.
        return    CasillasB.get(POSICION).IsSeleccionada
                && CasillasI.get(POSICION).IsSeleccionada
                && CasillasN.get(POSICION).IsSeleccionada
                && CasillasG.get(POSICION).IsSeleccionada
                && CasillasO.get(POSICION).IsSeleccionada;
    }

    /**
     * Validar si se completo la diagonal
     * @param DIAGONAL_REGULAR si es true la diagonal se inicia de arriba izquierda hacia abajo derecha, de lo contrario se empieza abajo izquierda y se termina arriba derecha
     * @return Si se completo la diagnoal o no
     */
    private boolean isSeleccionadaDiagonal(boolean DIAGONAL_REGULAR){
        // Regular diagonal visits indices 0,1,2,3,4 across B..O; the other visits 4,3,2,1,0, for
        // example B[4], I[3], N[2], G[1], O[0].
        int DEFAULT       = DIAGONAL_REGULAR ? 0 : 4;
        int INC_DIAGONAL  = DIAGONAL_REGULAR ? +1 : -1;

        if(CasillasB.get(DEFAULT).IsSeleccionada){
            DEFAULT += INC_DIAGONAL;
            if(CasillasI.get(DEFAULT).IsSeleccionada){
                DEFAULT += INC_DIAGONAL;
                if(CasillasN.get(DEFAULT).IsSeleccionada){
                    DEFAULT += INC_DIAGONAL;
                    if(CasillasG.get(DEFAULT).IsSeleccionada){
                        DEFAULT += INC_DIAGONAL;
                        if(CasillasO.get(DEFAULT).IsSeleccionada)
                            return true;
                    }
                }
            }
        }

        return false;
    }
}
