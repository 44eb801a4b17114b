/*
 * Holds a place with an Id, a Nombre and a Departamento read from JSON, and builds a "Nombre,
 * Departamento" label from them.
 */
package mirino.library.Dto;

import org.json.JSONObject;

public class LocationDto extends Dto {

    public static final int DEPARTAMENTO = 1,
                            MUNICIPIO = 2;

    /**
     * Never read from JSON. It stays 0 until setType is called; DEPARTAMENTO and MUNICIPIO are
     * declared as 1 and 2.
     */
    private int type;

    public String Departamento, Nombre, Id;

    public LocationDto(JSONObject object) {
        super(object);
    }

    @Override
    public void initVars() {
        type = 0;
        Departamento = "";
        Nombre = "";
        Id = "";
    }

    @Override
    public void initModel(JSONObject object) {

        try {
            Id = (String) getParam(object, 1, "Id");
            Nombre = (String) getParam(object, 1, "Nombre");
            Departamento = (String) getParam(object, 1, "Departamento");
            // A literal "null" in any letter case becomes empty, so getLocation leaves out the
            // department.
            if(Departamento.toLowerCase().equals("null")){
                Departamento = "";
            }
        } catch (Exception error) {
            logError("error initModel", error);
        }
    }

    /**
     * Example: Nombre "Centro" with Departamento "Norte" gives "Centro, Norte"; with an empty
     * department it gives just "Centro".
     */
    public String getLocation(){
        return Nombre+(Departamento.length()>0?", "+Departamento:"");
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDepartamento() {
        return Departamento;
    }
}
