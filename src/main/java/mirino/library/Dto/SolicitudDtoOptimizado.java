/*
 * Holds one delivery request read from a JSON object, with its status, amounts, dates, display
 * texts and nested client, driver and company objects. initVars sets defaults and initModel copies
 * the JSON keys into the public fields, building a nested DTO only when its key is present. The
 * getters then read those fields for display: status text and color resources, formatted dates,
 * amounts in pesos, and client, driver or company data, where a missing nested object gives an
 * empty string or zero. Four private strings cache derived values the first time a getter builds
 * them.
 */
package mirino.library.Dto;

import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

public class SolicitudDtoOptimizado extends Dto {

    /**
     * Lies outside the 1 to 8 status range, so getEstado returns "" and getColor returns
     * colorAccent2 for it.
     */
    public static final int ESTADO_TODOS = -21;
    public static final int ESTADO_DISPONIBLE = 1;
    public static final int ESTADO_PEDIENTE = 2;
    public static final int ESTADO_ENCAMINO = 3;
    public static final int ESTADO_ENTREGADO = 4;
    public static final int ESTADO_CANCELADO = 5;
    public static final int ESTADO_RECHAZADO = 6;
    public static final int ESTADO_PAGOONLINE_PENDIENTE = 7;
    public static final int ESTADO_PAGOONLINE_INVALIDO = 8;
    public String TextoEstado;

    public int IdSolicitud;
    public int pos;
    public String Resumen;
    public String Color;
    public String TextoExplicacion;
    public String UrlMonitorear;
    public boolean IsUrlMonitorear;
    public String FechaEntrega;
    public String TextoDomiservicio;
    public String TextoValorPedido;
    public String TextoValorDomicilio;
    public String TextoValorNeto;
    public boolean IsPagoOnline;
    public String Total;
    public String Neto;
    public double ValorDomicilio;
    public int EstadoSolicitudEmpresa;
    public String TextoEstadoSolicitudEmpresa;

    /**
     * Caches for getPedidoDireccion and getEmpresaDireccion; an empty string means not built yet,
     * so an empty result is rebuilt on every call.
     */
    private String dir="";
    private String dirEmpresa="";

    /**
     * Caches for getValorDomicilioPesos and getValorPedidoPesos, filled on first call and never
     * refreshed, so later changes to ValorDomicilio or Total do not show.
     */
    private String valorDomilicioPesos="";
    private String valorTotal="";
    public int Estado;
    public boolean IsServicioHoras;
    public String Codigo;
    public String Fecha;
    public String Comentario;
    public boolean IsDomiServicio;

    public SolicitudDtoOptimizado(JSONObject obj) {
        super(obj);
    }

    @Override
    public void initVars() {
        EstadoSolicitudEmpresa = 0;
        pos=0;
        IsServicioHoras = false;
        IsPagoOnline = false;
        Resumen = "";
        FechaEntrega = "";
        Color = "";
        TextoEstadoSolicitudEmpresa = "";
    }

    @Override
    public void initModel(JSONObject obj) {


        // Any exception is logged and stops parsing, so the fields read before it keep their
        // values and the rest keep their defaults.
        try {
            IdSolicitud = getParamInt(obj,"IdSolicitud");
            Resumen = getParamString(obj,"Resumen","");
            TextoExplicacion = getParamString(obj,"TextoExplicacion","");
            Color = getParamString(obj,"Color","#000000");
            // Falls back to black when the value is empty, shorter than seven characters or has no
            // '#'; for example "#FFF" (length 4) and "12345678" (no '#') both become "#000000".
            if (Utilss.isEmpty(Color) || Color.length() < 7 || !Color.contains("#")){
                Color = "#000000";
            }

            UrlMonitorear = getParamString(obj,"UrlMonitorear");
            IsUrlMonitorear = getParamBool(obj,"IsUrlMonitorear");

            FechaEntrega = getParamString(obj,"FechaEntrega","");

            Total = getParamString(obj,"Total","");
            // Neto is kept as the text of a double, so a missing key gives "0.0" and 1500 gives
            // "1500.0"; getValorNetoDouble parses it back.
            Neto = getParamDouble(obj,"Neto",0)+"";
            ValorDomicilio = getParamDouble(obj,"ValorDomicilio",0);

            TextoDomiservicio = getParamString(obj,"TextoDomiServicio","");
            TextoValorPedido = getParamString(obj,"TextoValorPedido","");
            TextoValorDomicilio = getParamString(obj,"TextoValorDomicilio","");
            TextoValorNeto = getParamString(obj,"TextoValorNeto","");

            Codigo = getParamString(obj,"NumeroGuia");
            // A missing Estado defaults to 1, which is ESTADO_DISPONIBLE.
            Estado = getParamInt(obj,"Estado",1);
            IsServicioHoras = getParamBool(obj,"IsServicioHoras");
            IsPagoOnline = getParamBool(obj,"IsPagoOnline");

            Fecha = getParamString(obj,"Fecha");
            Comentario = getParamString(obj,"Comentario","");

            TextoEstado = getParamString(obj,"TextoEstado","");
            IsDomiServicio = getParamBool(obj,"IsDomiServicio",false);

            EstadoSolicitudEmpresa = getParamInt(obj,"EstadoSolicitudEmpresa");
            TextoEstadoSolicitudEmpresa = getParamString(obj,"TextoEstadoSolicitudEmpresa");

            // Each nested DTO is built only when its key holds an object; otherwise its field
            // stays unset and the matching getters fall back to "" or 0.
            JSONObject objCliente = getParamJsonObject(obj,ClienteDto.key);
            if (objCliente!=null)mClienteDto = new ClienteDto(objCliente);

            JSONObject objConductor = getParamJsonObject(obj,ConductorDto.key);
            if (objConductor!=null)mConductorDto = new ConductorDto(objConductor);

            JSONObject objEmpresa = getParamJsonObject(obj,EmpresaDto.key);
            if (objEmpresa!=null)mEmpresaDto = new EmpresaDto(objEmpresa);

        }catch (Exception e){
            LogsUtil.log("error initModel",getClass(),e);
        }

    }

