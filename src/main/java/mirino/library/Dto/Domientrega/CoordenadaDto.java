/*
 * Holds one geographic point and its address; initVars sets zero coordinates and an empty address,
 * and initModel replaces them with the JSON "Lat", "Lon" and "Direccion" values.
 */
package mirino.library.Dto.Domientrega;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class CoordenadaDto extends Dto {

    public double Lon, Lat;
    public String Direccion;

    public CoordenadaDto(JSONObject jsonSource) {
        super(jsonSource);
    }

    @Override
    public void initVars() {
        this.Lon = this.Lat = 0.00;
        this.Direccion = "";
    }

    @Override
    public void initModel(JSONObject jsonSource) {
        try {
            this.Lat = getParamDouble(jsonSource, "Lat");
            this.Lon = getParamDouble(jsonSource, "Lon");
            this.Direccion = getParamString(jsonSource, "Direccion");
        } catch (Exception ex) {
            // Errors are logged, not rethrown; fields read before the failure keep their new
            // values.
            LogsUtil.print(ex);
        }
    }
}
