/*
 * Lighter business model that reads only the id, name, logo, background color and the open and
 * availability flags from JSON. It builds the same analytics Bundle as the full business model.
 */
package mirino.library.Dto;

import android.os.Bundle;

import org.json.JSONObject;

public class EmpresaDtoOptimizado extends Dto {

    public int Id;
    public boolean ShowSiCobertura;
    public boolean IsAbierto;
    public boolean IsProximamente;
    public boolean HabilitarPedidoHorario;
    public boolean HasSedes;
    public String ColorFondo;
    public String Logo;
    public String Nombre;

    public EmpresaDtoOptimizado(JSONObject o) {
        super(o);
    }

    /**
     * No defaults are set, so with null JSON the strings stay null, Id stays 0 and the flags stay
     * false.
     */
    @Override
    public void initVars() {

    }

    @Override
    public void initModel(JSONObject json) {
        // A missing Id reads as -1 through the two-argument getter.
        Id = getParamInt(json, "Id");
        ShowSiCobertura = getParamBool(json, "ShowSiCobertura", true);
        IsAbierto = getParamBool(json, "IsAbierto");
        IsProximamente = getParamBool(json, "IsProximamente");
        HabilitarPedidoHorario = getParamBool(json, "HabilitarPedidoHorario");
        Logo = getParamString(json, "Logo");
        ColorFondo = getParamString(json, "ColorFondo");
        Nombre = getParamString(json, "Nombre");
        HasSedes = getParamBool(json, "HasSedes", false);
    }

    //ANALYTICS
    public Bundle getArgsAnalytics(){
        Bundle bundle = new Bundle();
        bundle.putString("item_id", Id + "");
        bundle.putString("item_name", formatSpecialCharsAnalytics(Nombre));
        return bundle;
    }
}
