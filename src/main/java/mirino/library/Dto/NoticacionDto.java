/*
 * Parses the "Solicitudes" array of a notification into SolicitudNotificacionDto entries, kept
 * both as a list and as a map keyed by request id. It then compares this object with an earlier
 * notification to find a changed request. initVars must run before initModel, because initModel
 * fills the collections that initVars creates. getSolicitud uses the earlier object's map as its
 * baseline. addSolicitudesViejas can add older entries to that map so they still count in later
 * comparisons.
 */
package mirino.library.Dto;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticacionDto extends Dto {

    public final static int SOLICITUD_TOMADA = 1;
    public final static int SOLICITUD_NUEVAS_OFERTAS = 2;

    public JSONArray SolicitudesOfertadasAceptadas;

    /**
     * Keyed by IdSolitud. A later entry with the same id replaces an earlier one here, while
     * mSolicitudes keeps both.
     */
    public HashMap<Integer, SolicitudNotificacionDto> mHashMapSolicitudes;

    public ArrayList<SolicitudNotificacionDto> mSolicitudes;


    public NoticacionDto(JSONObject json) {
        super(json);
    }


    @Override
    public void initVars() {
        mSolicitudes = new ArrayList<SolicitudNotificacionDto>();
        mHashMapSolicitudes = new HashMap<Integer, SolicitudNotificacionDto>();
    }

    @Override
    public void initModel(JSONObject json) {
        try {
            SolicitudesOfertadasAceptadas = getParamJsonArray(json, "Solicitudes");

            if (SolicitudesOfertadasAceptadas != null) {
                SolicitudNotificacionDto dto;
                // If any element fails to parse, the exception ends the loop and the entries read
                // so far stay in place.
                for (int i = 0, size = SolicitudesOfertadasAceptadas.length(); i < size; i++) {
                    dto = new SolicitudNotificacionDto(SolicitudesOfertadasAceptadas.getJSONObject(i));
                    mSolicitudes.add(dto);
                    mHashMapSolicitudes.put(dto.IdSolitud, dto);
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Compara con la notificacion anterior y devuelve la primera solicitud que cambio
     * segun el tipo de notificacion, o null si no hay ninguna.
     */
    public SolicitudNotificacionDto getSolicitud(int idTipoNotificacion, NoticacionDto notiAnterior) {
        SolicitudNotificacionDto sol = null;

        HashMap<Integer, SolicitudNotificacionDto> singleParentMap = null;

        // With no earlier notification the baseline stays null, and both cases return null.
        if (notiAnterior != null) {
            singleParentMap = notiAnterior.mHashMapSolicitudes;
        }

        switch (idTipoNotificacion) {
            case SOLICITUD_TOMADA:

                for (SolicitudNotificacionDto itemSolicitud : mSolicitudes) {
                    // Returns the first request in list order whose Estado is 2 or 3 and that was
                    // either absent before or had another Estado then. For example, a request at 1
                    // before and 3 now is returned.
                    if ((itemSolicitud.Estado == 2 || itemSolicitud.Estado == 3) && singleParentMap != null) {
                        if (!singleParentMap.containsKey(itemSolicitud.IdSolitud)) {
                            return itemSolicitud;

                        } else {
                            SolicitudNotificacionDto solAnterior = singleParentMap.get(itemSolicitud.IdSolitud);
                            if (solAnterior != null) {
                                if (solAnterior.Estado != 2 && solAnterior.Estado != 3) {
                                    return itemSolicitud;
                                }
                            }

                        }
                    }
                }

                break;

            case SOLICITUD_NUEVAS_OFERTAS:
                for (SolicitudNotificacionDto itemSolicitud : mSolicitudes) {
                    // Only requests with Estado 1 that already existed before qualify, and only if
                    // their offer count grew. For example, 2 offers before and 3 now returns it,
                    // while a request new in this payload is never returned here.
                    if (itemSolicitud.Estado == 1 && singleParentMap != null) {
                        if (singleParentMap.containsKey(itemSolicitud.IdSolitud)) {
                            SolicitudNotificacionDto solAnterior = singleParentMap.get(itemSolicitud.IdSolitud);
                            if (solAnterior != null) {
                                if (itemSolicitud.CantidadOfertas > solAnterior.CantidadOfertas) {
                                    return itemSolicitud;
                                }
                            }
                        }
                    }
                }
                break;

            default:
                break;

        }

        return sol;
    }


    /**
     * Adds older entries to the map only, never to mSolicitudes, and never overwrites an id
     * already present, so the current data wins.
     */
    public void addSolicitudesViejas(ArrayList<SolicitudNotificacionDto> solicitudesViejas) {
        for (SolicitudNotificacionDto solViejas : solicitudesViejas) {
            if (!mHashMapSolicitudes.containsKey(solViejas.IdSolitud)) {
                mHashMapSolicitudes.put(solViejas.IdSolitud, solViejas);
            }
        }
    }

    /**
     * Appends " ---- " after each request's JSON, so the string ends with the separator and is
     * empty when there are no requests.
     */
    public String getLog() {
        String log = "";
        for (SolicitudNotificacionDto solicitud : mSolicitudes) {
            log += solicitud.getJson() + " ---- ";

        }
        return log;
    }

}
