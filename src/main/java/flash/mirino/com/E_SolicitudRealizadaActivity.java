/*
 * Tells the library request-made screen which app activities open the request detail and the home
 * screen.
 */
package flash.mirino.com;

import mirino.library.A_SolicitudRealizadaActivity;

public class E_SolicitudRealizadaActivity extends A_SolicitudRealizadaActivity
{
    @Override public Class<?> getSolicitudDetalleActivity() { return E_SolicitudDetalleActivity.class; }

    @Override public Class<?> getE_HomeMirinoActivity() { return E_HomeMirinoActivity.class; }
}
