/*
 * Points the library order-payment screen at this app's login and request-made activity classes.
 * It does this by overriding the base class's two class getters.
 */
package flash.mirino.com;

import mirino.library.A_PagarPedidoActivity;

import flash.mirino.com.LoginRegistro.E_LoginActivity;

public class E_PagarPedidoActivity extends A_PagarPedidoActivity
{
    @Override public Class<?> getE_LoginActivity() { return E_LoginActivity.class; }

    @Override public Class<?> getE_SolicitudRealizadaActivity() { return E_SolicitudRealizadaActivity.class; }
}
