/*
 * Completes A_BingosActivity for this app by returning E_BingoDetalleActivity from its detail hook
 * and ParentActivity's static configuration from the other hook.
 */
package flash.mirino.com.Bingo;

import mirino.library.MirinoConfiguracion;
import mirino.library.Bingo.A_BingosActivity;

import flash.mirino.com.ParentActivity;

public class E_BingosActivity extends A_BingosActivity {
    @Override
    public Class<?> getActivityBingoDetalle() {
        return E_BingoDetalleActivity.class;
    }

    @Override
    public MirinoConfiguracion getMirinoConfiguracion() {
        return ParentActivity.getMirinoConfiguracionStatic();
    }
}
