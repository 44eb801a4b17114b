/*
 * Represents one selectable option of a question, read from JSON with Id defaulting to -1 when
 * absent. An option serializes as a whole object for local storage, or as its Id alone when
 * answers are sent. The view field lets a FieldViewOpcionCheck be attached to the option.
 */
package mirino.library.FormularioDinamico.Dto;

import mirino.library.Dto.Dto;
import mirino.library.FormularioDinamico.Views.FieldViewOpcionCheck;
import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class OpcionPreguntaDto extends Dto {


    public int Id;
    public String Imagen;
    public String Descripcion;
    public boolean IsChecked;

    /**
     * Neither read from nor written to JSON.
     */
    public FieldViewOpcionCheck view;

    public OpcionPreguntaDto(JSONObject obj) {
        super(obj);
    }

    @Override
    public void initVars() {
        Id = -1;
        Imagen = "";
        Descripcion = "";
        IsChecked = false;
    }


    @Override
    public void initModel(JSONObject obj) {
        Id = getParamInt(obj, "Id", -1);
        Descripcion = getParamString(obj, "Descripcion", "");
        Imagen = getParamString(obj, "Imagen", "");
        IsChecked = getParamBool(obj, "IsChecked", false);
    }


    /**
     * Returns null only if building the object throws.
     */
    public JSONObject getBuildJsonDownload() {
        try {
            JSONObject dtoJson = new JSONObject();
            dtoJson.put("Id", Id);
            dtoJson.put("Descripcion", Descripcion);
            dtoJson.put("IsChecked", IsChecked);
            dtoJson.put("Imagen", Imagen);
            return dtoJson;
        } catch (Exception ex) {
            LogsUtil.print(ex);
        }
        return null;
    }


    /**
     * In the answer form an option is just its numeric Id, boxed as an Integer; PreguntaDto
     * collects these into its "Respuestas" array.
     */
    public Object getBuildJsonSend() {
        try {
            return Id;
        } catch (Exception ex) {
            LogsUtil.print(ex);
        }
        return -1;
    }
}
