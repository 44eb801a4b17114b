/*
 * Loads the stored user into editable fields, sends edited data through an endpoint request, and
 * uploads a new photo chosen in MultimediaSubirArchivos. The click listener starts both flows.
 * Saving goes through validate, then requestEndPoint, then mEvtConexionUtil. Picking a photo goes
 * out as a result request, and onActivityResult starts the upload that onEvtUploadedFile answers.
 * Both flows end by storing mUsuario again with login, so the stored user matches what the screen
 * edited. The loader shown before each network call is removed in that call's callback.
 */
package mirino.library;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.UsuarioDto;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.UploadImageFile.ClsFileUpload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;

/**
 * Profile of the signed-in user: personal data (movil/registrarInfoPersona) and profile photo
 * (movil/SetImagenusuario). Extras: "type" 1 when data must be completed (started for result,
 * RESULT_OK once saved) or 2 for the profile; "actualizarImagen" opens the photo picker at once.
 */
public class UsuarioActivity extends MirinoActivity {

    /**
     * Values of the "type" extra; only TYPE_ACTUALIZAR_INFO is ever compared, and it only adds the
     * toast shown on opening.
     */
    public static final int TYPE_ACTUALIZAR_INFO = 1;
    public static final int TYPE_PERFIL = 2;
    /**
     * Serves as both the picker's request code and its "mode" extra, so onActivityResult reacts
     * only to results from this picker.
     */
    private static final int GET_IMAGEN = 231;

    private int type = TYPE_PERFIL;
    private UsuarioDto mUsuario;
    private ImageView imgUsuario;
    private EditText txtNombre, txtApellido, txtIdentificacion, txtTelefono, txtDireccion, txtBarrio;

    @Override
    public int getIdLayout() {
        return R.layout.activity_usuario;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(R.id.toolbar, R.id.toolbar_content, -1, true, true);

        mUsuario = getUsuario(true);
        // The profile needs a signed-in user; callers only open it after login.
        if (mUsuario == null) {
            finish();
            return;
        }

        boolean actualizarImagen = false;
        // Without extras the defaults give a plain profile and the picker is not opened.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type", TYPE_PERFIL);
            actualizarImagen = getIntent().getExtras().getBoolean("actualizarImagen", false);
        }

        imgUsuario = (ImageView) findViewById(R.id.imgUsuario);
        txtNombre = (EditText) findViewById(R.id.txtNombre);
        txtApellido = (EditText) findViewById(R.id.txtApellido);
        txtIdentificacion = (EditText) findViewById(R.id.txtIdentificacion);
        txtTelefono = (EditText) findViewById(R.id.txtTelefono);
        txtDireccion = (EditText) findViewById(R.id.txtDireccion);
        txtBarrio = (EditText) findViewById(R.id.txtBarrio);

        txtNombre.setText(mUsuario.Nombre);
        txtApellido.setText(mUsuario.Apellido);
        txtIdentificacion.setText(mUsuario.Identificacion);
        txtTelefono.setText(mUsuario.Telefono);
        txtDireccion.setText(mUsuario.Direccion);
        txtBarrio.setText(mUsuario.Barrio);
        // The photo's update time goes with the no-cache load, and onEvtUploadedFile changes that
        // time on every upload.
        if (!Utilss.isEmpty(mUsuario.Imagen)) {
            loadImageNoCache(imgUsuario, 250, 250, mUsuario.Imagen, mUsuario.getFechaActualizacionImagen());
        }
        if (type == TYPE_ACTUALIZAR_INFO) {
            showToast(getString(R.string.necesitas_actualizar_info));
        }

