/*
 * Configures the inherited media picker screen from intent extras for one of two modes. Upload
 * mode relabels the accept button and opens the camera at once when no file is chosen yet.
 * Get-file mode removes the video option. The solo_galeria flag hides the camera button and opens
 * the gallery directly. Results carry the mode and URL, and onSendResult returns true only in
 * get-file mode.
 */
package mirino.library;

import mirino.library.Utils.Multimedia.MultimediaActivity;

import android.os.Bundle;
import android.view.View;

public class MultimediaSubirArchivos extends MultimediaActivity {
    public static final int MODE_UPLOAD_FILE = 4432, MODE_GET_FILE = 231;
    private int mode;
    private String json = "", mUrl = "";
    private boolean auto = true, solo_galeria = false;
    private View container_btnSeleccionarImagen, container_btnTomarFoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            // The default of -1 matches neither mode constant, so without this extra neither
            // branch below runs.
            mode = getIntent().getExtras().getInt("mode", -1);
            json = getIntent().getExtras().getString("json", "");
            IdSolicitud = getIntent().getExtras().getString("IdSolicitud", "");
            auto = getIntent().getExtras().getBoolean("auto", true);
            solo_galeria = getIntent().getExtras().getBoolean("solo_galeria", false);
        }
        findViewById(R.id.toolbar_icon).setVisibility(View.GONE);

        container_btnSeleccionarImagen = findViewById(R.id.container_btnSeleccionarImagen);
        container_btnTomarFoto = findViewById(R.id.container_btnTomarFoto);

        if (solo_galeria) {
            container_btnTomarFoto.setVisibility(View.GONE);
            container_btnSeleccionarImagen.setVisibility(View.VISIBLE);
        }

        if (mode == MODE_UPLOAD_FILE) {
            getBtnAceptar().setText(getString(R.string.subir_archivo));
            // mPath belongs to the parent class; the camera starts only when no file has been
            // selected yet, so reopening with a file keeps it.
            if (mPath.length() == 0) {
                mPathCamera = "";
                mPathCamera = choosePhotoFromCamera();
            }
        } else if (mode == MODE_GET_FILE) {
            quitSeleccionarVideo();
            if (mPath.length() == 0) {
                mPathCamera = "";
            }
        }

        // Runs after the mode branches, so in upload mode with solo_galeria both the camera and
        // the gallery may be launched.
        if (solo_galeria) {
            choosePhotoFromGallery();
        }
    }

    @Override
    public void onRequestArgsResult(Bundle bundle) {
        super.onRequestArgsResult(bundle);
        bundle.putInt("mode", mode);
        bundle.putString("url", mUrl);
    }

    @Override
    public boolean onSendResult(String Path) {
        // 231 is MODE_GET_FILE, so only that mode reports true.
        return mode == 231;
    }
}
