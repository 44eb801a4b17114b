/*
 * Completes A_BingoDetalleActivity for this app: its two class hooks return E_BingoJuegoActivity
 * and E_SeleccionarTablasActivity, and its configuration hook returns ParentActivity's static
 * configuration.
 */
package flash.mirino.com.Bingo;

import mirino.library.MirinoConfiguracion;
import mirino.library.Bingo.A_BingoDetalleActivity;

import flash.mirino.com.ParentActivity;

public class E_BingoDetalleActivity extends A_BingoDetalleActivity {
    @Override
    public Class<?> getActivityBingoJuego() {
        return E_BingoJuegoActivity.class;
    }

    @Override
    public Class<?> getActivitySeleccionarTablas() {
        return E_SeleccionarTablasActivity.class;
    }

    @Override
    public MirinoConfiguracion getMirinoConfiguracion() {
        return ParentActivity.getMirinoConfiguracionStatic();
    }
}
