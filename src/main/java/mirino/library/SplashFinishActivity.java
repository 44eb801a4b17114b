/*
 * Shows a full-screen image for a fixed pause, then closes itself with RESULT_OK. The image URL
 * comes from the optional "Imagen" extra and defaults to an empty string. An AsyncTask sleeps 3.5
 * seconds off the main thread, then onPostExecute sets the result and finishes on the UI thread.
 */
package mirino.library;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

public class SplashFinishActivity extends MirinoActivity
{
    public static final int SHOW_SPLASH = 3888;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //--------------------------------------------------------------------------------
        //Inicio
        //--------------------------------------------------------------------------------
        setContentView(R.layout.activity_splash_finish);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        changeStatusColor(R.color.colorPrimaryDark);

        String imagen = "";

        if(getIntent().getExtras() != null)
            imagen = getIntent().getExtras().getString("Imagen", "");

        loadImageBackgroundWeb(R.id.imagen, imagen, true);

        AsyncTask task = new AsyncTask<String, String, String>()
        {
            @Override
            protected String doInBackground(String... strings)
            {
                // An interrupted sleep is swallowed, so the activity simply finishes early.
                try{ Thread.sleep(3500); }catch (Exception ex){}
                return null;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                //Todo acabo perfectamente
                setResult(RESULT_OK);
                finish();
            }
        };
        task.execute();
    }
}
