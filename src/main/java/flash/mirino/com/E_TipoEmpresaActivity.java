/*
 * Resolves every navigation destination of the library company-type screen to a concrete class:
 * search, splash, company, branches, login, product detail, cart, requests, couriers, sales,
 * stores, chats and home. Most return this app's subclasses, while delivery returns a library
 * class. The Hincha Fiel home getter returns null, so no class is supplied for it.
 */
package flash.mirino.com;

import mirino.library.A_TipoEmpresaActivity;
import mirino.library.DomientregaActivity;

import flash.mirino.com.Chat.E_ChatMensajesActivity;
import flash.mirino.com.Chat.E_ChatsActivity;
import flash.mirino.com.LoginRegistro.E_LoginActivity;

public class E_TipoEmpresaActivity extends A_TipoEmpresaActivity
{
    @Override public Class<?> getBuscarProductosActivity() { return E_BuscarProductosActivity.class; }

    /**
     * Splash resolves to the extended splash activity, not to a plain splash class.
     */
    @Override public Class<?> getSplashActivity() { return SplashActivityExt.class; }

    /**
     * Both product-detail getters, this one and the one below, resolve to the same app class.
     */
    @Override public Class<?> getE_ProductoDetalleActivity2() { return E_ProductoDetalleActivity.class; }

    @Override public Class<?> getE_SedesActivity() { return E_SedesActivity.class; }

    @Override public Class<?> getLoginActivity() { return E_LoginActivity.class; }

    @Override public Class<?> getEmpresaActivity() { return E_EmpresaActivity.class; }

    @Override public Class<?> getProductoDetalleActivity() { return E_ProductoDetalleActivity.class; }

    @Override public Class<?> getConfirmarPedidoActivity() { return E_ConfirmarPedidoActivity.class; }

    @Override public Class<?> getDomientregaActivity() { return DomientregaActivity.class; }

    @Override public Class<?> getMovimientosActivity() { return MovimientosActivity.class; }

    @Override public Class<?> getDomiservicioActivity() { return DomiservicioActivity.class; }

    @Override public Class<?> getCarActivity() {  return CarActivity.class; }

    @Override public Class<?> getSolicitudesActivity() { return E_SolicitudesActivity.class; }

    @Override public Class<?> getDomiciliariosActivity() { return DomiciliariosActivity.class; }

    @Override public Class<?> getAdminVentasActivity() { return AdminVentasActivity.class; }

    @Override public Class<?> getE_TiendasRegistradasActivity() { return E_TiendasRegistradasActivity.class; }

    @Override public Class<?> getE_ChatsActivity() { return E_ChatsActivity.class; }

    @Override public Class<?> getE_ChatMensajesActivity() { return E_ChatMensajesActivity.class; }

    @Override public Class<?> getHomeActivity() { return E_HomeMirinoActivity.class; }

    @Override public Class<?> getE_HomeHinchaFielActivity() { return null; }
}
