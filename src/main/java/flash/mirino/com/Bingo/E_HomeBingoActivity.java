/*
 * Completes A_HomeBingoActivity by returning E_BingosActivity and E_PremiosBingoActivity from its
 * two class hooks, and ParentActivity's static configuration from the third hook.
 */
package flash.mirino.com.Bingo;

import mirino.library.MirinoConfiguracion;
import mirino.library.Bingo.A_HomeBingoActivity;

import flash.mirino.com.ParentActivity;

public class E_HomeBingoActivity extends A_HomeBingoActivity {

    @Override
    public Class<?> getActivityBingos() {
        return E_BingosActivity.class;
    }

    @Override
    public Class<?> getActivityPremios() {
        return E_PremiosBingoActivity.class;
    }

    @Override
    public MirinoConfiguracion getMirinoConfiguracion() {
        return ParentActivity.getMirinoConfiguracionStatic();
    }
}
