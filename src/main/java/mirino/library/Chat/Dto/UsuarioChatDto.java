/*
 * Holds one chat participant's ids, first name, surname, image and seen date parsed from JSON.
 * ChatDto compares Id with the viewer's id and uses Imagen and getNombre for display.
 */
package mirino.library.Chat.Dto;

import mirino.library.Dto.Dto;

import org.json.JSONObject;

public class UsuarioChatDto extends Dto {

    public String Id;
    public String IdCf;

    public String Nombre;
    public String Apellido;
    public String Imagen;

    public String FechaVisto;

    public UsuarioChatDto(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void initVars() {
        IdCf = "";
        Id = "";
        FechaVisto = "";
        Imagen = "";
        Apellido = "";
        Nombre = "";
    }

    @Override
    public void initModel(JSONObject jsonObject) {
        Id = getParamString(jsonObject, "Id");
        IdCf = getParamString(jsonObject, "IdCf");

        Nombre = getParamString(jsonObject, "Nombre");
        Apellido = getParamString(jsonObject, "Apellido");
        Imagen = getParamString(jsonObject, "Imagen");
        FechaVisto = getParamString(jsonObject, "FechaVisto");

    }

    public String getNombre() {
        // Always joins the two names with one space, even when either is empty: Nombre "Luz" and
        // an empty Apellido give "Luz ".
        return Nombre + " " + Apellido;
    }
}
