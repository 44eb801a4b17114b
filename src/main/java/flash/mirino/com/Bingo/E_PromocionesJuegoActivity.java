/*
 * Completes A_PromocionesJuegoActivity by pointing its getActivityProductoDetalle hook at the
 * app's E_ProductoDetalleActivity and taking configuration from ParentActivity's static getter.
 */
package flash.mirino.com.Bingo;

import mirino.library.MirinoConfiguracion;
import mirino.library.Bingo.A_PromocionesJuegoActivity;

import flash.mirino.com.E_ProductoDetalleActivity;
import flash.mirino.com.ParentActivity;

public class E_PromocionesJuegoActivity extends A_PromocionesJuegoActivity {
    @Override
    public Class<?> getActivityProductoDetalle() {
        return E_ProductoDetalleActivity.class;
    }

    @Override
    public MirinoConfiguracion getMirinoConfiguracion() {
        return ParentActivity.getMirinoConfiguracionStatic();
    }
}
