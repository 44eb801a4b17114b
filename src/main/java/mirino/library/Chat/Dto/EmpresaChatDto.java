/*
 * Holds a company's id, name and image parsed from JSON. ChatDto falls back to this name and image
 * when the user checks do not pick a participant.
 */
package mirino.library.Chat.Dto;

import mirino.library.Dto.Dto;

import org.json.JSONObject;

public class EmpresaChatDto extends Dto {

    public String Id;
    public String Nombre;
    public String Imagen;

    public EmpresaChatDto(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void initVars() {

    }

    @Override
    public void initModel(JSONObject jsonObject) {
        Id = getParamString(jsonObject, "Id");
        Nombre = getParamString(jsonObject, "Nombre");
        Imagen = getParamString(jsonObject, "Imagen");
    }
}
