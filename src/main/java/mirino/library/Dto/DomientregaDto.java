/*
 * Collects the fields of a delivery form as text and turns them into a JSON request body through
 * getParams. initModel reads nothing, so the values come only from the empty strings of initVars
 * and whatever the caller assigns. getParams converts the amounts to doubles and the company and
 * municipality ids to ints, and the two validity methods check the amounts.
 */
package mirino.library.Dto;

import mirino.library.MirinoConfiguracion;
import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class DomientregaDto extends Dto {

    public String celular;
    public String identificacion;
    public String nombre;
    public String apellido;
    public String barrio;
    public String direccion;
    public String valorPedido;
    public String valorDomicilio;
    public String idUsuario;
    public String idEmpresa;
    public String idMunicipio;
    public String municipio;
    public String descripcion;

    public DomientregaDto(JSONObject jso) {
        super(jso);

    }

    @Override
    public void initVars() {

        descripcion = "";
        idMunicipio = "";
        idEmpresa = "";
        idUsuario = "";
        valorDomicilio = "";
        valorPedido = "";
        direccion = "";
        barrio = "";
        apellido = "";
        nombre = "";
        identificacion = "";
        celular = "";
    }

    @Override
    public void initModel(JSONObject json) {

    }

    /**
     * Any failure, such as an empty or non-numeric amount or id, makes the method return null
     * instead of a partial object, so callers must check for null.
     */
    public JSONObject getParams(MirinoConfiguracion configuracion, String fechaEntrega) {

        JSONObject obj = null;
        try{

            obj = new JSONObject();
            obj.put("isDomientrega",true);
            obj.put("celular",celular);
            obj.put("identificacion",identificacion);
            obj.put("nombre",nombre);
            obj.put("apellido",apellido);
            obj.put("barrio",barrio);
            obj.put("direccion",direccion);
            // A valorPedido of "12000" is sent as the number 12000.0, while "" throws
            // NumberFormatException and leads to the null return.
            obj.put("valorPedido",Double.parseDouble(valorPedido));
            obj.put("valorDomicilio",Double.parseDouble(valorDomicilio));

            obj.put("idUsuario",idUsuario);
            obj.put("idEmpresa",Integer.parseInt(idEmpresa));
            obj.put("idMunicipio",Integer.parseInt(idMunicipio));

            obj.put("comentario",descripcion);

            obj.put("FechaEntrega",fechaEntrega);

            // appId is added only when APP_ID_VALUE is not -1. A null configuration throws here
            // and also gives null.
            if(configuracion.APP_ID_VALUE!=-1){obj.put("appId",configuracion.APP_ID_VALUE);}

        }catch (Exception ex){
            return null;
        }

        return obj;
    }

    public boolean isValidValorPedido() {
        boolean valido = false;
        try
        {
            // Zero counts as a valid order value, while a negative or unparsable text does not.
            valido = Double.parseDouble(valorPedido)>=0;
        }catch (Exception e){valido=false;}
        return valido;
    }

    public boolean isValidValorDomicilio() {
        boolean valido = false;
        try
        {
            double val = Double.parseDouble(valorDomicilio);
            LogsUtil.log("validoDomi: ","--> "+valorDomicilio);
            // The delivery fee must be at least 3000, so "2999" fails and "3000" passes. Parse
            // failures are logged and return false.
            valido = val>=3000;
        }catch (Exception e){LogsUtil.log("error validoDomi: ","--> "+e.getMessage().toString());valido=false;}
        return valido;
    }

}
