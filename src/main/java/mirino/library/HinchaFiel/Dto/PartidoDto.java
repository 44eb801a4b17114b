/*
 * Holds one match parsed from JSON: ids, cover image with its size and crop flag, status, raw
 * date, text and two nested EquipoDto teams. initVars sets empty defaults, initModel fills the
 * fields from JSON keys of the same names, and getFecha turns the raw date into display text for
 * HolderPartido.
 */
package mirino.library.HinchaFiel.Dto;

import mirino.library.Dto.Dto;

import android.content.Context;

import org.json.JSONObject;

public class PartidoDto extends Dto {
    public String Id;
    public String IdNoticia;
    public String Imagen;
    public String Estado;
    public String Fecha;
    public String Texto;
    public EquipoDto EquipoDto1;
    public EquipoDto EquipoDto2;
    public int Ancho, Alto;
    public boolean Crop;

    public PartidoDto(JSONObject json) {
        super(json);
    }

    @Override
    public void initVars() {
        Id="";
        IdNoticia="";
        Imagen="";
        Estado="";
        Fecha="";
        Texto="";
        EquipoDto1=null;
        EquipoDto2=null;
        Ancho=0;
        Alto=0;
    }

    /**
     * INICIALIZA TODAS LAS VARIABLES, APARTIR DE UN OBJETO JSON
     * @param json OBJETO JSON CON TODA LA INFORMACIÓN
     */
    @Override
    public void initModel(JSONObject json){
        Id=getParamString(json, "Id");
        IdNoticia=getParamString(json, "IdNoticia");
        Imagen=getParamString(json, "Imagen");
        Fecha=getParamString(json, "Fecha");
        Estado=getParamString(json, "Estado");
        Texto=getParamString(json, "Texto");
        // The values 1200, 750 and true are passed as fallbacks for the cover size and crop flag,
        // which HolderPartido hands on to loadImage.
        Ancho=getParamInt(json, "Ancho", 1200);
        Alto=getParamInt(json, "Alto", 750);
        Crop=getParamBool(json, "Crop", true);
        // Both teams are built here whatever the JSON holds, so after initModel HolderPartido can
        // read their fields without null checks.
        EquipoDto1=new EquipoDto(getParamJsonObject(json, "EquipoDto1"));
        EquipoDto2=new EquipoDto(getParamJsonObject(json, "EquipoDto2"));
    }

    public String getFecha(Context context) {
        return formatFecha(context, Fecha);
    }
}
