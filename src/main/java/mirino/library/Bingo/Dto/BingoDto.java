/*
 * Parses a bingo event and its list of games from JSON. initModel builds two lists in step: one
 * JuegoBingoDto per element of the "Juegos" array, and one HolderDto wrapping each game. Index i
 * in both lists therefore refers to the same game. getHoldersJuegos hands out the holder list for
 * display and never returns null.
 */
package mirino.library.Bingo.Dto;

import mirino.library.Dto.Dto;
import mirino.library.Dto.HolderDto;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BingoDto extends Dto {
    public int Id;
    public int Estado;
    public String Nombre;
    public String Descripcion;
    public String Imagen;
    public String Fecha;

    public List<JuegoBingoDto> Juegos;


    public int SegundosBalotaNueva;


    private ArrayList<HolderDto> JuegosHolders;

    public BingoDto(JSONObject datos) {
        super(datos);
    }

    @Override
    public void initVars() {
        Estado =- 1;
        SegundosBalotaNueva = 0;
    }

    @Override
    public void initModel(JSONObject datos) {
        try {
            Id = getParamInt(datos, "Id");
            Estado = getParamInt(datos, "Estado");
            SegundosBalotaNueva = getParamInt(datos, "SegundosBalotaNueva");

            Nombre = getParamString(datos, "Nombre");
            Descripcion = getParamString(datos, "Descripcion");
            Imagen = getParamString(datos, "Imagen");
            Fecha = getParamString(datos, "Fecha");

            JSONArray jsonJuegosBingo = getParamJsonArray(datos, "Juegos");

            // When "Juegos" is missing, both lists stay null. getHoldersJuegos covers that case,
            // but anything reading Juegos directly must check for null.
            if (jsonJuegosBingo != null) {
                JuegoBingoDto temp;
                Juegos = new ArrayList<>();
                JuegosHolders = new ArrayList<>();
                // If one element fails to parse, the catch below ends the loop, and the lists keep
                // only the games read before it.
                for (int x = 0, tama = jsonJuegosBingo.length(); x < tama; x++) {
                    temp = new JuegoBingoDto(jsonJuegosBingo.getJSONObject(x));
                    Juegos.add(temp);
                    // 37: holder type for a bingo game
                    JuegosHolders.add(new HolderDto(37, temp));
                }
            }
        } catch (Exception err) {
        }
    }

    /**
     * Passes the raw Fecha and the caller's context to the inherited formatFecha.
     */
    public String getFecha(Context context) {
        return formatFecha(context, Fecha);
    }


    /**
     * Returns the stored list itself, so changes the caller makes show up in this object. The
     * empty fallback is a new list on each call and is not kept.
     */
    public ArrayList<HolderDto> getHoldersJuegos(){
        if(JuegosHolders==null){
            return new ArrayList<>();
        }else{
            return JuegosHolders;
        }
    }
}
