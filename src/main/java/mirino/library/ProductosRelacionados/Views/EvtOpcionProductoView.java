/*
 * Declares two no-argument callbacks, one named for check options and one for radio options.
 */
package mirino.library.ProductosRelacionados.Views;

public interface EvtOpcionProductoView
{
    void onEvtOpcionProductoViewCheck();
    void onEvtOpcionProductoViewRadio();
}
