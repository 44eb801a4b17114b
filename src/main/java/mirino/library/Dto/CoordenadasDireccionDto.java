/*
 * Holds a latitude and longitude pair read from JSON, with 0.0 passed as the fallback for each.
 * initVars does nothing, so both doubles start at Java's zero default.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class CoordenadasDireccionDto extends Dto{

    public double Latitud;
    public double Longitud;

    public CoordenadasDireccionDto(JSONObject json) {
        super(json);

    }
    @Override
    public void initModel(JSONObject json) {

        try {

            Latitud = getParamDouble(json, "Latitud", 0.0);
            Longitud = getParamDouble(json, "Longitud", 0.0);


        } catch (Exception ex) {
            LogsUtil.log("errorInitModel", getClass(), ex);
        }


    }

    @Override
    public void initVars() {

    }
}
