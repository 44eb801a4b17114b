/*
 * A selectable filter option with an id, description and checked flag, built either from arguments
 * or from JSON that it does not read.
 */
package mirino.library.Dto;

import org.json.JSONObject;

public class SolicitudFiltroDto extends Dto {

    public int Id;
    public String Descripcion;
    public boolean isSelected;
    public SolicitudFiltroDto(JSONObject obj) {
        super(obj);
    }
    /**
     * Passes a null JSON object up and assigns the fields after super returns, so these values
     * replace the defaults set in initVars.
     */
    public SolicitudFiltroDto(int id, String desc, boolean selected) {
        super(null);
        Id = id;
        Descripcion = desc;
        isSelected = selected;
    }

    @Override
    public void initVars() {
        Id = -1;
        Descripcion = "";
    }

    @Override
    public void initModel(JSONObject obj) {

    }
}
