/*
 * Extends the library all-categories screen to tint the status bar and to open this app's category
 * activity.
 */
package flash.mirino.com;

import mirino.library.A_TodasCategoriasActivity;

import android.os.Bundle;

public class E_TodasCategoriasActivity extends A_TodasCategoriasActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Any exception from tinting is swallowed, so a failure leaves the default status bar
        // color and never aborts creation.
        try
        {
            changeStatusColor(R.color.colorPrimaryDark);
        }
        catch (Exception ignored){}
    }

    @Override public Class<?> getE_CategoriaActivity() { return E_CategoriaActivity.class; }
}
