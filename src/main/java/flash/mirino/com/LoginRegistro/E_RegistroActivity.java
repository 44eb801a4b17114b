/*
 * Registration screen that gives the library base a version string and the MirinoConfiguracion
 * from getMirinoConfiguracion().
 */
package flash.mirino.com.LoginRegistro;

import mirino.library.MirinoConfiguracion;
import mirino.library.LoginRegistro.A_RegistroActivity;

public class E_RegistroActivity extends A_RegistroActivity {

    @Override
    public String _getVersionApp() {
        return getVersionApp2() +"";
    }

    @Override
    public MirinoConfiguracion _getConfig() {
        return getMirinoConfiguracion();
    }

    //////////////////////////
    //// LUGAR ESPECIFICO  //
    ////////////////////////

    public int getVersionApp2() {
        // Fixed version number that _getVersionApp turns into the string "57".
        return 57;
    }
}
