/*
 * Delivery service settings from JSON: a fee, whether delivery is enabled and whether orders can
 * be scheduled. initVars starts with a fee of 0, delivery enabled and no scheduling. initModel
 * reads each key, passing 3000.0, false and true as the fallbacks.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class DomiservicioConfigDto extends Dto{

    public double Valor;
    public boolean HabilitadoDomiservicio;
    public boolean IsPedidoProgramar;

    public DomiservicioConfigDto(JSONObject jso) {
        super(jso);

    }

    @Override
    public void initVars() {
        Valor = 0;
        IsPedidoProgramar = false;
        HabilitadoDomiservicio = true;
    }

    @Override
    public void initModel(JSONObject json) {

        try {

            Valor = getParamDouble(json, "Valor", 3000.0);
            IsPedidoProgramar  = getParamBool(json, "IsPedidoProgramar", false);
            HabilitadoDomiservicio  = getParamBool(json, "HabilitadoDomiservicio", true);

        } catch (Exception ex) {
            LogsUtil.log("error initMOdelDomiseervicio", ex);
        }


    }
}
