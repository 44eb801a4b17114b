/*
 * Gives the library dispatch-zone requests screen the library map activity and this app's request
 * detail activity.
 */
package flash.mirino.com;

import mirino.library.AdminProductos.A_SolicitudesZonaDespachoActivity;
import mirino.library.MapsActivity;

public class E_SolicitudesZonaDespachoActivity extends A_SolicitudesZonaDespachoActivity
{
    @Override public Class<?> getMapsActivity() { return MapsActivity.class; }

    @Override public Class<?> getSolicitudDetalleActivity() { return E_SolicitudDetalleActivity.class; }
}
