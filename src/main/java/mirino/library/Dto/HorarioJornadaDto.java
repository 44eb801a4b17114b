/*
 * Holds one shift read from JSON as two pairs of times, Desde/Hasta and IgDesde/IgHasta, each
 * starting as an empty string.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import org.json.JSONObject;

public class HorarioJornadaDto extends Dto {

    public String Desde;
    public String Hasta;
    public String IgHasta;
    public String IgDesde;

    public HorarioJornadaDto(JSONObject object){
        super(object);
    }

    @Override
    public void initVars() {
        Desde ="";
        Hasta = "";
        IgHasta = "";
        IgDesde = "";
    }

    @Override
    public void initModel(JSONObject object) {
        try {
            Desde = getParamString(object,"Desde");
            Hasta = getParamString(object,"Hasta");
            IgHasta = getParamString(object,"IgHasta");
            // The literal text "null" becomes empty for the Ig pair only, so the Utilss.isEmpty
            // checks in HorarioDiaDto treat it as absent. Desde and Hasta keep that text.
            IgHasta = IgHasta.equals("null")?"":IgHasta;
            IgDesde = getParamString(object,"IgDesde");
            IgDesde = IgDesde.equals("null")?"":IgDesde;
        }catch (Exception e){
            LogsUtil.log("error init ",getClass(),e);
        }
    }

}
