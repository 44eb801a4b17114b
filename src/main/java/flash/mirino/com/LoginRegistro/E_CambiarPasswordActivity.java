/*
 * Password-change screen from the library, pointed at the app's E_ValidarCodigoActivity for code
 * validation.
 */
package flash.mirino.com.LoginRegistro;

import mirino.library.LoginRegistro.A_CambiarPasswordActivity;

public class E_CambiarPasswordActivity extends A_CambiarPasswordActivity {

    @Override
    public Class<?> getE_ValidarCodigoActivity() {
        return E_ValidarCodigoActivity.class;
    }
}