    /**
     * Converts the server text from "yyyy-MM-dd HH:mm:ss" into day, short month name, year and
     * 12-hour time through formatFecha.
     */
    public String getFechaEntrega(Context context) {
        return formatFecha(context,FechaEntrega,"yyyy-MM-dd HH:mm:ss","dd MMM yyyy h:mm a");
    }

    /**
     * Compares only list sizes, not contents: a null current list counts as changed, and a
     * non-null current list needs a non-null new one or size() fails.
     */
    public boolean cambiaronOfertas(ArrayList<HolderDto> actuales,ArrayList<HolderDto> nuevas) {

        if (actuales==null) return true;
        return actuales.size() != nuevas.size();
    }

    /**
     * Maps Estado to a localized string resource; any value outside the eight known states gives
     * "".
     */
    public String getEstado(Context context) {
        switch (Estado) {
            case ESTADO_CANCELADO:
                return context.getString(R.string.estado_cancelado);
            case ESTADO_DISPONIBLE:
                return context.getString(R.string.estado_disponible);
            case ESTADO_ENCAMINO:
                return context.getString(R.string.estado_encamino);
            case ESTADO_ENTREGADO:
                return context.getString(R.string.estado_entregado);
            case ESTADO_PEDIENTE:
                return context.getString(R.string.estado_pendiente);
            case ESTADO_RECHAZADO: 
                return context.getString(R.string.estado_rechazado);
            case ESTADO_PAGOONLINE_PENDIENTE: 
                return context.getString(R.string.estado_pagoonline_pendiente);
            case ESTADO_PAGOONLINE_INVALIDO:
                return context.getString(R.string.estado_pagoonline_invalidado);
        }
        return "";
    }
    /**
     * Uses the status passed in, not Estado, and returns a color resource id rather than a color
     * value, which the caller must resolve.
     */
    public int getColor(int status) {
        switch (status) {
            case ESTADO_CANCELADO:
                return R.color.color_cancelado;
            case ESTADO_DISPONIBLE:
                return R.color.color_disponible;
            case ESTADO_ENCAMINO:
                return R.color.color_encamino;
            case ESTADO_ENTREGADO:
                return R.color.color_entregado;
            case ESTADO_PEDIENTE:
                return R.color.color_pendiente;
            case ESTADO_RECHAZADO:
                return R.color.color_rechazado;
            case ESTADO_PAGOONLINE_PENDIENTE:
                return R.color.color_online_pendiente;
            case ESTADO_PAGOONLINE_INVALIDO:
                return R.color.color_online_invalido;
        }
        return R.color.colorAccent2;
    }


    private ClienteDto mClienteDto;
    private ConductorDto mConductorDto;
    private EmpresaDto mEmpresaDto;
    /**
     * Parses the text stored in initModel; an empty Neto gives 0.0.
     */
    public double getValorNetoDouble() {
        return Neto.length() > 0 ? Double.parseDouble(Neto) : 0.0;
    }

    public String getFechaFormat(Context context) {
        return formatFecha(context,Fecha);
    }

    public String getFechaFormatNormal(Context context) {
        return formatFechaNormal(context,Fecha);
    }

    /**
     * Only the client's address goes into the cached value, and only when it is non-empty.
     */
    public String getPedidoDireccion() {
        if (dir.length()==0){
            if (mClienteDto!=null&&mClienteDto.Direccion.length()>0) dir+=mClienteDto.Direccion;
        }
        return dir;
    }

