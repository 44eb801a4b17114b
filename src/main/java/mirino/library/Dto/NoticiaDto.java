/*
 * Maps a news item from JSON into text, image and link fields, an HTML body with CSS and
 * background colour, size values and a flag for HTML display. It also offers a formatted date
 * getter.
 */
package mirino.library.Dto;

import android.content.Context;

import org.json.JSONObject;

public class NoticiaDto extends Dto {

    public String Imagen,Link,Fecha,Titulo,Subtitulo,ColorFondoHtml,Descripcion,Css,DescripcionHtml
    ;
    public int Alto, Ancho;
    public boolean IsNoticiaHtml;


    public NoticiaDto(JSONObject json){
        super(json);
    }


    @Override
    public void initVars() {
        // ColorFondoHtml is not set here; initModel gives it "#ffffff" when the key is missing.
        Link=Css=DescripcionHtml=Imagen=Descripcion=Subtitulo=Titulo=Fecha = "";
        Alto = Ancho = 0;
    }

    @Override
    public void initModel(JSONObject json) {
        // On an exception the trace is printed, and the fields not yet read keep the values from
        // initVars.
        try{

            Link = getParamString(json, "Link");
            Imagen = getParamString(json, "Imagen");
            Fecha = getParamString(json, "Fecha");
            Titulo = getParamString(json, "Titulo");
            Subtitulo = getParamString(json, "Subtitulo");
            ColorFondoHtml = getParamString(json, "ColorFondoHtml","#ffffff");
            Descripcion = getParamString(json, "Descripcion");
            DescripcionHtml = getParamString(json, "DescripcionHtml");
            Css = getParamString(json, "Css");
            Alto = getParamInt(json, "Alto",0);
            Ancho=getParamInt(json, "Ancho",0);
            IsNoticiaHtml = getParamBool(json, "IsNoticiaHtml",false);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * An empty date returns "" without calling formatFecha.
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
