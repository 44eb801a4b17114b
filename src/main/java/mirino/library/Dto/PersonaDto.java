/*
 * Holds a person's contact data (phone, identification, names, neighbourhood and address) read
 * from JSON, with every field defaulting to an empty string.
 */
package mirino.library.Dto;

import org.json.JSONObject;

public class PersonaDto extends Dto {
    public String Celular;
    public String Identificacion;
    public String Nombre,Apellido,Barrio,Direccion;
    public PersonaDto(JSONObject aJsonObject) {
        super(aJsonObject);
    }
    @Override
    public void initVars() {
        Direccion ="";
        Barrio ="";
        Apellido ="";
        Nombre ="";
        Identificacion ="";
        Celular ="";
    }

    @Override
    public void initModel(JSONObject json) {
        try {
            // Each field falls back to an empty string through getParamString when its key is
            // absent.
            Celular = getParamString(json,"Celular","");
            Identificacion = getParamString(json,"Identificacion","");
            Nombre = getParamString(json,"Nombre","");
            Apellido = getParamString(json,"Apellido","");
            Barrio = getParamString(json,"Barrio","");
            Direccion = getParamString(json,"Direccion","");
        } catch (Exception aE) {
            logError("error initModel", aE);
        }
    }

}
