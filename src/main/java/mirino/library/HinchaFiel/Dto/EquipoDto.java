package mirino.library.HinchaFiel.Dto;

import mirino.library.Dto.Dto;

import org.json.JSONObject;

public class EquipoDto extends Dto {
    public String NombreCorto;
    public String Imagen;
    public String Logo;
    public String Nombre;
    public int Goles;

    /**
     * A missing team object still yields a Dto, and initVars leaves empty strings and zero goals,
     * so the holder can read fields without null checks.
     */
    public EquipoDto(JSONObject object) {
        super(object);
    }

    @Override
    public void initVars() {
        NombreCorto="";
        Imagen="";
        Logo="";
        Nombre="";
        Goles=0;
    }

    /**
     * INICIALIZA TODAS LAS VARIABLES, APARTIR DE UN OBJETO JSON
     * @param json OBJETO JSON CON TODA LA INFORMACIÓN
     */
    @Override
    public void initModel(JSONObject json){
        Nombre=getParamString(json, "Nombre");
        NombreCorto=getParamString(json, "NombreCorto");
        Goles=getParamInt(json, "Goles");
        Logo=getParamString(json, "Logo");
        Imagen=getParamString(json, "Imagen");
    }
}
