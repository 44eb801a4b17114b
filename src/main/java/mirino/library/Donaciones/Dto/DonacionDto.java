/*
 * Donation record parsed from JSON, with constants for the type and state codes it carries and
 * getters that format its date and amounts. initVars sets defaults, and initModel overwrites them
 * from keys of the same name, logging any exception. A_MisDonacionesActivity also builds one from
 * null JSON just to hold its list and paging counter.
 */
package mirino.library.Donaciones.Dto;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;

import android.content.Context;

import org.json.JSONObject;

public class DonacionDto extends Dto {
    /**
     * Codes compared with Tipo; the values parsed from JSON are not checked against them here.
     */
    public static final int TIPO_DONACION_DINERO = 1;
    public static final int TIPO_DONACION_VALOR_DOMICILIO_CONTRAENTREGA = 2;
    public static final int TIPO_DONACION_VALOR_DOMICILIO_PAGO_ONLINE = 3;
    public static final int TIPO_DONACION_VALOR_DOMICILIO_NO_ASUME = 4;
    /**
     * Codes compared with Estado, as parsed from JSON.
     */
    public static final int ESTADO_COTIZADO = 1;
    public static final int ESTADO_ACEPTADO = 2;
    public static final int ESYADO_RECHAZADO = 3;

    public int Id;
    public int IdCampana;
    public int Tipo;
    public int Estado;
    public String Icono;
    public String TipoTexto;
    public double Valor;
    public double ValorDomicilio;
    public String Fecha;
    public String Detalle;
    public String Campana;
    public String Extras;
    public String EstadoTexto;

    public DonacionDto(JSONObject mJson) {
        super(mJson);
    }

    @Override
    public void initVars() {
        Tipo = 0;
        Estado = 0;
        Id = 0;
        TipoTexto = "";
        Detalle = "";
        Icono = "";
        EstadoTexto = "";
        Extras = "";
        Campana = "";
        Fecha = "";
        ValorDomicilio = 0;
        Valor = 0;
    }

    @Override
    public void initModel(JSONObject mJson) {
        try {
            Id = getParamInt(mJson, "Id", 0);
            IdCampana = getParamInt(mJson, "IdCampana", 0);
            Tipo = getParamInt(mJson, "Tipo", 0);
            Estado = getParamInt(mJson, "Estado", 0);
            Icono = getParamString(mJson, "Icono", "");
            // TipoTexto is read from the key "Texto", not "TipoTexto".
            TipoTexto = getParamString(mJson, "Texto", "");
            Valor = getParamDouble(mJson, "Valor", 0);
            ValorDomicilio = getParamDouble(mJson, "ValorDomicilio", 0);
            Fecha = getParamString(mJson, "Fecha", "");
            Detalle = getParamString(mJson, "Detalle", "");
            Campana = getParamString(mJson, "Campana", "");
            Extras = getParamString(mJson, "Extras", "");
            EstadoTexto = getParamString(mJson, "EstadoTexto", "");


        } catch (Exception mE) {
            LogsUtil.print(mE);
        }
    }

    public String getFecha(Context mContext) {
        return formatFecha(mContext, Fecha);
    }

    public String getValorPesos() {
        // The double is turned into text first, so 25000.0 reaches formatPesos as "25000.0".
        return formatPesos(Valor + "");
    }

    public String getValorDomicilioPesos() {
        return formatPesos(ValorDomicilio + "");
    }
}
