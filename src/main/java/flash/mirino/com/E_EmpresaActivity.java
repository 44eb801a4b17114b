/*
 * Adapts the library's company screen to this app by returning the concrete screens it may open:
 * chat, splash, categories, company detail, product detail, search, cart editing, cart, home and
 * login. Each method only returns a class and holds no state.
 */
package flash.mirino.com;

import mirino.library.A_EmpresaActivity;

import flash.mirino.com.Chat.E_ChatMensajesActivity;
import flash.mirino.com.LoginRegistro.E_LoginActivity;

public class E_EmpresaActivity extends A_EmpresaActivity {
    @Override
    public Class<?> getE_ChatMensajesActivity() {
        return E_ChatMensajesActivity.class;
    }

    @Override
    public Class<?> getSplashActivity() {
        // The splash entry used from here is the app's extended splash screen.
        return SplashActivityExt.class;
    }

    @Override
    public Class<?> getE_TodasCategoriasActivity() {
        return E_TodasCategoriasActivity.class;
    }

    @Override
    public Class<?> getEmpresaDetalleActivity() {
        return EmpresaDetalleActivity.class;
    }

    @Override
    public Class<?> getE_ProductoDetalleActivity() {
        return E_ProductoDetalleActivity.class;
    }

    @Override
    public Class<?> getBuscarProductosActivity() {
        return E_BuscarProductosActivity.class;
    }

    @Override
    public Class<?> getCarritoEditarPedidoActivity() {
        return CarritoEditarPedidoActivity.class;
    }

    @Override
    public Class<?> getE_CategoriaActivity() {
        return E_CategoriaActivity.class;
    }

    @Override
    public Class<?> getCarActivity() {
        return CarActivity.class;
    }

    @Override
    public Class<?> getE_EmpresaActivity() {
        return E_EmpresaActivity.class;
    }

    @Override
    public Class<?> getHomeActivity() {
        return E_HomeMirinoActivity.class;
    }

    @Override
    public Class<?> getLoginActivity() {
        return E_LoginActivity.class;
    }
}
