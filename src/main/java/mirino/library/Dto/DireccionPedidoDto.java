/*
 * An order address split into a street type and three number parts, plus neighborhood,
 * municipality, owner ids and coordinates kept as text. It is read from JSON in initModel and
 * written back by getBuildJson under the same keys. isValid and isValidDireccion check that the
 * parts are filled, and getDireccion and getDireccionSola join them into a printed street address.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import org.json.JSONObject;

public class DireccionPedidoDto extends Dto{

    public String Via;
    public String  Parte1;
    public String  Parte2;
    public String  Parte3;
    public String  Barrio;
    public String  Lat;
    public String  Lon;
    public String  IdMunicipio;
    public String  Municipio;
    public String IdUsuario;
    public String IdPersona;

    public int Id;

    public boolean HasCoordenadas;

    public DireccionPedidoDto(JSONObject jso) {
        super(jso);

    }

    @Override
    public void initVars() {
        Municipio = "";
        IdMunicipio = "";
        IdPersona = "";
        IdUsuario = "";
        Parte3 = "";
        Parte2 = "";
        Parte1 = "";
        Barrio = "";
        Via = "";

        HasCoordenadas = false;

        // The value from Utilss.getRandomInt(30000) is negated and used as the id until initModel
        // reads one from JSON.
        Id = Utilss.getRandomInt(30000)*-1;
    }

    @Override
    public void initModel(JSONObject json) {

        try {

            Id = getParamInt(json, "Id");
            // Lat and Lon get no starting value in initVars, so they stay null unless read here.
            Via = getParamStringNonNull(json, "Via");
            Parte1 = getParamStringNonNull(json, "Parte1");
            Parte2 = getParamStringNonNull(json, "Parte2");
            Parte3 = getParamStringNonNull(json, "Parte3");
            Barrio = getParamStringNonNull(json, "Barrio");
            Lat = getParamStringNonNull(json, "Lat");
            Lon = getParamStringNonNull(json, "Lon");

            IdMunicipio = getParamStringNonNull(json, "IdMunicipio");
            Municipio = getParamStringNonNull(json, "Municipio");

            IdUsuario = getParamStringNonNull(json, "IdUsuario");
            IdPersona = getParamStringNonNull(json, "IdPersona");

            HasCoordenadas = getParamBool(json, "HasCoordenadas",false);

        } catch (Exception ex) {
            LogsUtil.log("errorInitModel", getClass(), ex);
        }


    }

    /**
     * isValid adds a municipality-id check on top of the five address parts. Neither the
     * coordinates nor the municipality name are checked.
     */
    public boolean isValid(){

        return isValidDireccion() && !Utilss.isEmpty(IdMunicipio);
    }

    public boolean isValidDireccion(){

        return (!Utilss.isEmpty(Via)
                && !Utilss.isEmpty(Parte1)
                && !Utilss.isEmpty(Parte2)
                && !Utilss.isEmpty(Parte3)
                && !Utilss.isEmpty(Barrio) );

    }

    @Override
    public String getBuildJson(){

        try{
            JSONObject json = new JSONObject();

            json.put("Id",Id);
            json.put("Via",Via);
            json.put("Parte1",Parte1);
            json.put("Parte2",Parte2);
            json.put("Parte3",Parte3);
            json.put("Barrio",Barrio);
            json.put("Lat",Lat);
            json.put("Lon",Lon);
            json.put("IdMunicipio",IdMunicipio);
            json.put("IdUsuario",IdUsuario);
            json.put("IdPersona",IdPersona);
            json.put("Municipio",Municipio);
            json.put("HasCoordenadas",HasCoordenadas);

            // The built string is saved with setJson before it is returned, so the stored JSON
            // matches the current field values.
            String j = json.toString();
            setJson(j);
            return j;
        }catch (Exception ex){
            LogsUtil.log("errorBuild",ex.getMessage().toString());
        }
        // If building fails, the base class result is returned instead of the new JSON.
        return super.getBuildJson();
    }

    public boolean hasCoordenadas() {

        // "-1" in either text field counts as no coordinates, the same value getLat and getLon
        // return when parsing fails. The HasCoordenadas flag is not consulted.
        return !Utilss.isEmpty(Lat) && !Utilss.isEmpty(Lon) && !Lat.equals("-1") && !Lon.equals("-1");
    }

    public String getDireccion(){

        // With Via "Calle", parts "10", "20" and "30", and Barrio "Centro", this gives "Calle 10 #
        // 20 - 30, Centro". getDireccionSola gives the same text without the neighborhood.
        return Via+" "+Parte1+" # "+Parte2+" - "+Parte3+", "+ Barrio;

    }

    public String getDireccionSola(){

        return Via+" "+Parte1+" # "+Parte2+" - "+Parte3;

    }

    /**
     * A null, empty or non-numeric Lat yields -1 instead of an exception, and "4.6" yields 4.6.
     */
    public double getLat() {
        double res;
        try{
            res = Double.parseDouble(Lat);
        }catch (Exception ex){

            res = -1;
        }

        return res;
    }

    public double getLon() {
        double res;
        try{
            res = Double.parseDouble(Lon);
        }catch (Exception ex){
            res = -1;
        }
        return res;
    }

}
