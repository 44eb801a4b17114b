/*
 * Loads a form definition from the server or from passed JSON, turns each of its questions into a
 * field view, checks them, and then either posts the answers or stores the record on the device.
 * onCreate reads the "Id" and "Json" extras and decides whether to render the local copy or to
 * fetch code 133; mEvtConexionUtil receives that result and calls setDataFormulario, which builds
 * the fields through addFields. The send button runs validateFields and then confirmDialog;
 * onConfirmDialog builds the JSON off the main thread and either posts it with code 134 or saves
 * it locally. After a successful post, subirArchivo and onEvtUploadedFile upload the image answers
 * one after another, and nextActivity opens the success screen.
 */
package mirino.library.FormularioDinamico;

import mirino.library.AE_RegistroTiendaExistosoActivity;
import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.FormularioDinamico.Dto.FormularioDinamicoDto;
import mirino.library.FormularioDinamico.Dto.OpcionPreguntaDto;
import mirino.library.FormularioDinamico.Dto.PreguntaDto;
import mirino.library.FormularioDinamico.Views.FieldView;
import mirino.library.FormularioDinamico.Views.FieldViewBool;
import mirino.library.FormularioDinamico.Views.FieldViewDate;
import mirino.library.FormularioDinamico.Views.FieldViewSeleccionMultipleUnica;
import mirino.library.FormularioDinamico.Views.FieldViewSelectImagen;
import mirino.library.FormularioDinamico.Views.FieldViewSpinner2;
import mirino.library.FormularioDinamico.Views.FieldViewText;
import mirino.library.MultimediaSubirArchivos;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.UploadImageFile.ClsFileUpload;
import mirino.library.Utilss;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class FormularioDinamicoActivity extends MirinoActivity {

    final boolean isEnabled___ = true;
    /**
     * Set from whether the "Id" extra was empty, before the JSON's own Id replaces Id, so it keeps
     * meaning the screen was opened without a server Id. It decides whether the local copy is
     * rendered, whether a fetched form is saved again, and whether the download button shows.
     */
    boolean isOffline = false;
    /**
     * Sent in the code 133 request; it comes from the "Id" extra and is overwritten by the Id
     * inside the "Json" extra when one is given.
     */
    private String Id = "";
    /**
     * Starts as an empty DTO so the button handlers always have an object to work on; it is
     * replaced by the parsed JSON or by the 133 result.
     */
    private FormularioDinamicoDto mFormulario;
    private TextView txtTitulo, txtDescripcion;
    private ImageView banner;
    private ViewGroup mContainerFormLinear;
    private View btnDescargar;

    /**
     * These two request codes go to confirmDialog and come back as mData in onConfirmDialog, where
     * they choose between posting and saving locally.
     */
    final int CONFIRMAR_SUBIR_CON_INTERNET = 283;
    final int CONFIRMAR_SUBIR_SIN_INTERNET = 848;
    private View containerBanner;
    /**
     * The scroll view's hit rectangle is taken once in dettectCollapsin and then reused by its
     * scroll listener on each scroll event.
     */
    private Rect scrollBounds;
    /**
     * Points at the loaded form's question list, which setDataFormulario assigns; addFields reads
     * it and quemados appends to it.
     */
    private ArrayList<PreguntaDto> mDataExtra;
    private NestedScrollView scrolll;
    /**
     * Created lazily by addField and filled in the same order as the views added to
     * mContainerFormLinear; validateFields walks it in that order.
     */
    private ArrayList<FieldView> mFields;

    /**
     * Callbacks handed to the field views by the get… builders below; their bodies are empty, so a
     * selection, toggle or date pick only updates the field itself.
     */
    private FieldViewSeleccionMultipleUnica.EvtFieldViewSeleccionMultipleUnica mEvtFieldViewSeleccionMultipleUnica = new FieldViewSeleccionMultipleUnica.EvtFieldViewSeleccionMultipleUnica() {
        @Override
        public void onFieldViewSeleccionMultipleUnica(PreguntaDto data, OpcionPreguntaDto dataOpcion) {

        }

    };

    private FieldViewSelectImagen.EvtFieldSelectionImagen mEvtFieldSelectionImagen =
            new FieldViewSelectImagen.EvtFieldSelectionImagen() {

                @Override
                public void onEvtFieldSelectionImagen(int which, FieldViewSelectImagen view) {

                }
            };

    private FieldViewBool.EvtFieldBool mEvtFieldBool = new FieldViewBool.EvtFieldBool() {
        @Override
        public void onEvtFieldBool(int which, FieldViewBool view, boolean isChecked) {

        }
    };

    private FieldViewSpinner2.EvtFieldSpinnerSelection2 mEvtFieldSpinnerSelection = new FieldViewSpinner2.EvtFieldSpinnerSelection2() {

        @Override
        public void onEvtFieldSpinnerSelection2(int position, FieldViewSpinner2 view,
                                                int which, PreguntaDto data, OpcionPreguntaDto dataOpcion) {

        }

    };

    private FieldViewDate.EvtFieldDate mEvtFieldDate = new FieldViewDate.EvtFieldDate() {
        @Override
        public void onEvtFieldDate(int which, FieldViewDate view, int year, int month, int day, String datePattern) {

        }

    };

    /**
     * Holds the last state applied by the scroll listener, so the status bar color changes only
     * when the banner switches between visible and hidden.
     */
    boolean isVisibleToolbar = false;
    /**
     * Index into imagenesPreguntas of the file being uploaded; it is reset to 0 before each upload
     * sequence.
     */
    int posUpload = 0;
    /**
     * Captured on the background thread in onConfirmDialog together with the JSON, so the files
     * uploaded later match the answers that were sent.
     */
    private ArrayList<PreguntaDto> imagenesPreguntas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formulario_dinamico_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Placeholder until the real form arrives; a failed JSON parse below leaves this empty
        // object in place.
        mFormulario = new FormularioDinamicoDto(null);

        changeStatusColor(R.color.colorPrimaryDark);

        btnDescargar = findViewById(R.id.btnDescargar);
        mContainerFormLinear = findViewById(R.id.mContainerFormLinear);

        txtTitulo = findViewById(R.id.txtTitulo);
        txtDescripcion = findViewById(R.id.txtDescripcion);

        banner = findViewById(R.id.banner);
        scrolll = findViewById(R.id.scrolll);

        containerBanner = findViewById(R.id.containerBanner);

        quitKeyboard();

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btnDescargar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoader();
                // Stamps the download time before storing the form under the forms key;
                // onEvtFormularioOfflineSaved removes the loader afterwards.
                mFormulario.FechaDescarga = Utilss.getFechaHoraToday();
                saveFormularioOffline(getKeyFormulariosDinamicos(), mFormulario, false);
                showToast("El formulario se guardo localmente!");
            }
        });

        findViewById(R.id.btnEnviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateFields stops at the first invalid field and shows its toast, so a dialog
                // appears only when every field passes; the connection state picks which request
                // code the dialog returns.
                if (validateFields()) {
                    if (isOnline()) {
                        confirmDialog("¿Desea realizar el registro?", CONFIRMAR_SUBIR_CON_INTERNET);
                    } else {
                        confirmDialog("No tienes internet, se guardará el registro localmente y luego se subirá al regresar la conexión, ¿Deseas continuar?", CONFIRMAR_SUBIR_SIN_INTERNET);
                    }
                }
            }
        });

        try {
            if (getIntent().getExtras() != null) {
                Id = getIntent().getExtras().getString("Id", "");
                String jsonDismamic = getIntent().getExtras().getString("Json", "");
                // Worked before the JSON overrides Id: extras Id "" with Json Id "abc" give
                // isOffline true, while the request below, if online, asks for "abc".
                isOffline = Utilss.isEmpty(Id);

                // When JSON is passed, its form becomes mFormulario and its Id is the one fetched
                // from the server.
                if (!Utilss.isEmpty(jsonDismamic)) {
                    mFormulario = new FormularioDinamicoDto(new JSONObject(jsonDismamic));
                    Id = mFormulario.Id;
                }
                LogsUtil.log("IdUsuario dinamic", "--> " + Id);

            }
        } catch (Exception e) {
            LogsUtil.log("errorDa", this.getClass(), e);
        }

        // The stored JSON is rendered only when there was no server Id and no connection; in every
        // other case the form is fetched with code 133, and an offline form fetched this way is
        // saved again with a new download time.
        if (isOffline && !isOnline()) {
            setDataFormulario();
        } else {
            showLoader();
            requestEndPoint(133, null);
        }

    }

    @Override
    public void onEvtFormularioOfflineSaved(Object object) {
        super.onEvtFormularioOfflineSaved(object);
        quitLoader();
        // The object is cast to Boolean: when it is true the screen shows a toast and closes, and
        // otherwise only the loader is removed.
        if ((Boolean) object) {
            showToast("El registro de los datos se guardaron localmente!");
            finish();
        }

    }

    public void getImagen(String IdSolicitud, String paramShareControlImagenes) {
        // Opens the media screen with mode and request code 231, adding the "path" extra only when
        // one is given; the result comes back through onActivityResult.
        Intent intent = new Intent(this, MultimediaSubirArchivos.class);
        Bundle bundle = new Bundle();
        if (paramShareControlImagenes != null) {
            bundle.putString("path", paramShareControlImagenes);
        }
        bundle.putInt("mode", 231);
        bundle.putString("IdSolicitud", IdSolicitud);
        intent.putExtras(bundle);
        callIntentForResult(intent, 231);
    }

    /**
     * Maps each question's TipoInfo to a view: 1 and 2 both become text fields and 6 and 7 share
     * the choice view. Any other value is skipped, so that question never enters mFields and is
     * never validated.
     */
    private void addFields() {
        if (mDataExtra != null) {
            for (PreguntaDto dato : mDataExtra) {
                switch (dato.TipoInfo) {

                    case 1:
                        addField(getFieldViewText(dato));
                        break;

                    case 2: // 2: Mostrar Campo Texto
                        addField(getFieldViewText(dato));
                        break;

                    case 3: // 3: Mostrar Lista (Spinner)
                        addField(getFieldViewSpinner(dato));
                        break;

                    case 4: // 4: Mostrar Fecha
                        addField(getFieldViewDate(dato));
                        break;

                    case 5: //Mostrar Booleano si/no
                        addField(getFieldViewBool(dato));
                        break;

                    case 6://Mostrar Opciones Selección Multiple (Distintas Opciones)
                        addField(getFieldViewSeleccionMultipleUnica(dato));
                        break;

                    case 7: //Mostrar Opciones Selección Unica (Distintas Opciones)
                        addField(getFieldViewSeleccionMultipleUnica(dato));
                        break;

                    case 8: //Mostrar Imagen
                        addField(getFieldViewSelectImagen(dato));
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Clears each field's error, reads its answer back into a DTO through callSetDataDto, and
     * stops at the first invalid one. The toast names it by Descripcion, falling back to Cabecera
     * and then to a generic message. With no fields at all, or only null DTOs, it returns true.
     */
    private boolean validateFields() {
        if (mFields != null) {
            for (FieldView field : mFields) {
                field.clearValidateError();
                PreguntaDto data = field.callSetDataDto();
                if (data != null) {
                    if (!data.isValido()) {

                        String nameConError = "";

                        if (!Utilss.isEmpty(data.Descripcion)) {
                            nameConError = data.Descripcion;
                        } else {
                            nameConError = data.Cabecera;
                        }

                        if (!Utilss.isEmpty(nameConError)) {
                            showToast(getString(R.string.falta_campo) + "\n\"" + nameConError + "\"");
                        } else {
                            showToast(getString(R.string.faltan_campos));
                        }
                        field.onValidateError();
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * The bool, image and choice builders set the question DTO as the view's tag; the text,
     * spinner and date builders do not.
     */
    private FieldViewBool getFieldViewBool(PreguntaDto dato) {
        FieldViewBool field = new FieldViewBool(FormularioDinamicoActivity.this);
        field.setData(dato, true, mEvtFieldBool);
        field.setTag(dato);
        return field;
    }

    private FieldViewSelectImagen getFieldViewSelectImagen(PreguntaDto dato) {
        FieldViewSelectImagen field = new FieldViewSelectImagen(FormularioDinamicoActivity.this);
        // Also passes the activity itself, which lets the field start a picker whose result comes
        // back through onActivityResult.
        field.setData(dato, true, mEvtFieldSelectionImagen, this);
        field.setTag(dato);
        return field;
    }

    private FieldViewText getFieldViewText(PreguntaDto dato) {
        FieldViewText field = new FieldViewText(FormularioDinamicoActivity.this);
        field.setData(dato, true);
        return field;
    }

    private FieldViewSpinner2 getFieldViewSpinner(PreguntaDto dato) {
        FieldViewSpinner2 field = new FieldViewSpinner2(FormularioDinamicoActivity.this);
        field.setData(dato, true, mEvtFieldSpinnerSelection);
        return field;
    }

    private FieldViewDate getFieldViewDate(PreguntaDto data) {
        FieldViewDate field = new FieldViewDate(FormularioDinamicoActivity.this);
        field.setData(data, true, mEvtFieldDate);
        return field;
    }

    private FieldViewSeleccionMultipleUnica getFieldViewSeleccionMultipleUnica(PreguntaDto data) {
        FieldViewSeleccionMultipleUnica field = new FieldViewSeleccionMultipleUnica(FormularioDinamicoActivity.this);
        field.setData(data, true, mEvtFieldViewSeleccionMultipleUnica);
        field.setTag(data);
        return field;
    }

    /**
     * Adds the view to both mFields and the container, which keeps validation order equal to
     * screen order.
     */
    private void addField(FieldView view) {
        if (mFields == null) {
            mFields = new ArrayList<>();
        }
        mFields.add(view);
        mContainerFormLinear.addView(view);
    }


    @Override
    public void onConfirmDialog(boolean isPositive, Object mData) {
        super.onConfirmDialog(isPositive, mData);

        // A negative answer does nothing further here.
        if (isPositive) {
            showLoader();
            new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // The image questions and the JSON are read in the same background step,
                        // using the city id from getIdCiudad.
                        imagenesPreguntas = mFormulario.getPreguntasImagenes();
                        JSONObject jsonSend = mFormulario.getBuildJsonSend(getIdCiudad());
                        return jsonSend.toString();
                    } catch (Exception e) {
                        LogsUtil.print(e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String jsonString) {
                    super.onPostExecute(jsonString);
                    // If building the JSON threw an exception, the result is null and neither
                    // branch runs.
                    if (!Utilss.isEmpty(jsonString)) {
                        LogsUtil.log("cual json", jsonString);
                        // mData is the request code given to confirmDialog.
                        switch ((Integer) mData) {
                            case CONFIRMAR_SUBIR_CON_INTERNET:
                                try {
                                    requestEndPoint(134, new JSONObject(jsonString));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            case CONFIRMAR_SUBIR_SIN_INTERNET:
                                // A record saved for later upload carries the time it was stored.
                                mFormulario.FechaDescarga = Utilss.getFechaHoraToday();
                                // Records are kept by Hash: each one gets its own, not the downloaded form's.
                                mFormulario.Hash = UUID.randomUUID().toString();
                                // Stored under the records key, not the forms key, with true as
                                // the last argument.
                                saveFormularioOffline(getKeyRegistrosFormulariosDinamicos(), mFormulario, true);
                                break;
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Switches the status bar color as the banner scrolls in and out of view: getLocalVisibleRect
     * returns true while any part of containerBanner is inside the stored bounds.
     */
    private void dettectCollapsin() {
        scrollBounds = new Rect();
        scrolll.getHitRect(scrollBounds);

        scrolll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    if (containerBanner.getLocalVisibleRect(scrollBounds)) {
                        // The flag makes each branch act only once per transition, not on every
                        // scroll event.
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
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Code 133 fetches the form by Id; code 134 cancels any pending request before posting the
     * answers JSON. mEvtConexionUtil switches on the same codes, and any other code is ignored.
     */
    public void requestEndPoint(final int mEndPoint, final Object mData) {
        switch (mEndPoint) {
            case 133:
                request(getEndpoints().getFormularioDinamico(Id), mEvtConexionUtil);
                break;

            case 134:
                cancelRequest();
                request(getEndpoints().addFormularioDinamico(null, (JSONObject) mData), mEvtConexionUtil);
                break;

            default:
                break;
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int tipo, boolean error, Object info, Object[] errors, Object result) {
            switch (tipo) {

                case 133:
                    if (!error) {
                        try {
                            // The response object is cast straight to the DTO; a failed cast or
                            // render lands in the catch and shows an error toast, but the screen
                            // stays open.
                            mFormulario = (FormularioDinamicoDto) result;
                            if (isOffline) {
                                mFormulario.FechaDescarga = Utilss.getFechaHoraToday();
                                saveFormularioOffline(getKeyFormulariosDinamicos(), mFormulario, false);
                            }
                            setDataFormulario();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.error) + "...");
                        }
                    } else {
                        // A failed fetch closes the screen, since there is no form to show.
                        finish();
                        showToast(getString(R.string.error));
                    }
                    quitLoader();
                    break;

                case 134:
                    if (!error) {
                        // The response text becomes the answer id, which subirArchivo needs to
                        // build each upload URL; an empty id stops the flow with a toast.
                        mFormulario.IdRespuestas = result.toString();
                        if (!Utilss.isEmpty(mFormulario.IdRespuestas)) {
                            // Files go up one at a time starting from the first of this response's
                            // list. onEvtUploadedFile moves on to the next one, and nextActivity
                            // runs only after the last one succeeds.
                            posUpload = 0;
                            if (imagenesPreguntas != null && imagenesPreguntas.size() > 0) {
                                subirArchivo(imagenesPreguntas.get(posUpload), false);
                            } else {
                                nextActivity();
                            }
                        } else {
                            showToast("Ocurrio un error al subir las imagenes");
                        }
                    } else {
                        // A failed post without a connection offers the same local save as the
                        // send button, and the server's message, if there is one, is shown as
                        // well.
                        if (!isOnline()) {
                            confirmDialog("No tienes internet, se guardará el registro localmente y luego se subirá al regresar la conexión, ¿Deseas continuar?", CONFIRMAR_SUBIR_SIN_INTERNET);
                        }
                        if (result != null) {
                            showToast(result.toString(), 1);
                        } else {
                            showToast(getString(R.string.error));
                        }
                        quitLoader();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Passes the form's success texts, image and payment flag to the success screen. The Url extra
     * gets the user and form ids appended: for example Url "pago", IdUsuario 7 and getIdInt 12
     * give "pago?idUsuario=7&idFormulario=12". finish keeps back from returning to the sent form.
     */
    private void nextActivity() {
        Intent intent = new Intent(getApplicationContext(), AE_RegistroTiendaExistosoActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("RegistroExistoso", mFormulario.RegistroExistoso);
        bundle.putString("RegistroExistosoBoton", mFormulario.RegistroExistosoBoton);
        bundle.putBoolean("RequierePago", mFormulario.RequierePago);
        bundle.putString("Imagen", mFormulario.ImagenRegistroExitoso);
        bundle.putString("Url", mFormulario.Url
                        + "?idUsuario=" + getUsuario(false).IdUsuario
                        + "&idFormulario=" + mFormulario.getIdInt()
        );
        bundle.putBoolean("form", true);

        intent.putExtras(bundle);
        callIntent(intent);
        finish();
    }

    public void subirArchivo(PreguntaDto pdata, boolean isFromAdd) {
        // Type 1 is used when isVideo accepts the answer's path, otherwise type 2.
        int TypeFile = 2;
        if (isVideo(pdata.Valor)) {
            TypeFile = 1;
        }
        ClsFileUpload imagenUpload = new ClsFileUpload(TypeFile, pdata.Valor);
        LogsUtil.log("subirArchivo ", "-->" + imagenUpload.getPath());
        // The URL joins the answer id from the post with this question's Id.
        String endPointUpload = getEndpoints().subirImagenFormularioDinamico(mFormulario.IdRespuestas, pdata.Id);
        LogsUtil.log("endpointUpImg", endPointUpload);
        // The file, the question and isFromAdd travel with the upload as its extra object.
        uploadFile(imagenUpload, endPointUpload, new Object[]{imagenUpload, pdata, isFromAdd});

    }

    /**
     * Marks the current file as uploaded and starts the next one. With three images the positions
     * go 0, 1, 2, and when posUpload reaches 3 nextActivity runs. On an error nothing further is
     * uploaded and the screen does not advance.
     */
    @Override
    public void onEvtUploadedFile(boolean error, String response, String message, Object ob) {
        super.onEvtUploadedFile(error, response, message, ob);
        if (!error) {
            imagenesPreguntas.get(posUpload).UploadedImage = true;
            posUpload++;
            if (posUpload < imagenesPreguntas.size()) {
                subirArchivo(imagenesPreguntas.get(posUpload), false);
            } else {
                nextActivity();
            }
        }
    }


    private void setDataFormulario() {

        try {
            // getUsuario may throw, so the user id is set only when it can be read.
            mFormulario.IdUsuario = getUsuario(false).IdUsuario;
        } catch (Exception e) {
        }

        // Download is offered only when the form allows offline use and this screen was not itself
        // opened offline.
        if (mFormulario.IsOffline && !isOffline) {
            btnDescargar.setVisibility(View.VISIBLE);
        } else {
            btnDescargar.setVisibility(View.GONE);
        }

        // When the form gives both Ancho and Alto, the banner container takes their proportion and
        // the image uses the form's Crop setting; otherwise it loads at 1500 by 750 with crop on.
        if (mFormulario.Ancho > 0 && mFormulario.Alto > 0) {
            updateProporcionView(
                    containerBanner,
                    mFormulario.Ancho, mFormulario.Alto
            );
            loadImage(banner, mFormulario.Ancho, mFormulario.Alto, mFormulario.Imagen, mFormulario.Crop);
        } else {
            loadImage(banner, 1500, 750, mFormulario.Imagen, true);
        }

        try {
            mFormulario.IdUsuario = getUsuario(false).IdUsuario;
        } catch (Exception e) {
        }

        txtTitulo.setText(mFormulario.Titulo);
        // The description is parsed as HTML, so markup from the form is rendered.
        txtDescripcion.setText(Html.fromHtml(mFormulario.Descripcion));

        // The question list is shared with the form DTO, not copied, so what addFields reads is
        // the form's own list.
        mDataExtra = mFormulario.DataExtraList;

        addFields();
    }


    // Hardcoded sample questions
    private void quemados() {
        // Builds six sample questions and appends them to mDataExtra, which must already be set by
        // setDataFormulario. Their TipoInfo values route through addFields: 7 and 6 give choice
        // views, 2 a text field, the two 5s booleans and 8 an image picker.
        PreguntaDto data = new PreguntaDto(null);
        data.Id = "123";
        data.Cabecera = "3. Datos peronales";
        data.Descripcion = "Tipo de documento";
        data.Requerido = true;
        data.TipoInfo = 7;
        data.Opciones = new ArrayList<>();

        OpcionPreguntaDto opcion = new OpcionPreguntaDto(null);
        opcion.Descripcion = "Cedula";
        opcion.Id = 18;
        data.Opciones.add(opcion);

        opcion = new OpcionPreguntaDto(null);
        opcion.Descripcion = "Tarjeta de identidad";
        opcion.Id = 445;
        data.Opciones.add(opcion);

        opcion = new OpcionPreguntaDto(null);
        opcion.Descripcion = "Pasaporte";
        opcion.Id = 36;
        data.Opciones.add(opcion);

        mDataExtra.add(data);


        data = new PreguntaDto(null);
        data.Id = "654";
        data.Descripcion = "Escriba su celular";
        data.TipoInfo = 2;
        data.TipoTeclado = 2;
        data.Requerido = true;
        mDataExtra.add(data);

        data = new PreguntaDto(null);
        data.Id = "444";
        data.Cabecera = "4. Seleccione los grupos etnicos a los que pertenece";
        data.TipoInfo = 6;
        data.Opciones = new ArrayList<>();
        data.Requerido = true;

        opcion = new OpcionPreguntaDto(null);
        opcion.Descripcion = "Indigena";
        opcion.Id = 1;
        data.Opciones.add(opcion);

        opcion = new OpcionPreguntaDto(null);
        opcion.Descripcion = "Lgbti";
        opcion.Id = 2;
        data.Opciones.add(opcion);

        opcion = new OpcionPreguntaDto(null);
        opcion.Descripcion = "Afrodescendiente";
        opcion.Id = 3444;
        data.Opciones.add(opcion);

        opcion = new OpcionPreguntaDto(null);
        opcion.Descripcion = "Madre cabeza de hogar";
        opcion.Id = 4;
        data.Opciones.add(opcion);

        mDataExtra.add(data);


        data = new PreguntaDto(null);
        data.Id = "111";
        data.TipoInfo = 5;
        data.Cabecera = "5. Información de credito";
        data.Descripcion = "¿Estas reportado?";
        data.Requerido = true;
        mDataExtra.add(data);

        data = new PreguntaDto(null);
        data.Id = "4433";
        data.TipoInfo = 5;
        data.Descripcion = "¿Tienes embargos?";
        data.Requerido = true;
        mDataExtra.add(data);

        data = new PreguntaDto(null);
        data.Id = "998";
        data.TipoInfo = 8;
        data.Descripcion = "Añade la foto de tu cedula";
        data.Requerido = true;
        mDataExtra.add(data);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // AuxObject is forwarded the result only when it is an image field, and it is cleared
        // afterwards so a later result cannot reach a stale field.
        if (AuxObject != null && AuxObject instanceof FieldViewSelectImagen) {
            ((FieldViewSelectImagen) AuxObject).onActivityResult(requestCode, resultCode, data);
            AuxObject = null;
        }
    }

}
