/*
 * Completes A_BingoJuegoActivity for this app: the two class hooks return
 * E_PromocionesJuegoActivity and E_TerminoBingoGaneActivity, and configuration comes from
 * ParentActivity's static getter.
 */
package flash.mirino.com.Bingo;

import mirino.library.MirinoConfiguracion;
import mirino.library.Bingo.A_BingoJuegoActivity;

import flash.mirino.com.ParentActivity;

public class E_BingoJuegoActivity extends A_BingoJuegoActivity {
    @Override
    public Class<?> getActivityPromociones() {
        return E_PromocionesJuegoActivity.class;
    }

    @Override
    public Class<?> getActivityTerminoGane() {
        return E_TerminoBingoGaneActivity.class;
    }

    @Override
    public MirinoConfiguracion getMirinoConfiguracion() {
        return ParentActivity.getMirinoConfiguracionStatic();
    }
}
