/*
 * Wraps one weight option read from a JSON object and keeps only its description, which
 * getDescription returns; initVars supplies the empty default and initModel reads the
 * "Descripcion" key.
 */
package mirino.library.Dto;

import org.json.JSONObject;

/**
 * One weight option of a spinner (CustomAdapter shows its description).
 */
public class PesoDto extends Dto {
    public String Descripcion;

    public PesoDto(JSONObject object) {
        super(object);
    }

    @Override
    public void initVars() {
        Descripcion = "";
    }

    @Override
    public void initModel(JSONObject object) {
        Descripcion = getParamString(object, "Descripcion");
    }

    public String getDescription() {
        return Descripcion;
    }
}
