/*
 * Campaign record parsed from JSON. initVars sets defaults, and initModel reads each field from
 * its key, then supplies button text based on Tipo when the JSON gives none. The getters format
 * the date and money amounts with formatters inherited from Dto.
 */
package mirino.library.Donaciones.Dto;

import mirino.library.Dto.Dto;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Context;

import org.json.JSONObject;

public class CampanaDto extends Dto {
    public static final int TIPO_CAMPANA_PRODUCTOS = 1;
    public static final int TIPO_CAMPANA_DINERO = 2;
    public static final int TIPO_CAMPANA_DOMICILIO = 3;
    public static final int ESTADO_ABIERTA = 1;
    public static final int ESTADO_CERRADA = 2;
    public int Id;
    /**
     * Matched against the TIPO_CAMPANA_ constants when choosing default button text; other values
     * get none.
     */
    public int Tipo;
    public int Estado;
    public String Fecha;
    public String Detalle;
    public double ValorMinimo;
    public double ValorMaximo;
    public double ValorDomicilio;
    public double ValorRecaudado;
    public String Imagen;
    public String Nombre;
    public String Icono;
    public String Descripcion;
    public String EstadoTexto;
    public String TipoTexto;
    public int Ancho;
    public int Alto;
    public boolean Crop;
    public String TextoBoton;

    public CampanaDto(JSONObject mJson) {
        super(mJson);
    }

    @Override
    public void initVars() {
        Tipo = 0;
        Estado = 0;
        Id = 0;
        TextoBoton = "";
        Icono = "";
        EstadoTexto = "";
        TipoTexto = "";
        Detalle = "";
        Nombre = "";
        Imagen = "";
        Fecha = "";
        ValorDomicilio = 0;
        ValorMaximo = 0;
        ValorMinimo = 0;
        ValorRecaudado = 0;
    }

    @Override
    public void initModel(JSONObject mJson) {
        try {
            Id = getParamInt(mJson, "Id", 0);
            Estado = getParamInt(mJson, "Estado", 0);
            Tipo = getParamInt(mJson, "Tipo", 0);
            ValorRecaudado = getParamDouble(mJson, "ValorRecaudado", 0);
            ValorMinimo = getParamDouble(mJson, "ValorMinimo", 0);
            // Unlike the other amounts, a missing ValorMaximo becomes 900000 rather than 0.
            ValorMaximo = getParamDouble(mJson, "ValorMaximo", 900000);
            ValorDomicilio = getParamDouble(mJson, "ValorDomicilio", 0);
            Fecha = getParamString(mJson, "Fecha", "");
            Detalle = getParamString(mJson, "Detalle", "");
            Imagen = getParamString(mJson, "Imagen", "");
            Icono = getParamString(mJson, "Icono", "");
            Nombre = getParamString(mJson, "Nombre", "");
            Descripcion = getParamString(mJson, "Descripcion", "");
            // TipoTexto is read from the key "Texto", not "TipoTexto".
            TipoTexto = getParamString(mJson, "Texto", "");
            EstadoTexto = getParamString(mJson, "EstadoTexto", "");
            // A missing image size defaults to 750 by 1500, and Crop defaults to true.
            Ancho = getParamInt(mJson, "Ancho", 750);
            Alto = getParamInt(mJson, "Alto", 1500);
            Crop = getParamBool(mJson, "Crop", true);
            TextoBoton = getParamString(mJson, "TextoBoton", "");

            // Button text from the JSON wins. If it is empty, both money types get "Donar dinero",
            // products get "Donar comida", and any other Tipo leaves it empty.
            if (Utilss.isEmpty(TextoBoton)) {
                switch (Tipo) {
                    case CampanaDto.TIPO_CAMPANA_PRODUCTOS:
                        TextoBoton = "Donar comida";
                        break;
                    case CampanaDto.TIPO_CAMPANA_DINERO:
                        TextoBoton = "Donar dinero";
                        break;
                    case CampanaDto.TIPO_CAMPANA_DOMICILIO:
                        TextoBoton = "Donar dinero";
                        break;
                }
            }


        } catch (Exception mE) {
            LogsUtil.print(mE);
        }
    }

    public String getFecha(Context mContext) {
        return formatFecha(mContext, Fecha);
    }

    public String getValorRecaudado() {
        // The double is turned into text first, so 1500.0 reaches formatPesos as "1500.0".
        return formatPesos(ValorRecaudado + "");
    }

    public String getValorDomicilio() {
        return formatPesos(ValorDomicilio + "");
    }


    public String getValorMinimoPesos() {
        return formatPesos(ValorMinimo + "");
    }

    public String getValorMaximoPesos() {
        return formatPesos(ValorMaximo + "");
    }

}
