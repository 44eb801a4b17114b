/*
 * Gives the library company-branches screen this app's company activity class.
 */
package flash.mirino.com;

import mirino.library.Sedes.A_SedesEmpresaActivity;

public class E_SedesActivity extends A_SedesEmpresaActivity
{
    @Override public Class<?> getEmpresaActivity() { return E_EmpresaActivity.class; }
}
