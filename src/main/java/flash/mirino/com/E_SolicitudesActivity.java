/*
 * Supplies the library requests screen with every activity it can navigate to, including detail,
 * confirmation, delivery, movements, couriers, sales admin, registered stores and chats. Most
 * targets are this app's subclasses; delivery is the library class itself. The Hincha Fiel home
 * getter yields null, so this app provides no class for that destination.
 */
package flash.mirino.com;

import mirino.library.A_SolicitudesActivity;
import mirino.library.DomientregaActivity;

import flash.mirino.com.Chat.E_ChatMensajesActivity;
import flash.mirino.com.Chat.E_ChatsActivity;

public class E_SolicitudesActivity extends A_SolicitudesActivity
{
    @Override public Class<?> getE_SolicitudDetalleActivity() { return E_SolicitudDetalleActivity.class; }

    @Override public Class<?> getConfirmarPedidoActivity() { return E_ConfirmarPedidoActivity.class; }

    /**
     * Returns the library class directly, since no app-side subclass is referenced here.
     */
    @Override public Class<?> getDomientregaActivity() { return DomientregaActivity.class; }

    @Override public Class<?> getMovimientosActivity() { return MovimientosActivity.class; }

    @Override public Class<?> getDomiservicioActivity() { return DomiservicioActivity.class; }

    @Override public Class<?> getCarActivity() {  return CarActivity.class; }

    /**
     * Returns this same class, so a request list opened from here reuses this app's subclass.
     */
    @Override public Class<?> getSolicitudesActivity() { return E_SolicitudesActivity.class; }

    @Override public Class<?> getDomiciliariosActivity() { return DomiciliariosActivity.class; }

    @Override public Class<?> getAdminVentasActivity() { return AdminVentasActivity.class; }

    @Override public Class<?> getE_TiendasRegistradasActivity() { return E_TiendasRegistradasActivity.class; }

    @Override public Class<?> getE_ChatsActivity() { return E_ChatsActivity.class; }

    @Override public Class<?> getE_ChatMensajesActivity() { return E_ChatMensajesActivity.class; }

    @Override public Class<?> getE_HomeHinchaFielActivity() { return null; }
}
