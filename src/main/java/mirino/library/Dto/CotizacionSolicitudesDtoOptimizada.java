/*
 * Carries the same quote fields as CotizacionSolicitudesDto but as a plain holder with no JSON
 * parsing. Every field stays null, zero or false until something assigns it, and getHolders
 * returns the holder list as stored.
 */
package mirino.library.Dto;

import mirino.library.MediosPago.MedioPagoDto;

import java.util.ArrayList;

public class CotizacionSolicitudesDtoOptimizada {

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



    public ArrayList<HolderDto> getHolders() {
        return SolicitudesHolders;
    }
}
