/*
 * Points the library gift-list screen at this app's own product detail activity class.
 */
package flash.mirino.com;

import mirino.library.A_MisRegalosActivity;

public class E_MisRegalosActivity extends A_MisRegalosActivity
{
    @Override public Class<?> getE_ProductoDetalleActivity() { return E_ProductoDetalleActivity.class; }
}
