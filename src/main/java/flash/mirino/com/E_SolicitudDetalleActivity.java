/*
 * Connects the library request-detail screen to this app's login, comment, chat, cart-edit,
 * order-tracking and home activities. Each getter returns a fixed class, so the base screen's
 * navigation choices are fixed here at compile time.
 */
package flash.mirino.com;

import mirino.library.AE_SolicitudImagenesActivity;
import mirino.library.A_SolicitudDetalleActivity;
import mirino.library.MapsActivity;

import flash.mirino.com.Chat.E_ChatMensajesActivity;
import flash.mirino.com.LoginRegistro.E_LoginActivity;

public class E_SolicitudDetalleActivity extends A_SolicitudDetalleActivity
{
    @Override public Class<?> getE_LoginActivity() { return E_LoginActivity.class; }

    @Override public Class<?> getComentarioSolicitudActivity() { return ComentarioSolicitudActivity.class; }

    @Override public Class<?> getE_ChatMensajesActivity() { return E_ChatMensajesActivity.class; }

    /**
     * This getter and the map getter below return library activity classes directly rather than
     * app-side subclasses.
     */
    @Override public Class<?> getSolicitudImagenesActivity() { return AE_SolicitudImagenesActivity.class; }

    @Override public Class<?> getMapsActivity() { return MapsActivity.class; }

    @Override public Class<?> getCarritoEditarPedidoActivity() { return CarritoEditarPedidoActivity.class; }

    @Override public Class<?> getSeguirPedidoActivity() { return SeguirPedidoActivity.class; }

    /**
     * The home target is the Mirino home screen, so leaving this screen returns there.
     */
    @Override public Class<?> getHomeActivity() { return E_HomeMirinoActivity.class; }
}
