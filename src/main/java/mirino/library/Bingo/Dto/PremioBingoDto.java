/*
 * Describes a prize of a bingo game, parsed from JSON: the product, game and bingo it belongs to,
 * its images, a date and whether it has been claimed. getFecha formats the date only when it is
 * not empty.
 */
package mirino.library.Bingo.Dto;

import mirino.library.Dto.Dto;
import mirino.library.Utilss;

import android.content.Context;

import org.json.JSONObject;

public class PremioBingoDto extends Dto {


    public int Id;
    public int IdProducto;
    public int IdJuego;
    public String Imagen;
    public String Descripcion;
    public String Nombre;
    public String Fecha;
    public String ImagenTipo;
    public String NombreBingo;
    public String ImagenBingo;
    public boolean IsReclamado;

    public PremioBingoDto(JSONObject data) {
        super(data);
    }

    @Override
    public void initVars() {
        IdJuego =0;
        IdProducto = 0;
        Id = 0;
        Descripcion = "";
        Fecha = "";
        Nombre = "";
        Imagen = "";
    }

    @Override
    public void initModel(JSONObject data) {
        // A failed read is swallowed, so the fields after it keep their previous values.
        try {
            Id = getParamInt(data, "Id");
            IdProducto = getParamInt(data, "IdProducto");
            IdJuego = getParamInt(data, "IdJuego");
            Imagen = getParamString(data, "Imagen");
            Nombre = getParamString(data, "Nombre");
            ImagenTipo = getParamString(data, "ImagenTipo");
            NombreBingo = getParamString(data, "NombreBingo");
            Descripcion = getParamString(data, "Descripcion");
            ImagenBingo = getParamString(data, "ImagenBingo");
            Fecha = getParamString(data, "Fecha");
            // false is passed as the fallback for a missing claim flag.
            IsReclamado = getParamBool(data, "IsReclamado",false);
        } catch (Exception err) {

        }
    }

    /**
     * Returns "" for an empty Fecha rather than calling formatFecha.
     */
    public String getFecha(Context context) {
        if (!Utilss.isEmpty(Fecha)) {
            return formatFecha(context, Fecha);
        } else {
            return "";
        }
    }
}
