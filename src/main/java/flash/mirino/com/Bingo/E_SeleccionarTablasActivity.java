/*
 * Completes A_SeleccionarTablasActivity: getActivityJuego returns E_BingoJuegoActivity, the same
 * class E_BingoDetalleActivity returns, and configuration comes from ParentActivity's static
 * getter.
 */
package flash.mirino.com.Bingo;

import mirino.library.MirinoConfiguracion;
import mirino.library.Bingo.A_SeleccionarTablasActivity;

import flash.mirino.com.ParentActivity;

public class E_SeleccionarTablasActivity extends A_SeleccionarTablasActivity {
    @Override
    public Class<?> getActivityJuego() {
        return E_BingoJuegoActivity.class;
    }

    @Override
    public MirinoConfiguracion getMirinoConfiguracion() {
        return ParentActivity.getMirinoConfiguracionStatic();
    }
}
