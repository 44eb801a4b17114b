/*
 * Maps the library product-detail screen's destinations to this app's company, cart,
 * order-confirmation and product-comment activities. It also supplies two fixed integer codes, 7
 * and 323, which the base class reads through the int getters.
 */
package flash.mirino.com;

import mirino.library.A_ProductoDetalleActivity;

public class E_ProductoDetalleActivity extends A_ProductoDetalleActivity
{
    @Override public Class<?> getEmpresaActivity() { return E_EmpresaActivity.class; }

    /**
     * Returns this class itself, so the detail destination resolves to the app's subclass rather
     * than to a library default.
     */
    @Override public Class<?> getE_ProductoDetalleActivity() { return E_ProductoDetalleActivity.class; }

    @Override public Class<?> getCarActivity() {  return CarActivity.class; }

    @Override public Class<?> getConfirmarPedidoActivity() { return E_ConfirmarPedidoActivity.class; }

    @Override public int getCarritoEditarPedidoActivityInt() { return 7; }

    @Override public Class<?> getComentarioProductoActivity() {  return ComentarioProductoActivity.class; }

    @Override public int getComentarioProductoActivityResult() { return 323; }
}
