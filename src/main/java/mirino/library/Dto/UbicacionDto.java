/*
 * Holds one position report read from JSON: coordinates, an image URL, a name, a plate and a
 * timestamp string that getFecha formats for display. initVars does nothing, so fields that
 * initModel does not set keep their Java defaults, which isEmptyLocation relies on.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import android.content.Context;

import org.json.JSONObject;

public class UbicacionDto extends Dto {
    public double Latitud;
    public double Longitud;
    public String imagen;
    public String domiciliario;
    public String Placa;
    private String Fecha;

    public UbicacionDto(JSONObject object) {
        super(object);
    }

    @Override
    public void initVars() {

    }

    @Override
    public void initModel(JSONObject object) {
        try {

            // The getParam results are cast straight to Double and String; a missing or
            // differently typed value throws, the catch logs it, and the fields after it stay
            // unset.
            Latitud = (Double) getParam(object, 3, "Latitud");
            Longitud = (Double) getParam(object, 3, "Longitud");
            imagen = (String) getParam(object, 1, "Url");
            domiciliario = (String) getParam(object, 1, "Nombre");
            Placa = getParamString(object, "Placa", "");
            Fecha = getParamString(object, "Fecha", "");
        } catch (Exception e) {
            LogsUtil.log("error initModel", this.getClass().toString() + " " + e.getMessage().toString());
        }
    }

    /**
     * Formats the stored Fecha with the pattern "yyyy-MM-dd HH:mm" through the base formatFecha
     * and the given Context.
     */
    public String getFecha(Context context) {
        return formatFecha(context, this.Fecha, "yyyy-MM-dd HH:mm");
    }

    /**
     * True only when both coordinates are exactly 0, which is also what they hold if initModel
     * failed on the latitude read.
     */
    public boolean isEmptyLocation() {
        return Latitud == 0 && Longitud == 0;
    }


}
