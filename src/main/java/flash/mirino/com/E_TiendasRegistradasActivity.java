/*
 * Extends the library registered-stores screen by tinting the status bar with the app's dark
 * primary color. It also routes the dispatch-zone destination to this app's subclass.
 */
package flash.mirino.com;

import mirino.library.A_TiendasRegistradasActivity;

import android.os.Bundle;

public class E_TiendasRegistradasActivity extends A_TiendasRegistradasActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this tint is applied once base creation has finished.
        changeStatusColor(R.color.colorPrimaryDark);
    }

    @Override
    public Class<?> getE_SolicitudesZonaDespachoActivity()
    {
        return E_SolicitudesZonaDespachoActivity.class;
    }
}
