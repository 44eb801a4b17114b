/*
 * Collects photos of the front and back of the current user's identity card and submits a
 * beneficiary registration for that user. Each photo is picked through MultimediaSubirArchivos
 * under request code 231, and the chosen local path is kept in a static field and previewed. On
 * send, validate checks the conditions, and then any local photos are uploaded one at a time,
 * front before back. The chain runs through onEvtUploadedFile, which stores each returned url on
 * the user and then starts the next step. The last step calls the registration endpoint, and a
 * successful reply opens getNextActivity().
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.UploadImageFile.ClsFileUpload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public abstract class A_RegistroBeneficiarioActivity extends MirinoActivity {

    private ImageView imgFotoCedulaFrente, imgFotoCedulaAtras ;
    /**
     * These paths are static, so they survive recreation of the activity; onCreate clears them
     * only on a fresh start. An empty string means no local photo was picked for that side.
     */
    private static String pathCedulaFrontal = "";
    private static String pathCedulaAtras = "";


    @Override
    public int getIdLayout() {
        return R.layout.registro_beneficiario_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);

        if (savedInstanceState == null) {
            pathCedulaFrontal = pathCedulaAtras = "";
        }

        imgFotoCedulaFrente = (ImageView) findViewById(R.id.imgFotoCedulaFrente);
        imgFotoCedulaAtras = (ImageView) findViewById(R.id.imgFotoCedulaAtras);

        // Sides already stored on the user are previewed, and validate accepts them in place of a
        // new photo.
        if(!Utilss.isEmpty(getUsuario(false).CedulaFrontal)) {
            loadImage(imgFotoCedulaFrente, 500, 300, getUsuario(false).CedulaFrontal, false);
        }
        if(!Utilss.isEmpty(getUsuario(false).CedulaAtras)) {
            loadImage(imgFotoCedulaAtras, 500, 300, getUsuario(false).CedulaAtras, false);
        }

        findViewById(R.id.btnEditarPerfil).setOnClickListener( mOnClickListener );
        findViewById(R.id.btnFotoCedulaFrente).setOnClickListener( mOnClickListener );
        findViewById(R.id.btnFotoCedulaAtras).setOnClickListener( mOnClickListener );
        findViewById(R.id.btnEnviar).setOnClickListener( mOnClickListener );
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Each photo button passes its own view id, as a string, as IdSolicitud, so
            // onActivityResult can tell which side the picked file belongs to.
            if(id == R.id.btnFotoCedulaFrente) {
                MultimediaSubirArchivos.resetVars();
                getImagen(""+id, null);
            } else if(id == R.id.btnFotoCedulaAtras) {
                MultimediaSubirArchivos.resetVars();
                getImagen(""+id, null);
            } else if(id == R.id.btnEditarPerfil) {
                Intent intent = new Intent(getApplicationContext(), UsuarioActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                // onActivityResult in this class acts only on request code 231; the result for
                // code 2 is left to super.
                callIntentForResult(intent, 2);
            } else if(id == R.id.btnEnviar) {
                if(validate()) {
                    showFragmentDialog(DialogLoad.TAG, "");
                    // Only the first upload starts here: the front if it has a local path,
                    // otherwise the back. If neither side has a local path, both are already
                    // stored, so the endpoint is called at once.
                    if(!Utilss.isEmpty(pathCedulaFrontal)) {
                        subirFoto(pathCedulaFrontal, true);
                    } else if(!Utilss.isEmpty(pathCedulaAtras)) {
                        subirFoto(pathCedulaAtras, false);
                    } else {
                        requestEndPoint();
                    }
                }
            }
        }
    };

    private void subirFoto(String path, boolean frontal) {
        // frontal is passed as userData, so onEvtUploadedFile knows which side the returned url
        // belongs to.
        uploadFile(new ClsFileUpload(2, path), getEndpoints().subirFotoCedula(getUsuario(false).IdUsuario, frontal), frontal);
    }

    @Override
    public void onEvtUploadedFile(boolean error, String path, String url, Object userData) {
        super.onEvtUploadedFile(error, path, url, userData);
        if(!error) {
            // userData tells whether the uploaded photo was the front side
            if((boolean) userData) {
                getUsuario(false).CedulaFrontal = url;
                // The url is written to the user and saved before the next step starts, so the
                // side that was uploaded is kept even if a later step fails.
                login(getUsuario(false).getBuildJson());
                getUsuario(true);
                if (Utilss.isEmpty(pathCedulaAtras)) {
                    requestEndPoint();
                } else {
                    subirFoto(pathCedulaAtras, false);
                }
                // This return skips cancelFragmentDialog, so the load dialog stays up while the
                // back upload or the request runs.
                return;
            } else {
                getUsuario(false).CedulaAtras = url;
                login(getUsuario(false).getBuildJson());
                getUsuario(true);
                requestEndPoint();
            }
        } else {
            // A failed upload stops the chain: no later upload or registration request is made.
            showToast(getString(R.string.error_subir_imagen));
        }
        cancelFragmentDialog(DialogLoad.TAG);
    }

    private void validateRequestEndpoint() {
        if(isOnline()) {
            showFragmentDialog(DialogLoad.TAG, "");
            requestEndPoint();
        } else {
            addSnack();
        }
    }

    /**
     * Reached from the send button when no upload is needed, or after the last upload finishes;
     * the reply arrives in mEvtConexionUtil.
     */
    public void requestEndPoint() {
        cancelRequest();
        request(getEndpoints().registrarBeneficiario(null, getUsuario(false).IdUsuario), mEvtConexionUtil);
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int petitionCode, boolean error, Object response, Object[] args, Object userData) {
            // Only petition code 86 is acted on, but every callback closes the load dialog.
            if(petitionCode == 86) {
                if(!error) {
                    showToast(getString(R.string.enviado_form), 0);
                    // finish runs before the next screen opens, so going back from that screen
                    // does not return here.
                    finish();
                    callIntent(new Intent(getApplicationContext(), getNextActivity()));
                } else {
                    showToast(getString(R.string.error_envio_form));
                }
            }
            cancelFragmentDialog(DialogLoad.TAG);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 231) {
            if (resultCode == Activity.RESULT_OK) {
                // When request is true, the picker is opened again with the returned path;
                // otherwise the path is the final file for the button id in IdSolicitud.
                boolean donde = data.getExtras().getBoolean("request", false);
                String idSolicitud = data.getExtras().getString("IdSolicitud", "");
                String path = data.getExtras().getString("path", "");
                if (donde) {
                    getImagen(idSolicitud, path);
                } else {
                    LogsUtil.log("EL PATH ", "---> " + path);
                    // IdSolicitud is the button id that getImagen received as ""+id, so it parses
                    // back to R.id.btnFotoCedulaFrente or R.id.btnFotoCedulaAtras.
                    int id = Integer.parseInt(idSolicitud);
                    if(id == R.id.btnFotoCedulaFrente) {
                        pathCedulaFrontal = path;
                        loadImage(imgFotoCedulaFrente, 500, 300, new File(path), false);
                    } else if(id == R.id.btnFotoCedulaAtras) {
                        pathCedulaAtras = path;
                        loadImage(imgFotoCedulaAtras, 500, 300, new File(path), false);
                    }
                }
            }
        }
    }

    /**
     * The checks run in order: online, profile image, front side, back side; the first one that
     * fails shows its toast and returns false. For example, with no front path but a stored
     * CedulaFrontal, and a back path set, the result is true.
     */
    private boolean validate() {
        if(isOnline()) {
            if(!Utilss.isEmpty(getUsuario(false).Imagen)) {
                if(!Utilss.isEmpty(pathCedulaFrontal) || !Utilss.isEmpty(getUsuario(false).CedulaFrontal)) {
                    if (!Utilss.isEmpty(pathCedulaAtras) || !Utilss.isEmpty(getUsuario(false).CedulaAtras)) {
                        return true;
                    } else {
                        showToast(getString(R.string.toma_foto_atras), 1);
                    }
                } else {
                    showToast(getString(R.string.toma_foto_frontal), 1);
                }
            } else {
                showToast(getString(R.string.actualizar_foto));
            }
        } else {
            showToast(getString(R.string.error_internet));
        }
        return false;
    }

    /**
     * path is null on the first launch from a button, and set only when the picker asks to be
     * reopened. mode uses the same 231 as the request code.
     */
    public void getImagen(String IdSolicitud, String path) {
        Intent intent = new Intent(this, MultimediaSubirArchivos.class);
        Bundle bundle = new Bundle();
        if (path != null) {
            bundle.putString("path", path);
        }
        bundle.putInt("mode", 231);
        bundle.putString("IdSolicitud", IdSolicitud);
        intent.putExtras(bundle);
        callIntentForResult(intent, 231);
    }
}