        imgUsuario.setOnClickListener(mOnClickListener);
        findViewById(R.id.btnCambiarFoto).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnGuardar).setOnClickListener(mOnClickListener);

        // A null savedInstanceState means a first creation, so a rotation or restore does not open
        // the picker again.
        if (actualizarImagen && savedInstanceState == null) {
            MultimediaSubirArchivos.resetVars();
            getImagen(null);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgUsuario || id == R.id.btnCambiarFoto) {
                MultimediaSubirArchivos.resetVars();
                getImagen(null);
            } else if (id == R.id.btnGuardar) {
                if (validate()) {
                    requestEndPoint();
                }
            }
        }
    };

    /**
     * Name, last name and phone are required: the home screen asks for the name and the order
     * confirmation for the phone.
     */
    private boolean validate() {
        boolean ok = true;
        // Identification, address and neighbourhood may stay empty. Each required field has its
        // old error cleared first, and all are checked so every empty one is marked, not just the
        // first.
        EditText[] requeridos = {txtNombre, txtApellido, txtTelefono};
        for (EditText txt : requeridos) {
            txt.setError(null);
            if (Utilss.isEmpty(txt.getText().toString().trim())) {
                txt.setError(getString(R.string.campo_requerido));
                ok = false;
            }
        }
        // The connectivity check runs only when the fields pass, so at most one toast is shown.
        if (!ok) {
            showToast(getString(R.string.faltan_campos));
        } else if (!isOnline()) {
            showToast(getString(R.string.error_internet));
            ok = false;
        }
        return ok;
    }

    private void requestEndPoint() {
        // Trimmed text is copied into mUsuario before sending; if the request fails these edits
        // stay in memory but login does not store them.
        mUsuario.Nombre = txtNombre.getText().toString().trim();
        mUsuario.Apellido = txtApellido.getText().toString().trim();
        mUsuario.Identificacion = txtIdentificacion.getText().toString().trim();
        mUsuario.Telefono = txtTelefono.getText().toString().trim();
        mUsuario.Direccion = txtDireccion.getText().toString().trim();
        mUsuario.Barrio = txtBarrio.getText().toString().trim();
        // The current city is used only when the user has no municipality, so an existing one is
        // kept.
        if (Utilss.isEmpty(mUsuario.IdMunicipio)) {
            mUsuario.IdMunicipio = getIdCiudad();
        }
        showLoader();
        cancelRequest();
        request(getEndpoints().actualizarInfoExtraUsuario(null, mUsuario), mEvtConexionUtil);
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int tag, boolean error, Object errorvo, Object[] args, Object response) {
            // Only tag 12 is handled here.
            switch (tag) {
                case 12:
                    quitLoader();
                    if (error) {
                        // A String response is shown as is; any other response falls back to the
                        // generic error text.
                        showToast(response instanceof String ? (String) response : getString(R.string.error_actualizar));
                    } else {
                        // The stored user keeps its tokens; only the edited data changes.
                        mUsuario.ActualizarInfo = false;
                        login(mUsuario.getBuildJson());
                        showToast(getString(R.string.info_actualizada));
                        // Both types close the screen after saving; RESULT_OK tells a caller that
                        // started it for result that the data was saved.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * A non-null path is handed back to the picker when it asked to be reopened; the "IdSolicitud"
     * extra is always empty from here.
     */
    public void getImagen(String path) {
        Intent intent = new Intent(this, MultimediaSubirArchivos.class);
        Bundle bundle = new Bundle();
        if (path != null) {
            bundle.putString("path", path);
        }
        bundle.putInt("mode", GET_IMAGEN);
        bundle.putString("IdSolicitud", "");
        intent.putExtras(bundle);
        callIntentForResult(intent, GET_IMAGEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_IMAGEN && resultCode == Activity.RESULT_OK) {
            // A missing path reads as empty, and then nothing happens unless "request" is true.
            String path = data.getExtras().getString("path", "");
            // "request" asks to reopen the picker with the returned path.
            if (data.getExtras().getBoolean("request", false)) {
                getImagen(path);
            } else if (!Utilss.isEmpty(path)) {
                // Shows the local file at once, before the upload finishes; the loader stays until
                // onEvtUploadedFile.
                loadImage(imgUsuario, 250, 250, new File(path), true);
                showLoader();
                uploadFile(new ClsFileUpload(2, path), getEndpoints().subirImagenUsuario(mUsuario.IdUsuario), null);
            }
        }
    }

    @Override
    public void onEvtUploadedFile(boolean error, String mensaje, String url, Object args) {
        super.onEvtUploadedFile(error, mensaje, url, args);
        quitLoader();
        if (!error && !Utilss.isEmpty(url)) {
            mUsuario.Imagen = url;
            // Stores the upload time in milliseconds as text, so the next no-cache load sees a new
            // update time.
            mUsuario.FechaActualizacionImagen = "" + System.currentTimeMillis();
            login(mUsuario.getBuildJson());
            REFRESH_AVATAR = true;
            LogsUtil.log("imagenUsuario", url);
            showToast(getString(R.string.foto_actualizada));
            // Callers waiting for the photo (bingo) read the stored user on return.
            setResult(Activity.RESULT_OK);
        } else {
            // An empty url counts as a failure even when error is false; the screen stays open in
            // both cases.
            showToast(getString(R.string.error_subir_imagen));
        }
    }
}
