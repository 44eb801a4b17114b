/*
 * Code-validation screen that adds nothing to A_ValidarCodigoActivity.
 */
package flash.mirino.com.LoginRegistro;

import mirino.library.LoginRegistro.A_ValidarCodigoActivity;

public class E_ValidarCodigoActivity extends A_ValidarCodigoActivity {
}
