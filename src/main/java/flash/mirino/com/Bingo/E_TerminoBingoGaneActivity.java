/*
 * Completes A_TerminoBingoGaneActivity: getActivityPremios returns E_PremiosBingoActivity, the
 * same class E_HomeBingoActivity returns, and configuration comes from ParentActivity's static
 * getter.
 */
package flash.mirino.com.Bingo;

import mirino.library.MirinoConfiguracion;
import mirino.library.Bingo.A_TerminoBingoGaneActivity;

import flash.mirino.com.ParentActivity;

public class E_TerminoBingoGaneActivity extends A_TerminoBingoGaneActivity {
    @Override
    public Class<?> getActivityPremios() {
        return E_PremiosBingoActivity.class;
    }

    @Override
    public MirinoConfiguracion getMirinoConfiguracion() {
        return ParentActivity.getMirinoConfiguracionStatic();
    }
}
