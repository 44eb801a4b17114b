/*
 * Holds one movement with a Valor, a Fecha, a Detalle text and the related IdSolicitud, all read
 * from JSON with fallback values.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import android.content.Context;

import org.json.JSONObject;

public class MovimientoDto extends Dto{

    public String Valor,Fecha,Detalle;
    public int IdSolicitud;

    public MovimientoDto(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void initVars() {
        // -1 marks a movement without an IdSolicitud; initModel also passes -1 as the fallback
        // when reading that key.
        IdSolicitud = -1;
        Valor = "";
        Fecha ="";
        Detalle = "";
    }

    @Override
    public void initModel(JSONObject object) {
        try {
            Valor = getParamString(object,"Valor","");
            Fecha = getParamString(object,"Fecha","");
            Detalle = getParamString(object,"Detalle","");
            IdSolicitud = getParamInt(object ,"IdSolicitud",-1);
        }catch (Exception error){
            LogsUtil.log("error initModel",getClass().toString()+" "+error.getMessage().toString());
        }
    }

    public String getFecha(Context context){
        // An empty Fecha returns "" without calling formatFecha.
        return Fecha.length()>0?formatFecha(context,Fecha):"";
    }
}
