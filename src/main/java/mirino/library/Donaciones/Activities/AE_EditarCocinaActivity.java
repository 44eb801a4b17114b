/*
 * Edit form for a store record that arrives as JSON in the "json" extra. The form is filled from a
 * TiendaDto, and the user can pick a city and front and back ID photos through other activities.
 * Saving validates the fields, asks for confirmation and sends update request 125. When that
 * succeeds, the chosen photos are uploaded one after another, each upload's callback starting the
 * next. The last step sets the refresh flag on A_TiendasRegistradasActivity and closes the screen.
 * The two photo paths are static, so they outlive a single activity instance.
 */
package mirino.library.Donaciones.Activities;

import mirino.library.A_TiendasRegistradasActivity;
import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.AtributoDto;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.TiendaDto;
import mirino.library.MultimediaSubirArchivos;
import mirino.library.R;
import mirino.library.SelectCiudadActivity;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.UploadImageFile.ClsFileUpload;
import mirino.library.Utils.UploadImageFile.UploadFileUtil;
import mirino.library.Utilss;
import mirino.library.Views.Spinner.CustomAdapterTexts;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;

import org.json.JSONObject;

public class AE_EditarCocinaActivity extends MirinoActivity {

    /**
     * Paths of the picked ID photos. An empty value means no photo was picked. They are reset only
     * when onCreate runs without saved state.
     */
    private static String pathCedulaFrontal = "", pathCedulaAtras = "";

    private TextInputLayout ti_txtBarrio, ti_txtCelular, ti_txtCiudad, ti_txtDireccion, ti_txtNit, ti_txtNombre, ti_txtNombreContacto;
    private EditText txtBarrio, txtCelular, txtCiudad, txtDireccion, txtNit, txtNombre, txtNombreContacto, txtVisible;
    private ImageView imgFotoCedulaFrente, imgFotoCedulaAtras;
    private Spinner spinVisible;
    private NestedScrollView scrolll;
    private Rect scrollBounds;
    private View containerBanner;
    private ImageView banner;
    /**
     * Only ever false in this class, so every spinner selection updates the DTO.
     */
    private boolean firstSetSpinner = false;

