/*
 * Company settings read from JSON: whether the shop is temporarily closed, whether orders outside
 * opening hours are allowed, a balance and a date. The balance is kept as text and formatted as
 * pesos, and the date is formatted with a context. Each is formatted only when non-empty and
 * otherwise returned as the empty string.
 */
package mirino.library.Dto;

import android.content.Context;

import org.json.JSONObject;

public class ConfiguracionEmpresaDto  extends Dto {

    public boolean IsCerradoTemporalmente ;
    public boolean IsHabilitarPedidosFueraHorario ;
    public String Saldo ;
    public String Fecha ;

    public ConfiguracionEmpresaDto(JSONObject json) {
        super(json);
    }

    @Override
    public void initVars() {
        IsHabilitarPedidosFueraHorario = false;
        IsCerradoTemporalmente = false;
        Fecha = "";
        Saldo = "";
    }

    @Override
    public void initModel(JSONObject json) {
        IsCerradoTemporalmente = getParamBool(json,"IsCerradoTemporalmente",false);
        IsHabilitarPedidosFueraHorario = getParamBool(json,"IsHabilitarPedidosFueraHorario",false);
        // The double becomes text by concatenation, so a balance of 1500 is stored as "1500.0"
        // before getSaldo formats it.
        Saldo = getParamDouble(json,"Saldo",0.0)+"";
        Fecha = getParamString(json,"Fecha","");
    }

    public String getSaldo() {
        return Saldo.length()>0 ? formatPesos(Saldo) : "";
    }

    public String getFecha(Context context) {
        return Fecha.length()>0?formatFecha(context,Fecha):Fecha;
    }
}
