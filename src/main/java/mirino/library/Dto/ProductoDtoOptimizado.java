/*
 * A lighter product model for listings. initModel reads display, company and discount fields, each
 * with its own fallback. The other methods format prices, parse the id as a number and build an
 * analytics Bundle from the ids and names.
 */
package mirino.library.Dto;

import mirino.library.Utils.LogsUtil;

import android.os.Bundle;

import org.json.JSONObject;

public class ProductoDtoOptimizado extends Dto{
    public boolean IsDescuentoDomicilio, IsProximamente, ShowSiCobertura;
    public String TextoDescuento;
    public String Descripcion;
    public String NombreEmpresa;
    public String Id;
    public String Logo;
    public String Fondo;
    public String TextoDescuentoDomicilio;
    public String IdEmpresa;
    public String Precio;
    public String Nombre;
    public String ColorFondo;
    public String Imagen;
    public double PrecioAnterior;
    public int Descuento;
    public double ValorDescuento;
    /**
     * HasSedes is not reset in initVars; until initModel sets it, it holds Java's default false.
     */
    public boolean IsDescuentoPorValor,HasSedes;

    public ProductoDtoOptimizado(JSONObject model){
        super(model);
    }

    @Override
    public void initVars() {
        TextoDescuento="";
        Descripcion="";
        NombreEmpresa="";
        Id="";
        Logo="";
        Fondo="";
        TextoDescuentoDomicilio="";
        IdEmpresa="";
        Precio="";
        Nombre="";
        ColorFondo="";
        Imagen="";
        ShowSiCobertura=false;
        IsDescuentoDomicilio=false;
        IsProximamente=false;
        Descuento=0;
        PrecioAnterior=0;
        ValorDescuento=0;
        IsDescuentoPorValor=false;
    }

    @Override
    public void initModel(JSONObject model) {
        try {
            // Id falls back to "0", so getDecimalId gives 0 rather than logging a parse error when
            // the key is missing.
            Id = getParamString(model, "Id", "0");
            // The fallback here is true while initVars sets false, so a model without the key ends
            // with ShowSiCobertura true.
            ShowSiCobertura = getParamBool(model, "ShowSiCobertura", true);

            IsDescuentoDomicilio = getParamBool(model, "IsDescuentoDomicilio", false);
            TextoDescuentoDomicilio = getParamString(model, "TextoDescuentoDomicilio", "");

            Imagen = getParamString(model, "Imagen", "");
            ColorFondo = getParamString(model, "ColorFondo", "");
            Nombre = getParamString(model, "Nombre", "");
            Precio = getParamString(model, "Precio", "");
            IdEmpresa = getParamString(model, "IdEmpresa", "");
            NombreEmpresa = getParamString(model, "NombreEmpresa", "");
            Fondo = getParamString(model, "Fondo", "");
            Logo = getParamString(model, "Logo", "");
            IsProximamente = getParamBool(model, "IsProximamente", false);
            Descripcion = getParamString(model, "Descripcion", "");

            PrecioAnterior = getParamDouble(model, "PrecioAnterior", 0);
            TextoDescuento = getParamString(model, "TextoDescuento", "");
            Descuento = getParamInt(model, "Descuento", 0);
            ValorDescuento = getParamDouble(model, "ValorDescuento", 0);
            IsDescuentoPorValor = getParamBool(model, "IsDescuentoPorValor", false);
            HasSedes = getParamBool(model, "HasSedes", false);
        }catch (Exception e){
            // Any exception stops parsing and is only logged; fields after the failing key keep
            // their earlier values.
            LogsUtil.log("errorParseProdcto", e);
        }
    }

    /**
     * Parses Id as a double, so "125" gives 125.0. Text that does not parse is logged and gives 0.
     */
    public double getDecimalId(){
        double mValue=0;
        try {
            mValue=Double.parseDouble(Id);
        }catch (Exception e){
            LogsUtil.print(e);
        }

        return mValue;
    }

    public String getPrecioAnterior(){
        return formatPesos(PrecioAnterior+"");
    }


    public String getValorDescuentoPesos(){
        return formatPesos(ValorDescuento+"");
    }
    public boolean isValidPrecio(){
       return !isNumberEmpty(Precio);
    }

    public String getPrecioPesos(){
        return formatPesos(Precio);
    }

    /**
     * Both names go through formatSpecialCharsAnalytics before being put, while the ids are sent
     * as stored.
     */
    public Bundle getArgsAnalytics(){
        Bundle mBundle=new Bundle();
        mBundle.putString("item_id", Id);
        mBundle.putString("item_name", formatSpecialCharsAnalytics(Nombre));
        mBundle.putString("empresa_id", IdEmpresa);
        mBundle.putString("empresa_nombre", formatSpecialCharsAnalytics(NombreEmpresa));
        return mBundle;
    }
}
