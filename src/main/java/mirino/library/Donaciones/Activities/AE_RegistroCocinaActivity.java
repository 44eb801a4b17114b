/*
 * Registration screen for a kitchen, built as a form-driven activity. On start it requests the
 * form content (request 115) and fills the banner, title and description from the reply. The user
 * enters the NIT or ID number, names, phone, city, a structured address and front and back ID
 * photos. When validation and a confirmation dialog both pass, request 114 registers the store and
 * returns its id. The callbacks then upload the front photo and the back photo in turn, each
 * upload finishing in onEvtUploadedFile, before the success screen opens.
 */
package mirino.library.Donaciones.Activities;

import mirino.library.AE_RegistroTiendaExistosoActivity;
import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.AtributoDto;
import mirino.library.Dto.FormularioRegistroTiendaDto;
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

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;

import org.json.JSONObject;

public class AE_RegistroCocinaActivity extends MirinoActivity {

    /**
     * Local file paths of the two ID photos picked through the multimedia screen. They are static,
     * so they outlive a recreated instance of this activity, and onCreate clears them only on a
     * fresh start. Validation needs both to be non-empty, and the upload chain after registration
     * reads them.
     */
    private static String pathCedulaFrontal = "";
    private static String pathCedulaAtras = "";

    private EditText txtNombre;
    private EditText txtNit;
    private EditText txtNombreContacto;
    private EditText txtCelular;
    private EditText txtCiudad;
    private TextInputLayout ti_txtCiudad;
    private TextInputLayout ti_txtNombre;
    private TextInputLayout ti_txtNit;
    private TextInputLayout ti_txtNombreContacto;
    private TextInputLayout ti_txtDireccion;
    private TextInputLayout ti_txtBarrio;
    private TextInputLayout ti_txtCelular;
    private FormularioRegistroTiendaDto mFormulario;
    private ImageView imgFotoCedulaFrente;
    private ImageView imgFotoCedulaAtras;
    private Spinner mSpinner;
    private AppCompatEditText txtNombreDomicilio;
    private AppCompatEditText txtDetalleDomicilio;
    private TextView txtReferencia;
    private AppCompatEditText txtReferenciaParte1;
    private AppCompatEditText txtReferenciaParte2;
    private AppCompatEditText txtReferenciaParte3;
    private TextView txtTitulo;
    private TextView txtDescripcion;
    private ImageView banner;
    private NestedScrollView scrolll;
    private View containerBanner;
    private String IdEmpresaPadre = "";
    private View hintNombre;
    private View hintContacto;
    private View hintCelular;
    /**
     * Spinner delivers an onItemSelected call when its adapter is first set. This flag lets that
     * first call pass without touching the reference text or the keyboard.
     */
    private boolean firstSetSpinner = true;
    /**
     * Set true in onResume and false in onPause and onDestroy, so showSpinner's delayed click
     * fires only while the screen is in front.
     */
    private boolean isOnScreen = false;
    private TiendaDto mTiendaDto;
    private CheckBox checkContinuar;
    private Rect scrollBounds;
    /**
     * Dispatches the clicks of the city picker, register and photo buttons by view id. Each photo
     * button passes its own id as a string, so the id comes back in onActivityResult and shows
     * which slot the picked image belongs to.
     */
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnSelectCiudad) {
                callIntentForResult(new Intent(getApplicationContext(), SelectCiudadActivity.class), 0);
            } else if (id == R.id.btnRegistrarTienda) {
                // Registration needs three things in order: the form is valid, the device is
                // online, and the user confirms. Confirmation arrives in onConfirmDialog.
                if (validar()) {
                    if (isOnline()) {
                        confirmDialog("¿Desea realizar el registro?", 0);
                    } else {
                        showToast(getString(R.string.error_internet));
                    }
                }
            } else if (id == R.id.btnFotoCedulaFrente) {
                MultimediaSubirArchivos.resetVars();
                getImagen("" + v.getId(), null);
            } else if (id == R.id.btnFotoCedulaAtras) {
                MultimediaSubirArchivos.resetVars();
                getImagen("" + v.getId(), null);
            }
        }
    };
    /**
     * Each hint overlay covers an empty field. Clicking it hides the overlay and focuses the
     * field. The focus listener is detached during requestFocus so the focus handler does not run
     * on that step, and it is attached again afterwards.
     */
    private View.OnClickListener mOnclickListenerHint = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.hintNombre) {
                view.setVisibility(View.GONE);
                txtNombre.setOnFocusChangeListener(null);
                txtNombre.requestFocus();
                showKeyboard();
                txtNombre.setOnFocusChangeListener(mOnFocusChangeListener);
            } else if (id == R.id.hintContacto) {
                view.setVisibility(View.GONE);
                txtNombreContacto.setOnFocusChangeListener(null);
                txtNombreContacto.requestFocus();
                showKeyboard();
                txtNombreContacto.setOnFocusChangeListener(mOnFocusChangeListener);
            } else if (id == R.id.hintCelular) {
                view.setVisibility(View.GONE);
                txtCelular.setOnFocusChangeListener(null);
                txtCelular.requestFocus();
                showKeyboard();
                txtCelular.setOnFocusChangeListener(mOnFocusChangeListener);
            }
        }
    };
    /**
     * Keeps each hint overlay in line with its field. The hint is hidden while the field has focus
     * or holds non-blank text, and shown only when the field is unfocused and empty.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int id = v.getId();
            if (id == R.id.txtNombre) {
                if (hasFocus || !Utilss.isEmpty(txtNombre.getText().toString())) {
                    hintNombre.setVisibility(View.GONE);
                } else {
                    hintNombre.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.txtNombreContacto) {
                if (hasFocus || !Utilss.isEmpty(txtNombreContacto.getText().toString())) {
                    hintContacto.setVisibility(View.GONE);
                } else {
                    hintContacto.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.txtCelular) {
                if (hasFocus || !Utilss.isEmpty(txtCelular.getText().toString())) {
                    hintCelular.setVisibility(View.GONE);
                } else {
                    hintCelular.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Turns the raw upload reply into a file name and URL read from the JSON keys "Nombre" and
     * "Url", then forwards them to onEvtUploadedFile. The tag set in subirFoto, the front/back
     * flag, is passed through unchanged.
     */
    private final UploadFileUtil.EvtUploadFile mEvtuploadFile_ = new UploadFileUtil.EvtUploadFile() {

        @Override
        public void onEvtUploadImage(boolean error, String msgupload, Object tag) {
            if (error) {
                LogsUtil.log("erroruploadFile_", "->" + msgupload);
                onEvtUploadedFile(error, null, null, tag);
            } else {
                try {
                    JSONObject mJsonObject = new JSONObject(msgupload);
                    String nombre = mJsonObject.getString("Nombre");
                    String url = mJsonObject.getString("Url");
                    onEvtUploadedFile(error, nombre, url, tag);
                } catch (Exception e) {
                    onEvtUploadedFile(error, null, null, tag);
                }
            }
        }
    };
    boolean isVisibleToolbar = false;
    private TextView txtMunicipio;
    /**
     * Handles the replies to the two requests issued by requestEndPoint. Request 115 loads the
     * form content, and request 114 registers the store.
     */
    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int request, boolean error, Object Msg_, Object[] Argumentos, Object result) {
            switch (request) {
                case 114:
                    if (!error) {
                        // The registration reply carries the new store id. subirFoto needs that id
                        // to build the upload endpoint, so it has to be stored before any photo is
                        // sent.
                        mTiendaDto.Id = (Integer) result;
                        // The loader stays visible through the photo uploads and is removed either
                        // by an upload error or by endCocina. The front photo goes first with tag
                        // true, and onEvtUploadedFile then chains to the back photo.
                        if (!Utilss.isEmpty(pathCedulaFrontal)) {
                            subirFoto(pathCedulaFrontal, true);
                        } else if (!Utilss.isEmpty(pathCedulaAtras)) {
                            subirFoto(pathCedulaAtras, false);
                        }
                        return;
                    } else {
                        if (result != null) {
                            showToast(result.toString(), 1);
                        } else {
                            showToast(getString(R.string.error));
                        }
                        quitLoader();
                    }
                    break;
                case 115:
                    if (!error) {
                        try {
                            mFormulario = (FormularioRegistroTiendaDto) result;
                            setDataFormulario();
                        } catch (Exception e) {
                            showToast(getString(R.string.error) + "...");
                        }
                    } else {
                        // If the form content cannot be loaded, the screen closes instead of
                        // showing an empty form.
                        finish();
                        showToast(getString(R.string.error));
                    }
                    quitLoader();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_cocina);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // A null bundle means a fresh start rather than a recreation, so photo paths left in the
        // static fields by an earlier use of the screen are discarded.
        if (savedInstanceState == null) {
            pathCedulaAtras = "";
            pathCedulaFrontal = "";
        }
        setStatusBarTransparent(true, -1);
        checkContinuar = findViewById(R.id.checkContinuar);
        // Empty DTOs are created first so validar and the callbacks always have objects to write
        // into, even before the form reply arrives.
        mFormulario = new FormularioRegistroTiendaDto(null);
        mTiendaDto = new TiendaDto(null);
        findViewById(R.id.btnCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkContinuar.setChecked(!checkContinuar.isChecked());
            }
        });
        imgFotoCedulaFrente = (ImageView) findViewById(R.id.imgFotoCedulaFrente);
        imgFotoCedulaAtras = (ImageView) findViewById(R.id.imgFotoCedulaAtras);
        hintNombre = findViewById(R.id.hintNombre);
        hintContacto = findViewById(R.id.hintContacto);
        hintCelular = findViewById(R.id.hintCelular);
        hintNombre.setOnClickListener(mOnclickListenerHint);
        hintContacto.setOnClickListener(mOnclickListenerHint);
        hintCelular.setOnClickListener(mOnclickListenerHint);
        txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        txtDescripcion = (TextView) findViewById(R.id.txtDescripcion);
        banner = (ImageView) findViewById(R.id.banner);
        scrolll = (NestedScrollView) findViewById(R.id.scrolll);
        containerBanner = findViewById(R.id.containerBanner);
        txtNombre = (EditText) findViewById(R.id.txtNombre);
        txtNit = (EditText) findViewById(R.id.txtNit);
        txtNombreContacto = (EditText) findViewById(R.id.txtNombreContacto);
        txtCelular = (EditText) findViewById(R.id.txtCelular);
        txtCiudad = (EditText) findViewById(R.id.txtCiudad);
        ti_txtCiudad = (TextInputLayout) findViewById(R.id.ti_txtCiudad);
        ti_txtNombre = (TextInputLayout) findViewById(R.id.ti_txtNombre);
        ti_txtNit = (TextInputLayout) findViewById(R.id.ti_txtNit);
        ti_txtNombreContacto = (TextInputLayout) findViewById(R.id.ti_txtNombreContacto);
        ti_txtDireccion = (TextInputLayout) findViewById(R.id.ti_txtDireccion);
        ti_txtBarrio = (TextInputLayout) findViewById(R.id.ti_txtBarrio);
        ti_txtCelular = (TextInputLayout) findViewById(R.id.ti_txtCelular);
        txtNombre.clearFocus();
        txtNombre.setOnFocusChangeListener(mOnFocusChangeListener);
        txtNombreContacto.setOnFocusChangeListener(mOnFocusChangeListener);
        txtCelular.setOnFocusChangeListener(mOnFocusChangeListener);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        quitKeyboard();
        findViewById(R.id.btnFotoCedulaFrente).setOnClickListener(mOnclickListener);
        findViewById(R.id.btnFotoCedulaAtras).setOnClickListener(mOnclickListener);
        findViewById(R.id.btnRegistrarTienda).setOnClickListener(mOnclickListener);


        mSpinner = (Spinner) findViewById(R.id.spinnerReferencia);
        txtDetalleDomicilio = (AppCompatEditText) findViewById(R.id.txtDetalleDomicilio);
        txtNombreDomicilio = (AppCompatEditText) findViewById(R.id.txtNombreDomicilio);
        txtReferencia = (TextView) findViewById(R.id.txtReferencia);
        txtReferenciaParte1 = (AppCompatEditText) findViewById(R.id.txtReferenciaParte1);
        txtReferenciaParte2 = (AppCompatEditText) findViewById(R.id.txtReferenciaParte2);
        txtReferenciaParte3 = (AppCompatEditText) findViewById(R.id.txtReferenciaParte3);
        initSpinner();

        // IdEmpresaPadre defaults to an empty string when no extra is given. It is sent with both
        // the form request and the registration request.
        try {
            if (getIntent().getExtras() != null) {
                IdEmpresaPadre = getIntent().getExtras().getString("IdEmpresaPadre", "");
                LogsUtil.log("IDEMPRESA", "--> " + IdEmpresaPadre);
            }
        } catch (Exception e) {
            LogsUtil.log("errorDa", getClass(), e);
        }
        findViewById(R.id.btnSelectCiudad).setOnClickListener(mOnclickListener);
        dettectCollapsin();
        // The loader is removed in the 115 branch of the connection callback, whether the request
        // succeeds or fails.
        showLoader();
        requestEndPoint(115);
    }

    /**
     * Fills the address-reference spinner from Utilss.getReferenciasDirecciones(). On a user pick,
     * the same list is indexed by position, so the list must keep the adapter's order. Each entry
     * is a HolderDto wrapping an AtributoDto, and its Descripcion goes into txtReferencia; the
     * cursor then moves to the first address part.
     */
    private void initSpinner() {
        CustomAdapterTexts mAdapterTexts = new CustomAdapterTexts(getSupportActionBar().getThemedContext(), R.layout.spinner_row, Utilss.getReferenciasDirecciones());
        mSpinner.setAdapter(mAdapterTexts);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!firstSetSpinner) {
                    try {
                        AtributoDto value = (AtributoDto) ((HolderDto) Utilss.getReferenciasDirecciones().get(i)).dto;
                        txtReferencia.setText(value.Descripcion);
                    } catch (Exception ex) {
                        LogsUtil.log("errorSpinn", ex);
                    }
                    try {
                        txtReferenciaParte1.requestFocus();
                        showKeyboard();
                    } catch (Exception e) {
                    }
                }
                firstSetSpinner = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Opens the spinner's dropdown 500 ms after the call, and only if the activity is still in the
     * foreground at that moment.
     */
    private void showSpinner() {
        try {
            mSpinner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isOnScreen)
                            mSpinner.performClick();
                    } catch (Exception ex) {
                    }
                }
            }, 500);
        } catch (Exception e) {
            //ignore
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnScreen = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnScreen = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOnScreen = false;
    }

    /**
     * Uploads one ID photo for the store registered by request 114, so mTiendaDto.Id must already
     * hold the server id. isFrontal selects the endpoint side and is also the tag handed back to
     * onEvtUploadedFile.
     */
    private void subirFoto(String path, final boolean isFrontal) {
        ClsFileUpload clsFileUpload = new ClsFileUpload(2, path);
        UploadFileUtil uploadFileMirino = new UploadFileUtil(mEvtuploadFile_);
        uploadFileMirino.uploadFile(clsFileUpload.getPath(), getEndpoints().subirFotoIdentificacionEmpresa(getUsuario(false).IdUsuario, mTiendaDto.Id + "", isFrontal), isFrontal);
    }

    @Override
    public void onEvtUploadedFile(boolean error, String filename, String url, Object tag) {
        if (error) {
            quitLoader();
            Toast.makeText(getApplicationContext(), getString(R.string.error_upload_file), Toast.LENGTH_SHORT).show();
        } else {
            if ((Boolean) tag)
                if (Utilss.isEmpty(pathCedulaAtras))
                    endCocina();
                else
                    subirFoto(pathCedulaAtras, false);
            else {
                endCocina();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the city picker. Request code 231 comes from the multimedia
        // screen opened by getImagen.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // select_id arrives as a string. If it cannot be parsed, IdMunicipio keeps
                        // its previous value, which validar checks against -1, while the city name
                        // is still shown.
                        mTiendaDto.IdMunicipio = Integer.parseInt(data.getExtras().getString("select_id"));
                    } catch (Exception e) {
                        LogsUtil.print(e);
                    }
                    String nombre = data.getExtras().getString("select_nombre");
                    txtCiudad.setText(nombre);
                }
                break;
            case 231:
                if (resultCode == Activity.RESULT_OK) {
                    boolean request = data.getExtras().getBoolean("request", false);
                    String idAdjunar = data.getExtras().getString("IdSolicitud", "");
                    String path = data.getExtras().getString("path", "");
                    // A true "request" flag makes the multimedia screen open again, with the path
                    // it returned. Otherwise IdSolicitud is the button id that getImagen sent as a
                    // string, and it decides which slot receives the path and the 500x300 preview.
                    if (request) {
                        getImagen(idAdjunar, path);
                    } else {
                        LogsUtil.log("EL PATH ", "---> " + path);
                        int idBoton = Integer.parseInt(idAdjunar);
                        if (idBoton == R.id.btnFotoCedulaFrente) {
                            pathCedulaFrontal = path;
                            loadImage(imgFotoCedulaFrente, 500, 300, new File(path), false);
                        } else if (idBoton == R.id.btnFotoCedulaAtras) {
                            pathCedulaAtras = path;
                            loadImage(imgFotoCedulaAtras, 500, 300, new File(path), false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Opens the multimedia picker in mode 231 and tags the call with idSolicitud so the result can
     * be routed. pathOld is passed only when the picker is reopened with an existing image.
     */
    public void getImagen(final String idSolicitud, String pathOld) {
        Intent i = new Intent(this, MultimediaSubirArchivos.class);
        Bundle extras = new Bundle();
        if (pathOld != null) {
            extras.putString("path", pathOld);
        }
        extras.putInt("mode", 231);
        extras.putString("IdSolicitud", idSolicitud);
        i.putExtras(extras);
        callIntentForResult(i, 231);
    }

    @Override
    public void onConfirmDialog(boolean confirm, Object tag) {
        super.onConfirmDialog(confirm, tag);
        // Request 114 is sent only after the user accepts the dialog. A decline leaves the form as
        // it is.
        if (confirm) {
            showLoader();
            requestEndPoint(114);
        }
    }

    /**
     * Tracks whether the banner container is still visible inside the scroll view.
     * isVisibleToolbar records the last state, so changeStatusColor runs only when visibility
     * changes, not on every scroll event.
     */
    private void dettectCollapsin() {
        // Cambia el color de la barra de estado cuando el banner sale de la vista
        scrollBounds = new Rect();
        scrolll.getHitRect(scrollBounds);
        scrolll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    // getLocalVisibleRect returns true while any part of the banner container is
                    // on screen. In that case the status bar goes back to transparent; once the
                    // banner is fully off screen, it takes the solid color.
                    if (containerBanner.getLocalVisibleRect(scrollBounds)) {
                        if (isVisibleToolbar) {
                            isVisibleToolbar = false;
                            changeStatusColor(android.R.color.transparent);
                        }
                    } else {
                        if (!isVisibleToolbar) {
                            isVisibleToolbar = true;
                            changeStatusColor(R.color.color_entregado);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public String getDireccion() {
        return txtReferencia.getText().toString().trim() + " " +
                txtReferenciaParte1.getText().toString().trim() + " # " +
                txtReferenciaParte2.getText().toString().trim() + " - " +
                txtReferenciaParte3.getText().toString().trim();
    }

    /**
     * Markers left by an earlier attempt are cleared first. The fields are then checked in a fixed
     * order, and only the first empty one gets a "Requerido" marker and a toast. A missing
     * reference shows only a toast.
     */
    private boolean validarDireccion() {
        txtReferenciaParte1.setError(null);
        txtReferenciaParte2.setError(null);
        txtReferenciaParte3.setError(null);
        txtReferencia.setError(null);
        txtDetalleDomicilio.setError(null);

        if (!Utilss.isEmpty(txtReferencia.getText().toString().trim()))
            if (!Utilss.isEmpty(txtReferenciaParte1.getText().toString().trim()))
                if (!Utilss.isEmpty(txtReferenciaParte2.getText().toString().trim()))
                    if (!Utilss.isEmpty(txtReferenciaParte3.getText().toString().trim()))
                        if (!Utilss.isEmpty(txtDetalleDomicilio.getText().toString().trim())) {
                            return true;
                        } else {
                            txtDetalleDomicilio.setError("Requerido");
                            showToast("Escribe el detalle del domicilio");
                        }
                    else {
                        txtReferenciaParte3.setError("Requerido");
                        showToast("Completa la dirección");
                    }
                else {
                    txtReferenciaParte2.setError("Requerido");
                    showToast("Completa la dirección");
                }
            else {
                txtReferenciaParte1.setError("Requerido");
                showToast("Completa la dirección");
            }
        else
            showToast("Selecciona la referencia de la dirección");
        return false;
    }

    /**
     * The DTO is filled from the form before any check, so the object sent by request 114 holds
     * the values as they were when validation ran. The detail field fills Barrio, and the address
     * comes from getDireccion.
     */
    private boolean validar() {
        mTiendaDto.Nombre = txtNombre.getText().toString().trim();
        mTiendaDto.Nit = txtNit.getText().toString().trim();
        mTiendaDto.NombreContacto = txtNombreContacto.getText().toString().trim();
        mTiendaDto.Direccion = getDireccion();
        mTiendaDto.Barrio = txtDetalleDomicilio.getText().toString().trim();
        mTiendaDto.Celular = txtCelular.getText().toString().trim();

        // Checks run in this order: NIT present, NIT valid, name, contact, phone, city chosen
        // (IdMunicipio not -1), address, front photo, back photo, requirements checkbox. Only the
        // first failure is reported.
        if (!Utilss.isEmpty(mTiendaDto.Nit)) {
            if (mTiendaDto.isValidNit()) {
                if (!Utilss.isEmpty(mTiendaDto.Nombre)) {
                    if (!Utilss.isEmpty(mTiendaDto.NombreContacto)) {
                        if (!Utilss.isEmpty(mTiendaDto.Celular)) {
                            if (mTiendaDto.IdMunicipio != -1) {
                                if (validarDireccion()) {
                                    if (!Utilss.isEmpty(pathCedulaFrontal)) {
                                        if (!Utilss.isEmpty(pathCedulaAtras)) {
                                            if (checkContinuar.isChecked()) {
                                                return true;
                                            } else
                                                showToast("Debes chequear que cumples con los requisitos");
                                        } else
                                            showToast("Toma una foto de tu idenficación de lado de atrás");
                                    } else
                                        showToast("Toma una foto de tu idenficación de frente");
                                }
                            } else {
                                showToast("Seleccione la ciudad");
                            }
                        } else {
                            showToast("Digíte el Celular");
                        }
                    } else {
                        showToast("Digíte el Nombre del contacto");
                    }
                } else {
                    showToast("Digíte el Nombre");
                }
            } else {
                showToast("El Nit o cedula es invalido");
            }
        } else {
            showToast("Digíte el Nit o cedula");
        }
        return false;
    }

    public void requestEndPoint(int REQUEST) {
        switch (REQUEST) {
            case 115:
                request(getEndpoints().getFormularioRegistroTienda(IdEmpresaPadre), mEvtConexionUtil);
                break;
            case 114:
                // Any pending request is cancelled before the registration request is issued.
                cancelRequest();
                request(getEndpoints().registrarTienda(getUsuario(false).IdUsuario, IdEmpresaPadre, mTiendaDto), mEvtConexionUtil);
                break;
        }
    }

    /**
     * endCocina resolves its target screen through this method, so a subclass can override it to
     * send the user elsewhere.
     */
    public Class<?> getAE_RegistroTiendaExistosoActivity() {
        return AE_RegistroTiendaExistosoActivity.class;
    }

    /**
     * Ends the flow. The loader is removed, the success screen opens carrying the RegistroExistoso
     * text from the form reply, and this activity closes.
     */
    private void endCocina() {
        quitLoader();
        Intent registroTienda = new Intent(getApplicationContext(), getAE_RegistroTiendaExistosoActivity());
        Bundle args = new Bundle();
        args.putString("RegistroExistoso", mFormulario.RegistroExistoso);
        registroTienda.putExtras(args);
        callIntent(registroTienda);
        finish();
    }

    /**
     * Server dimensions are used only when both are positive. For example, Ancho 1200 and Alto 600
     * are passed to updateProporcionView for the container, and the banner is loaded at 1200x600.
     * Otherwise the banner loads at a fixed 1500x750 with the last flag set to true.
     */
    private void setDataFormulario() {
        if (mFormulario.Ancho > 0 && mFormulario.Alto > 0) {
            updateProporcionView(containerBanner, mFormulario.Ancho, mFormulario.Alto);
            loadImage(banner, mFormulario.Ancho, mFormulario.Alto, mFormulario.Imagen, false);
        } else {
            loadImage(banner, 1500, 750, mFormulario.Imagen, true);
        }
        txtTitulo.setText(mFormulario.Titulo);
        // Before the description is parsed as HTML, a fixed text substitution is applied to it.
        txtDescripcion.setText(Html.fromHtml(mFormulario.Descripcion.replace("CAMME", "CAAME")));
    }
}
