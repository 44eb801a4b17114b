/*
 * Holds an image tied to a request id, with a date and a latitude and longitude. Imagen may be a
 * web address or a local file path, and isUrl and existFile tell which applies. The object can be
 * built from JSON or from a path alone, and getBuildJson writes the same five keys back out.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

public class ImagenSolicitudDto extends Dto {

    public String Fecha,Imagen;
    public int IdSolicitud;
    public double Latitud,Longitud;

    /**
     * Imagen is assigned after the super call, so nothing the base constructor does to the fields
     * can overwrite the path.
     */
    public ImagenSolicitudDto(String file){
        super(null);
        Imagen = file;
    }

    public ImagenSolicitudDto(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void initVars() {
        Latitud = Longitud=0;
        IdSolicitud =0;
        Fecha = "";
        Imagen= "";
    }

    @Override
    public void initModel(JSONObject object) {
        try {
            IdSolicitud = getParamInt(object,"IdSolicitud");
            Latitud = getParamDouble(object,"Latitud");
            Longitud = getParamDouble(object,"Longitud");
            Imagen = getParamString(object,"Imagen");
            Fecha = getParamString(object,"Fecha");
        }catch (Exception error){
            LogsUtil.log("error initModel",getClass().toString()+" "+error.getMessage().toString());
        }
    }

    /**
     * The prefix test ignores case, so "https" and "HTTP" links also count.
     */
    public boolean isUrl(){
        return Imagen.toLowerCase().startsWith("http");
    }

    @Override
    public String getBuildJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("IdSolicitud",IdSolicitud);
            object.put("Fecha",Fecha);
            object.put("Imagen",Imagen);
            object.put("Latitud",Latitud);
            object.put("Longitud",Longitud);
            return object.toString();
        }catch (Exception e){

        }
        // Reached only when building the JSON throws; the base class's output is then returned
        // instead.
        return super.getBuildJson();
    }

    /**
     * An empty Imagen returns false without touching the file system.
     */
    public boolean existFile() {
        if(Imagen.length()>0){
            File file = new File(Imagen);
            return file.exists();
        }
        return false;
    }

    public String getFecha(Context context){
        return formatFecha(context,Fecha);
    }
}
