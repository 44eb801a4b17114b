/*
 * Final delivery destination read from JSON: department, municipality and zone ids and names,
 * neighborhood, address and coordinates. initVars sets the three ids to -1 and the names to empty.
 * initModel replaces them using keys named like the fields. An exception while reading is logged
 * and leaves every later field at its earlier value.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class DestinoFinalDto extends Dto {
    public static String key = "DestinoFinal";

    public int IdMunicipio;
    public int IdZona;
    public int IdDepartamento;

    public String Departamento;
    public String Municipio;
    public String Zona;
    public String Barrio;
    public String Direccion;

    public double Longitud;
    public double Latitud;

    public DestinoFinalDto(JSONObject jso) {
        super(jso);

    }

    @Override
    public void initVars() {
        IdMunicipio = -1;
        IdDepartamento = -1;
        IdZona = -1;

        Direccion = "";
        Barrio = "";
        Zona = "";
        Municipio = "";
        Departamento = "";
    }

    @Override
    public void initModel(JSONObject json) {


        // Latitud and Longitud get no value in initVars, so unless read here they keep Java's zero
        // default.
        try {

            IdZona = getParamInt(json, "IdZona");
            IdDepartamento = getParamInt(json, "IdDepartamento");
            IdMunicipio = getParamInt(json, "IdMunicipio");

            Departamento = getParamString(json, "Departamento");
            Municipio = getParamString(json, "Municipio");
            Zona = getParamString(json, "Zona");
            Barrio = getParamString(json, "Barrio");
            Direccion = getParamString(json, "Direccion");

            Latitud = getParamDouble(json, "Latitud");
            Longitud = getParamDouble(json, "Longitud");


        } catch (Exception ex) {
            LogsUtil.log("error initModel",this.getClass(),ex);
        }


    }

}
