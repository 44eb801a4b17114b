/*
 * Completes A_PremiosBingoActivity by pointing its getActivityProductoDetalle hook at the app's
 * E_ProductoDetalleActivity and taking configuration from ParentActivity's static getter.
 */
package flash.mirino.com.Bingo;

import mirino.library.MirinoConfiguracion;
import mirino.library.Bingo.A_PremiosBingoActivity;

import flash.mirino.com.E_ProductoDetalleActivity;
import flash.mirino.com.ParentActivity;

public class E_PremiosBingoActivity extends A_PremiosBingoActivity {
    @Override
    public Class<?> getActivityProductoDetalle() {
        return E_ProductoDetalleActivity.class;
    }

    @Override
    public MirinoConfiguracion getMirinoConfiguracion() {
        return ParentActivity.getMirinoConfiguracionStatic();
    }
}
