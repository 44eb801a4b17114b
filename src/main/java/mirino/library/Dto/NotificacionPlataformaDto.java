/*
 * Reads a platform notification's id, title, description and date from JSON, using -1 and empty
 * strings when keys are absent. The date is offered formatted through the base class.
 */
package mirino.library.Dto;

import android.content.Context;

import org.json.JSONObject;

public class NotificacionPlataformaDto extends Dto      {

    public String Titulo, Descripcion, Fecha;
    public int Id;



    public NotificacionPlataformaDto(JSONObject json){
        super(json);
    }

    public void initVars() {
        Id = -1;
        Fecha= Descripcion=Titulo="";
    }


    public void initModel(JSONObject json) {
        try{
            Id = getParamInt(json, "Id", -1);
            Titulo = getParamString(json,"Titulo","");
            Descripcion = getParamString(json,"Descripcion","");
            Fecha = getParamString(json,"Fecha","");

        }
        catch(Exception ex) {

        }
    }

    /**
     * An empty date skips formatting and returns "".
     */
    public String getFecha(Context ctx){
        if(Fecha.length()>0){
            return formatFecha(ctx, Fecha);
        }
        else{
            return "";
        }
    }
}