    private TiendaDto mTiendaDto;
    /**
     * For the photo buttons, the view id is sent as a string in IdSolicitud and comes back in
     * onActivityResult to tell front from back.
     */
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnSelectCiudad) {
                callIntentForResult(new Intent(getApplicationContext(), SelectCiudadActivity.class), 0);
            } else if (id == R.id.btnRegistrarTienda) {
                if (validar()) {
                    if (isOnline()) {
                        confirmDialog("¿Esta seguro de guardar los cambios?", 0);
                    } else {
                        showToast(getString(R.string.error_internet));
                    }
                }
            } else if (id == R.id.btnFotoCedulaFrente) {
                MultimediaSubirArchivos.resetVars();
                getImagen(id + "", null);
            } else if (id == R.id.btnFotoCedulaAtras) {
                MultimediaSubirArchivos.resetVars();
                getImagen(id + "", null);
            }
        }
    };

    /**
     * Reads the server's JSON reply for the fields "Nombre" and "Url". If the reply can't be
     * parsed, the error flag stays false but the name and path passed on are null. The data object
     * is the cedulaFrente flag given to uploadFile.
     */
    private final UploadFileUtil.EvtUploadFile mEvtuploadFile_ = new UploadFileUtil.EvtUploadFile() {
        @Override
        public void onEvtUploadImage(boolean error, String est, Object data) {
            if (error) {
                LogsUtil.log("erroruploadFile_", "->" + est);
                onEvtUploadedFile(error, null, null, data);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(est);

                    String nombreArchivo = jsonObject.getString("Nombre");
                    String rutaArchivo = jsonObject.getString("Url");

                    onEvtUploadedFile(error, nombreArchivo, rutaArchivo, data);
                } catch (Exception e) {
                    onEvtUploadedFile(error, null, null, data);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_cocina);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolbar(true, true);

        // Paths are cleared only on a fresh start, so picked photos survive when the activity is
        // recreated.
        if (savedInstanceState == null) {
            pathCedulaAtras = "";
            pathCedulaFrontal = "";
        }

        changeStatusColor(R.color.colorPrimaryDark);


        try {

            // Callers must provide the "json" extra, because setData reads mTiendaDto without a
            // null check.
            if (getIntent().getExtras() != null) {
                String json = getIntent().getExtras().getString("json", "");
                JSONObject jsonObject = new JSONObject(json);
                mTiendaDto = new TiendaDto(jsonObject);
                LogsUtil.log("json", "--> " + json);
            }

        } catch (Exception e) {
            LogsUtil.log("errorDa", this.getClass(), e);
        }


        spinVisible = findViewById(R.id.spinVisible);
        imgFotoCedulaFrente = findViewById(R.id.imgFotoCedulaFrente);
        imgFotoCedulaAtras = findViewById(R.id.imgFotoCedulaAtras);
        banner = findViewById(R.id.banner);
        scrolll = findViewById(R.id.scrolll);
        containerBanner = findViewById(R.id.containerBanner);

        txtNombre = findViewById(R.id.txtNombre);
        txtNit = findViewById(R.id.txtNit);
        txtVisible = findViewById(R.id.txtVisible);
        txtNombreContacto = findViewById(R.id.txtNombreContacto);
        txtDireccion = findViewById(R.id.txtDireccion);
        txtBarrio = findViewById(R.id.txtBarrio);
        txtCelular = findViewById(R.id.txtCelular);
        txtCiudad = findViewById(R.id.txtCiudad);

        ti_txtCiudad = findViewById(R.id.ti_txtCiudad);
        ti_txtNombre = findViewById(R.id.ti_txtNombre);
        ti_txtNit = findViewById(R.id.ti_txtNit);
        ti_txtNombreContacto = findViewById(R.id.ti_txtNombreContacto);
        ti_txtDireccion = findViewById(R.id.ti_txtDireccion);
        ti_txtBarrio = findViewById(R.id.ti_txtBarrio);
        ti_txtCelular = findViewById(R.id.ti_txtCelular);

        txtNombre.requestFocus();
        quitKeyboard();

        findViewById(R.id.btnFotoCedulaFrente).setOnClickListener(mOnclickListener);
        findViewById(R.id.btnFotoCedulaAtras).setOnClickListener(mOnclickListener);

        findViewById(R.id.btnRegistrarTienda).setOnClickListener(mOnclickListener);
        findViewById(R.id.btnSelectCiudad).setOnClickListener(mOnclickListener);

        // setData needs the views above to be bound already.
        setData();
    }

    private void initSpinner() {
        try {
            CustomAdapterTexts arrayAdapterTexts = new CustomAdapterTexts(getSupportActionBar().getThemedContext(), R.layout.spinner_row, Utilss.getVisibilidad());
            spinVisible.setAdapter(arrayAdapterTexts);
            // Position 0 stands for visible and 1 for hidden. This relies on the order of
            // Utilss.getVisibilidad().
            spinVisible.setSelection(mTiendaDto.IsVisible ? 0 : 1);
            spinVisible.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (!firstSetSpinner) {
                        try {
                            String desc = ((AtributoDto) Utilss.getVisibilidad().get(i).dto).Descripcion;

                            txtVisible.setText(desc);
                            // Visibility is true only when the chosen description is "si",
                            // compared case-insensitively.
                            mTiendaDto.IsVisible = (desc.toLowerCase().equals("si"));

                        } catch (Exception caa) {
                            LogsUtil.log("errorSpinn", caa);
                        }
                    }
                    firstSetSpinner = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            LogsUtil.print(e);
        }
    }

    private void setData() {

        txtBarrio.setText(mTiendaDto.Barrio);

        txtDireccion.setText(mTiendaDto.Direccion);

        txtCelular.setText(mTiendaDto.Celular);

        txtCiudad.setText(mTiendaDto.Municipio);

        txtNombre.setText(mTiendaDto.Nombre);

        txtNombreContacto.setText(mTiendaDto.NombreContacto);

        txtNit.setText(mTiendaDto.Nit);


        initSpinner();
        // The text is set after initSpinner, so it matches the DTO even if the listener has run.
        txtVisible.setText(mTiendaDto.IsVisible ? "Si" : "No");


    }


    /**
     * cedulaFrente picks the front or back endpoint. It is also passed as the upload's data, and
     * onEvtUploadedFile uses it to decide the next step.
     */
    private void subirFoto(String path, boolean cedulaFrente) {
        ClsFileUpload clsFileUpload = new ClsFileUpload(2, path);
        UploadFileUtil uploadFileUtil = new UploadFileUtil(mEvtuploadFile_);
        uploadFileUtil.uploadFile(clsFileUpload.getPath(), getEndpoints().subirFotoIdentificacionEmpresa(getUsuario(false).IdUsuario, mTiendaDto.Id + "", cedulaFrente), cedulaFrente);
    }

    @Override
    public void onEvtUploadedFile(boolean error, String fileName, String path, Object args) {
        quitLoader();
        if (error) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_upload_file), Toast.LENGTH_SHORT).show();
        } else {
            if ((boolean) args) {
                if (Utilss.isEmpty(pathCedulaAtras)) {
                    endCocina();
                } else {
                    subirFoto(pathCedulaAtras, false);
                }
            } else {
                endCocina();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 is the city picker, which returns "select_id" and "select_nombre". A select_id
        // that isn't a number leaves IdMunicipio unchanged, but the name is still shown.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                try {
                    mTiendaDto.IdMunicipio = Integer.parseInt(data.getExtras().getString("select_id"));
                } catch (Exception e) {
                    LogsUtil.print(e);
                }
                String ciudad = data.getExtras().getString("select_nombre");

                txtCiudad.setText(ciudad);
            }
        } else if (requestCode == 231) { //REQUEST IMAGENES
            if (resultCode == RESULT_OK) {

                // When "request" is true, the picker is opened again with the returned path
                // instead of storing it.
                boolean cam = data.getExtras().getBoolean("request", false);
                String id = data.getExtras().getString("IdSolicitud", "");
                String path = data.getExtras().getString("path", "");
                if (cam) {
                    getImagen(id, path);
                } else {
                    LogsUtil.log("EL PATH ", "---> " + path);
                    // IdSolicitud holds the clicked button's view id, set by getImagen, and it
                    // tells which photo slot to fill.
                    int current = Integer.parseInt(id);
                    if (current == R.id.btnFotoCedulaFrente) {
                        pathCedulaFrontal = path;
                        loadImage(imgFotoCedulaFrente, 500, 300, new File(path), false);
                    } else if (current == R.id.btnFotoCedulaAtras) {
                        pathCedulaAtras = path;
                        loadImage(imgFotoCedulaAtras, 500, 300, new File(path), false);
                    }
                }
            }
        }
    }

    /**
     * Opens MultimediaSubirArchivos in mode 231, the same code onActivityResult checks. "path" is
     * added only when a path is given.
     */
    public void getImagen(String id, String path) {
        Intent i = new Intent(this, MultimediaSubirArchivos.class);
        Bundle extras = new Bundle();

        if (path != null) {
            extras.putString("path", path);
        }
        extras.putInt("mode", 231);
        extras.putString("IdSolicitud", id);
        i.putExtras(extras);
        callIntentForResult(i, 231);
    }

    @Override
    public void onConfirmDialog(boolean action, Object args) {
        super.onConfirmDialog(action, args);
        // Only a positive answer starts the loader and the update request.
        if (action) {
            showLoader();
            requestEndPoint(125);
        }
    }

    boolean isVisibleToolbar = false;

    /**
     * Switches the status bar to transparent while containerBanner is visible in the scroll view,
     * and to color_hola_dark once it scrolls away. isVisibleToolbar makes each switch happen once
     * per change rather than on every scroll event.
     */
    private void dettectCollapsin() {

        scrollBounds = new Rect();
        scrolll.getHitRect(scrollBounds);

        scrolll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    if (containerBanner.getLocalVisibleRect(scrollBounds)) {

                        if (isVisibleToolbar) {
                            isVisibleToolbar = false;
                            changeStatusColor(android.R.color.transparent);
                        }

                    } else {
                        if (!isVisibleToolbar) {
                            isVisibleToolbar = true;
                            changeStatusColor(R.color.color_hola_dark);
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * The trimmed form values are copied into mTiendaDto before any check, so the DTO holds them
     * even when validation fails. Checks run in a fixed order and stop at the first failure,
     * showing a single toast.
     */
    private boolean validar() {
        mTiendaDto.Nombre = txtNombre.getText().toString().trim();
        mTiendaDto.Nit = txtNit.getText().toString().trim();
        mTiendaDto.NombreContacto = txtNombreContacto.getText().toString().trim();
        mTiendaDto.Direccion = txtDireccion.getText().toString().trim();
        mTiendaDto.Barrio = txtBarrio.getText().toString().trim();
        mTiendaDto.Celular = txtCelular.getText().toString().trim();

        if (Utilss.isEmpty(mTiendaDto.Nit)) {
            showToast("Digíte el Nit");
            return false;
        }

        if (Utilss.isEmpty(mTiendaDto.Nombre)) {
            showToast("Digíte el Nombre");
            return false;
        }

        if (Utilss.isEmpty(mTiendaDto.NombreContacto)) {
            showToast("Digíte el Nombre del contacto");
            return false;
        }


        // -1 means no city has been chosen.
        if (mTiendaDto.IdMunicipio == -1) {
            showToast("Seleccione la ciudad");
            return false;
        }

        if (Utilss.isEmpty(mTiendaDto.Direccion)) {
            showToast("Digíte el la Dirección");
            return false;
        }

        if (Utilss.isEmpty(mTiendaDto.Celular)) {
            showToast("Digíte el Celular");
            return false;
        }

        return true;
    }

    /**
     * Any pending request is cancelled first, so only one update is in flight at a time.
     */
    public void requestEndPoint(int RequestCode) {
        switch (RequestCode) {
            case 125:
                cancelRequest();
                request(getEndpoints().actualizarTienda(getUsuario(false).IdUsuario, mTiendaDto), mEvtConexionUtil);
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int RequestCode, boolean cancel, Object results, Object[] args, Object data) {
            if (RequestCode == 125) {
                if (!cancel) {
                    // The ID photos picked go up after the data; the last upload ends the screen.
                    if (!Utilss.isEmpty(pathCedulaFrontal)) {
                        subirFoto(pathCedulaFrontal, true);
                        return;
                    } else if (!Utilss.isEmpty(pathCedulaAtras)) {
                        subirFoto(pathCedulaAtras, false);
                        return;
                    }
                    endCocina();
                } else {
                    // When cancel is true, data holds the server's message if there is one.
                    // Otherwise a generic error is shown.
                    if (data != null) {
                        showToast(data + "", 1);
                    } else {
                        showToast(getString(R.string.error));
                    }

                }
                // Reached only on failure or when no photo was picked. The upload branches return
                // early, leaving the loader up until onEvtUploadedFile.
                quitLoader();
            }
        }
    };

    /**
     * Sets the static REFRESH flag on A_TiendasRegistradasActivity, confirms with a toast and
     * closes this screen.
     */
    private void endCocina() {
        A_TiendasRegistradasActivity.REFRESH = true;
        showToast("Se edito correctamente");
        finish();

    }

}