    public String getClienteNombre() {
        return mClienteDto!=null?mClienteDto.NombreCompleto:"";
    }
    public String getClienteCelular() {
        return mClienteDto!=null?mClienteDto.Celular:"";
    }
    public String getClienteIdentificacion() {
        return mClienteDto!=null?mClienteDto.Identificacion:"";
    }
    public String getClienteDireccion() {
        return mClienteDto!=null?mClienteDto.Direccion:"";
    }

    public String getEmpresaNombre() {
        return mEmpresaDto!=null?mEmpresaDto.Nombre:"";
    }
    public String getEmpresaBarrio() {
        return mEmpresaDto!=null?mEmpresaDto.Barrio:"";
    }
    public String getEmpresaColorFondo() {
        return mEmpresaDto!=null?mEmpresaDto.ColorFondo:"";
    }
    public String getEmpresaColorTexto() {
        return mEmpresaDto!=null?mEmpresaDto.ColorTexto:"";
    }
    public String getEmpresaLogo() {
        return mEmpresaDto!=null?mEmpresaDto.Logo:"";
    }
    public String getEmpresaLogoImpresora() {
        return mEmpresaDto!=null?mEmpresaDto.LogoImpresora:"";
    }
    /**
     * Joins barrio and address with ", ", skipping empty parts; for example "Centro" and "Calle 1"
     * give "Centro, Calle 1", while only "Calle 1" gives "Calle 1". The result is cached on first
     * non-empty build.
     */
    public String getEmpresaDireccion() {
        if (dirEmpresa.length()==0 && mEmpresaDto!=null){
            if (mEmpresaDto.Barrio!=null&&mEmpresaDto.Barrio.length()>0) dirEmpresa+=mEmpresaDto.Barrio;
            if (mEmpresaDto.Direccion!=null&&mEmpresaDto.Direccion.length()>0) {
                if (dirEmpresa.length()>0)dirEmpresa+= ", ";
                dirEmpresa += mEmpresaDto.Direccion;
            }
        }
        return dirEmpresa;
    }
    public String getEmpresaTelefono() {
        return mEmpresaDto!=null?mEmpresaDto.Telefono:"";
    }
    public String getEmpresaNit() {
        return mEmpresaDto!=null?mEmpresaDto.Nit:"";
    }
    /**
     * Returns a boxed Double and 0 when there is no company.
     */
    public Double getEmpresaLatitud() {
        return mEmpresaDto!=null?mEmpresaDto.Latitud:0d;
    }
    /**
     * Builds "Departamento, Municipio" from the company, or "" when there is none.
     */
    public String getEmpresaCiudad() {
        return mEmpresaDto!=null?mEmpresaDto.Departamento+", "+mEmpresaDto.Municipio:"";
    }

    public String getValorDomicilioPesos() {
        // ValorDomicilio is turned into text first, so 3500 goes to formatPesos as "3500.0".
        if (valorDomilicioPesos.length()==0)valorDomilicioPesos = formatPesos(ValorDomicilio+"");
        return valorDomilicioPesos;
    }

    public String getValorPedidoPesos() {
        if (valorTotal.length()==0)valorTotal = formatPesos(Total+"");
        return valorTotal;
    }

    public boolean isValidValorTotal() {
        return !isNumberEmpty(Total);
    }

    public boolean isValidValorNeto() {
        return !isNumberEmpty(Neto);
    }

    /**
     * The double becomes text such as "0.0" before isNumberEmpty judges it.
     */
    public boolean isValidValorDomicilio() { return !isNumberEmpty(ValorDomicilio+""); }

    /**
     * Total is free text from the JSON, so a non-numeric value makes Double.parseDouble throw
     * NumberFormatException; an empty one gives 0.0.
     */
    public double getValorTotalDouble() {
        return Total.length() > 0 ? Double.parseDouble(Total) : 0.0;
    }

    public double getValorDomicilioDouble() {
        return ValorDomicilio;
    }


    public String getConductorId() {
        return mConductorDto!=null? mConductorDto.IdConductor +"":"";
    }

    public String getConductorNombre() {
        return mConductorDto!=null?mConductorDto.NombreCompleto:"";
    }
    public String getConductorCelular() {
        return mConductorDto!=null?mConductorDto.Celular:"";
    }
    public String getConductorPlaca() {
        return mConductorDto!=null?mConductorDto.Placa:"";
    }
    public String getConductorImagen() {
        return mConductorDto!=null?mConductorDto.Imagen:"";
    }

    /**
     * Formats Total on every call, unlike getValorPedidoPesos, which caches.
     */
    public String getTotalString() {
        return formatPesos(Total);
    }

    /**
     * Computes the net locally as order total plus delivery, for example "20000" and 3000.0 give
     * "23000.0" to formatPesos, whereas getValorNetoPesosApi formats the Neto sent by the server.
     */
    public String getValorNetoPesos() {
        return formatPesos(getValorTotalDouble() + getValorDomicilioDouble()+"");
    }
    public String getValorNetoPesosApi() {
        return formatPesos(Neto+"");
    }

}
