/*
 * Builds an order quote from a JSON response: a list of payment methods, a list of requests with a
 * display holder for each, and a total and joined identifiers derived from those requests.
 * initModel appends to the lists and strings that initVars creates, so those must already exist
 * when it runs. getTotalNetoPesos formats the summed total, and getTitle reads a fixed string
 * resource.
 */
package mirino.library.Dto;

import mirino.library.MediosPago.MedioPagoDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CotizacionSolicitudesDto extends Dto {

    public ArrayList<SolicitudDtoOptimizado> Solicitudes;
    public ArrayList<HolderDto> SolicitudesHolders;

    public ArrayList<MedioPagoDto> MediosPago;

    public String idSolicitud;
    public String idsSolicitudes;
    public String codigoFactura;
    public double TotalNeto;
    public boolean HabilitarPagoElectronico;
    public String PedidoEnviadoTexto;
    public String UrlPasarela;

    public CotizacionSolicitudesDto(JSONObject jso) {
        super(jso);
    }

    public String getTotalNetoPesos(){
        return formatPesos(TotalNeto+"");
    }

    public String getTitle(Context context){

       return context.getResources().getString(R.string.pedido_mas_domicilio);
    }

    @Override
    public void initVars() {
        Solicitudes= new ArrayList<>();
        SolicitudesHolders= new ArrayList<>();
        MediosPago= new ArrayList<>();

        TotalNeto = 0;
        PedidoEnviadoTexto = "";
        idSolicitud = "";
        idsSolicitudes = "";
        codigoFactura = "";

        HabilitarPagoElectronico = false;
    }

    @Override
    public void initModel(JSONObject json) {

        JSONArray jsa = getParamJsonArray(json,"Data");
        JSONObject data;

        HabilitarPagoElectronico = getParamBool(json,"HabilitarPagoElectronico",false);
        PedidoEnviadoTexto = getParamString(json,"PedidoEnviadoTexto","¡Pedido enviado!");
        UrlPasarela = getParamString(json,"UrlPasarela","");

        // Each payment method is parsed in its own try, so a bad entry is logged and skipped while
        // the rest are still added.
        JSONArray jsaMediosPago = getParamJsonArray(json,"MediosPago");
        if(jsaMediosPago!=null){
            for (int i = 0, l = jsaMediosPago.length(); i < l; i++) {
                try {
                    data = jsaMediosPago.getJSONObject(i);
                    MediosPago.add(new MedioPagoDto(data));
                } catch (Exception ex) {LogsUtil.print(ex);}
            }
        }

        if(jsa!=null){
            SolicitudDtoOptimizado mSolicitudDto;
            int l = jsa.length();
            // A single try wraps the whole loop, so a failing request stops it. The lists, total
            // and joined strings then hold only the entries parsed before that request.
            try {
                for (int i = 0; i < l; i++) {
                    data = jsa.getJSONObject(i);

                    mSolicitudDto = new SolicitudDtoOptimizado(data);
                    Solicitudes.add(mSolicitudDto);
                    // Each request is also wrapped in a HolderDto built with the constant 23,
                    // keeping the two lists the same length and order.
                    SolicitudesHolders.add(new HolderDto(23,mSolicitudDto));

                    // TotalNeto adds up the net value of every request parsed, starting from the 0
                    // set in initVars.
                    TotalNeto+=mSolicitudDto.getValorNetoDouble();

                    // A dash follows every entry but the last. Codes A, B and C give "A-B-C", and
                    // a single request gives just its code.
                    codigoFactura += mSolicitudDto.Codigo+ (i<l-1?"-":"");
                    idsSolicitudes += mSolicitudDto.IdSolicitud+ (i<l-1?"-":"");
                    // idSolicitud keeps only the first request's id, because every later entry
                    // finds it already non-empty.
                    if(idSolicitud.length()==0){
                        idSolicitud = mSolicitudDto.IdSolicitud+"";
                    }
                }
                LogsUtil.log("CodigosFactura",codigoFactura);
            } catch (Exception ex) {logError("ErrorParseCotizacion",ex);}
        }
    }

}
