/*
 * Runs a phone-number sign-up screen: it collects name, surname, phone, password and an address
 * picked on a map screen, posts a registration request, then checks a four-digit SMS code and
 * returns the phone and password to the caller. On first resume it offers the Google phone-number
 * hint picker to prefill the phone field, and at creation it starts SMS User Consent so an
 * incoming code can be copied into four one-character boxes and submitted without typing. Both
 * network calls report to one callback, mEvtConexionUtil, which branches on the route id and
 * clears the loader. mPersonaRegistroDto is the shared state: validateInputs copies the form into
 * it before each request, and the map screen's result replaces its Direccion.
 */
package mirino.library.LoginRegistro;

import mirino.library.MirinoActivity;
import mirino.library.MirinoConfiguracion;
import mirino.library.Api.ConexionUtil;
import mirino.library.Api.Endpoints;
import mirino.library.Api.NetWorkState;
import mirino.library.Dto.DireccionPedidoDto;
import mirino.library.Dto.PersonaRegistroDto;
import mirino.library.Dto.UsuarioDto;
import mirino.library.R;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.PermissionUtil;
import mirino.library.Utils.ShareFileUtil;
import mirino.library.Utils.Volley.InputStreamVolleyRequest;
import mirino.library.Utilss;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

/**
 * Abstract so that each app supplies its own version string and configuration for the registration
 * payload through _getVersionApp and _getConfig.
 */
public abstract class A_RegistroActivity extends MirinoActivity {
    public static final int REGISTRASE = 2354;
    /**
     * Marker text that readSms looks for when scanning stored messages; public and non-final, so
     * it can be changed from outside.
     */
    public String SMS_KEY = ":-)";
    /**
     * Request code for the SMS consent screen; the receiver passes it to callIntentForResult and
     * onActivityResult matches it to read the message.
     */
    private static final int SMS_CONSENT_REQUEST = 2;

    /**
     * Assigned near the end of onCreate; the address button reads it only when clicked, which is
     * after onCreate has returned.
     */
    private PersonaRegistroDto mPersonaRegistroDto;
    private ShareFileUtil mShareFileUtil;
    private Toolbar mToolbar;
    private UsuarioDto mUsuario;
    private AppCompatCheckBox checkTerminos;
    private NetWorkState mNetWorkState;
    /**
     * Makes onResume open the hint picker only once, because onResume runs again when the picker
     * returns.
     */
    private boolean firstTime = true;

    private EditText txtNombre, txtApellido, txtDireccion, txtTelefono;
    private TextInputEditText txtPassword;
    private EditText txtCodigo1, txtCodigo2, txtCodigo3, txtCodigo4;
    private TextInputLayout ti_txtNombre, ti_txtApellido, ti_txtDireccion, ti_txtTelefono, ti_txtPassword;
    private SmsRetrieverClient client;
    /**
     * Request code for the phone-number hint picker started in requestHint.
     */
    private final int RESOLVE_HINT = 28;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        changeStatusColor(R.color.colorPrimaryDark);
        // The caller may pass a user as JSON under "json". If that key is missing or the JSON is
        // bad, the constructor call throws and the catch falls back to a user built from null, so
        // mUsuario is null only when there are no extras at all.
        if (getIntent().getExtras() != null) {
            try {
                mUsuario = new UsuarioDto(new JSONObject(getIntent().getExtras().getString("json")));
            } catch (Exception e) {
                mUsuario = new UsuarioDto(null);
            }
        }
        mShareFileUtil = new ShareFileUtil(this, mEvtShareFileUtil, getMirinoConfiguracion());

        checkTerminos = findViewById(R.id.checkTerminos);
        txtCodigo1 = findViewById(R.id.txtCodigo1);
        txtCodigo2 = findViewById(R.id.txtCodigo2);
        txtCodigo3 = findViewById(R.id.txtCodigo3);
        txtCodigo4 = findViewById(R.id.txtCodigo4);
        txtNombre = findViewById(R.id.txtNombre);
        txtApellido = findViewById(R.id.txtApellido);
        txtDireccion = findViewById(R.id.txtDireccion);
        txtTelefono = findViewById(R.id.txtTelefono);
        txtPassword = findViewById(R.id.txtPassword);
        ti_txtNombre = findViewById(R.id.ti_txtNombre);
        ti_txtApellido = findViewById(R.id.ti_txtApellido);
        ti_txtDireccion = findViewById(R.id.ti_txtDireccion);
        ti_txtTelefono = findViewById(R.id.ti_txtTelefono);
        ti_txtPassword = findViewById(R.id.ti_txtPassword);
        findViewById(R.id.btnDireccion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current address as JSON so the map screen can start from it; the reply
                // comes back to onActivityResult under request code 274.
                Intent intent = new Intent(getApplicationContext(), MapaDireccionActivity.class);
                Bundle extras = new Bundle();
                extras.putString("json", mPersonaRegistroDto.Direccion.getBuildJson());
                intent.putExtras(extras);
                callIntentForResult(intent, 274);
            }
        });
        // Prefills the phone from the user passed in; the hint picker can overwrite it later.
        if (mUsuario != null && mUsuario.Telefono.length() > 0) {
            txtTelefono.setText(mUsuario.Telefono);
        }
        // A fresh DTO for each screen; its fields are filled by validateInputs and by the address
        // result.
        mPersonaRegistroDto = new PersonaRegistroDto(null);
        findViewById(R.id.btnVerTerminos).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnBack).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnRegistrarse).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnFinalizar).setOnClickListener(mOnClickListener);
        detectarCambios();
        try {
            // Passing SmsRetriever.SEND_PERMISSION means only a sender holding that permission can
            // deliver this broadcast. The receiver is unregistered in onDestroy.
            IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(smsVerificationReceiver, filter, SmsRetriever.SEND_PERMISSION, null);
            requestPermissionSms();
        } catch (Exception e) {
            LogsUtil.log("error recyver", e);
        }
    }

    /**
     * Moves focus forward through the code boxes. Once box 1, 2 or 3 holds text, focus jumps to
     * the next box. Box 4 has no watcher, so focus stays there when the code is complete. Setting
     * the text from code, as the SMS consent branch does, also fires these watchers.
     */
    private void detectarCambios(){
        txtCodigo1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!Utilss.isEmpty(editable.toString()))
                    txtCodigo2.requestFocus();
            }
        });
        txtCodigo2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!Utilss.isEmpty(editable.toString()))
                    txtCodigo3.requestFocus();
            }
        });
        txtCodigo3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!Utilss.isEmpty(editable.toString()))
                    txtCodigo4.requestFocus();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The empty catch lets onDestroy finish if unregistering fails, for example when
            // onCreate could not register the receiver.
            unregisterReceiver(smsVerificationReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstTime) {
            firstTime = false;
            getPhoneNumber();
        }
    }

    /**
     * Shows the loader, waits about one second on a background thread, then removes the loader and
     * opens the hint picker on the main thread through onPostExecute.
     */
    private void getPhoneNumber() {
        showLoader();
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                quitLoader();
                requestHint();
            }
        }.execute();
    }

    private void requestPermissionSms() {
        try {
            client = SmsRetriever.getClient(this);
            // Passing null as the sender means the consent prompt is not limited to one phone
            // number. A matching SMS makes smsVerificationReceiver fire with the consent intent.
            client.startSmsUserConsent(null);
            SmsRetrieverClient client = SmsRetriever.getClient(this);
            client.startSmsUserConsent(null);
        } catch (Exception e) {
            LogsUtil.log("errorPermissionSms", e);
        }
    }

    private void requestHint() {
        try {
            // Asks Google Play services for a phone-number hint. The chosen credential comes back
            // to onActivityResult under RESOLVE_HINT. Any failure, such as missing Play services,
            // is only logged.
            HintRequest request = new HintRequest.Builder()
                    .setPhoneNumberIdentifierSupported(true)
                    .build();
            PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(request);
            startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);
        } catch (Exception e) {
            LogsUtil.log("errorHintTelefono", e);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Registrarse validates the form and posts the registration, which should send the
            // SMS. Finalizar validates again so the DTO holds the current phone and password, then
            // submits the four typed digits.
            if (view.getId() == R.id.btnRegistrarse) {
                if (validateInputs()) {
                    sendPost();
                }
            } else if (view.getId() == R.id.btnFinalizar) {
                if (validateInputs()) {
                    if (isValidCodigo()) {
                        requestEndPoint(getCodigoText());
                    } else {
                        showToast("Escriba el codigo sms que fue enviado a su celular");
                    }
                }
            } else if (view.getId() == R.id.btnBack) {
                finish();
            } else if (view.getId() == R.id.btnVerTerminos) {
                // The terms PDF is fetched only when storage permission is already held; otherwise
                // this listener does nothing.
                if (PermissionUtil.hasPermissionsStorage(A_RegistroActivity.this)) {
                    downloadFile("https://www.registro.example/uploads/POLITICA_TRATAMIENTO_DE_DATOS_PERSONALES.pdf");
                }
            }
        }
    };

    private void sendPost() {
        try {
            showLoader();
            // Builds the payload from the DTO plus the subclass's version and configuration. A
            // failure here shows a generic error and clears the loader, since no request was sent
            // to clear it.
            JSONObject params = mPersonaRegistroDto.tOJSON(_getVersionApp(), _getConfig());
            LogsUtil.log("params registro", params.toString());
            cancelRequest();
            // The reply reaches mEvtConexionUtil; the registration outcome is handled in its 132
            // branch.
            this.request(getEndpoints().RegistroPersonaNew(new Object[]{mPersonaRegistroDto}, params), mEvtConexionUtil);
        } catch (Exception e) {
            showToast(getString(R.string.error));
            quitLoader();
        }
    }

    /**
     * Downloads the file into memory with a new Volley queue. On success the bytes are saved under
     * a timestamped name, and mEvtShareFileUtil then clears the loader and opens the file. On a
     * network error only the loading dialog is cancelled.
     */
    private void downloadFile(String fileUrl) {
        showLoader();
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, fileUrl,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if (response != null) {
                            try {
                                // The millisecond timestamp gives each download its own name, so
                                // an earlier copy is not overwritten.
                                mShareFileUtil.saveFile("terminos_" + System.currentTimeMillis() + ".pdf", response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelFragmentDialog(DialogLoad.TAG);
                error.printStackTrace();
            }
        }, null);
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
        mRequestQueue.add(request);
    }

    /**
     * Called once the file is saved. A null path means saving failed. Otherwise the file is opened
     * directly, and if no viewer accepts it a chooser is shown.
     */
    private ShareFileUtil.EvtShareFileUtil mEvtShareFileUtil = new ShareFileUtil.EvtShareFileUtil() {
        @Override
        public void onEvtFileSaved(String urlPath) {
            quitLoader();
            if (urlPath != null) {
                showToast(urlPath);
                if (!mShareFileUtil.openFile(urlPath, getApplicationContext())) {
                    mShareFileUtil.openFileChooser(urlPath, A_RegistroActivity.this);
                }
            } else {
                showToast(getString(R.string.error_descargar_pdf));
            }
        }
    };

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int IdRuta, boolean isError, Object response, Object[] responseArray, Object progreso) {
            // Branch 9 handles the reply to the code check. On error the message is shown only
            // when the boxes hold some code, so a check with empty boxes fails silently. On
            // success it logs a "sign_up" analytics event and returns the credentials through end.
            if (IdRuta == 9) {
                if (isError) {
                    if (!Utilss.isEmpty(getCodigoText())) {
                        showToast(getString(R.string.error_codigo));
                    }
                } else {
                    try {
                        showToast(getString(R.string.codigo_verificado));
                        Bundle mbundle = new Bundle();
                        mbundle.putString("method", "App");
                        sendEvent("sign_up", mbundle);
                        end("*");
                    } catch (Exception e) {
                        LogsUtil.log("error validarActivity", e.getMessage().toString());
                    }
                }

            } else if (IdRuta == 132) {
                // Branch 132 handles the registration reply. On error, progreso carries a status
                // code. For 303 the screen tells the user to sign in and closes on its own,
                // returning early so the final quitLoader is not reached twice.
                if (isError) {
                    if(progreso!=null){
                        int codigo = (int) progreso;
                        if(codigo==303){
                            // ya se registro
                            showToast(getString(R.string.usuario_ya_existe_inicia),1);
                            quitLoader();
                            finish();
                            return;
                        }
                    }
                    showToast(getString(R.string.error_codigo_enviar));
                } else {
                    try {
                        showToast("El codigo sms fue enviado, espere un momento", 1);
                    } catch (Exception e) {
                        LogsUtil.log("error Login", e.getMessage().toString());
                    }
                }
            }
            // Runs for every route id except the 303 path, so the loader from sendPost or
            // requestEndPoint is cleared.
            quitLoader();
        }
    };


    /**
     * Any non-null mode returns RESULT_OK with "celular" and "password" from the DTO and closes,
     * so the caller can sign in with the new account. A null mode only sets RESULT_CANCELED.
     */
    private void end(String modo) {
        if (modo == null) {
            setResult(RESULT_CANCELED, null);
        } else {
            Intent output = new Intent();
            output.putExtra("celular", mPersonaRegistroDto.Celular);
            output.putExtra("password", mPersonaRegistroDto.Password);
            setResult(RESULT_OK, output);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESOLVE_HINT:
                if (resultCode == RESULT_OK) {
                    try {
                        Credential c = data.getParcelableExtra(Credential.EXTRA_KEY);
                        // Every "+57" in the returned number is removed before it goes into the
                        // phone field. A null credential or id throws and is only logged.
                        txtTelefono.setText(c.getId().replace("+57", ""));
                    } catch (Exception e) {
                        LogsUtil.log("errorResolveHint", e);
                    }
                }
                break;
            case SMS_CONSENT_REQUEST:
                if (resultCode == RESULT_OK) {
                    try {
                        String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // The code is used only when getCodigo finds exactly four digits. It is
                        // spread across the boxes so the user can see it, then sent at once
                        // through requestEndPoint, with no press of Finalizar.
                        String codigo = getCodigo(message);
                        if (codigo.length() == 4) {
                            txtCodigo1.setText("" + codigo.charAt(0));
                            txtCodigo2.setText("" + codigo.charAt(1));
                            txtCodigo3.setText("" + codigo.charAt(2));
                            txtCodigo4.setText("" + codigo.charAt(3));
                            requestEndPoint(codigo);
                        }
                    } catch (Exception e) {
                        LogsUtil.log("error result sms", e);
                    }
                }
                break;
            case 274:
                if (resultCode == RESULT_OK) {
                    try {
                        Bundle extras = data.getExtras();
                        String direccionjson = extras.getString("json");
                        if (!Utilss.isEmpty(direccionjson)) {
                            // The map screen returns the chosen address as JSON. It replaces the
                            // DTO's address and is shown as "address, municipality". Bad JSON is
                            // ignored and the old address stays.
                            mPersonaRegistroDto.Direccion = new DireccionPedidoDto(new JSONObject(direccionjson));
                            txtDireccion.setText(mPersonaRegistroDto.Direccion.getDireccion() + ", " + mPersonaRegistroDto.Direccion.Municipio);
                        }
                    } catch (Exception e) {

                    }
                }
                break;
        }
    }

    private BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                // Only SUCCESS is handled. The consent intent it carries opens the system prompt;
                // if the user allows it, the message text arrives in onActivityResult under
                // SMS_CONSENT_REQUEST. Any other status, such as a timeout, is ignored.
                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        try {
                            Intent messageIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                            callIntentForResult(messageIntent, A_RegistroActivity.SMS_CONSENT_REQUEST);
                        } catch (ActivityNotFoundException e) {
                            LogsUtil.log("eeee", e);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Copies the trimmed form fields into the DTO before any check, so a later request always uses
     * what is on screen. The checks run in order: connectivity, phone, name, password, then the
     * terms box. Only the first failure is reported, and true means every check passed. The
     * surname is copied but not required.
     */
    private boolean validateInputs() {
        ti_txtPassword.setError(null);
        ti_txtTelefono.setError(null);
        if (mNetWorkState == null) {
            mNetWorkState = new NetWorkState();
        }
        mPersonaRegistroDto.Nombre = txtNombre.getText().toString().trim();
        mPersonaRegistroDto.Apellido = txtApellido.getText().toString().trim();
        mPersonaRegistroDto.Celular = txtTelefono.getText().toString().trim();
        mPersonaRegistroDto.Password = txtPassword.getText().toString().trim();
        if (mNetWorkState.isOnLine(this)) {
            if (mPersonaRegistroDto.Celular.length() > 0) {
                if (mPersonaRegistroDto.Nombre.length() > 0) {
                    if (mPersonaRegistroDto.Password.length() > 0) {
                        if (checkTerminos.isChecked()) {
                            return true;
                        } else {
                            showToast(getString(R.string.debes_aceptar_terminos));
                        }
                    } else {
                        ti_txtPassword.setError(getResources().getString(R.string.campo_requerido));
                    }
                } else {
                    ti_txtNombre.setError(getResources().getString(R.string.campo_requerido));
                }
            } else {
                ti_txtTelefono.setError(getResources().getString(R.string.campo_requerido));
            }
        } else {
            showToast(getResources().getString(R.string.error_internet));
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The first grant result is read into a local that is never used; this handler changes
            // nothing.
            case 882: {
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                return;
            }
        }

    }

    /**
     * Waits five seconds on a background thread, then calls readSms on the main thread.
     */
    private void reasSmsDelay(){
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                readSms();
            }
        }.execute();
    }

    /**
     * Queries the SMS content provider and walks the rows from the first, reading column 12 of
     * each and stopping at the first message that contains SMS_KEY. If one is found and getCodigo
     * pulls four digits from it, the code is submitted. Any failure, including a null cursor or
     * missing permission, is only logged.
     */
    private void readSms() {
        try {
            Uri uri = Uri.parse("content://sms");
            Cursor c = getContentResolver().query(uri, null, null, null, null);
            int totalSMS = c.getCount();
            String men = "";
            if (c.moveToFirst()) {
                for (int i = 0; i < totalSMS; i++) {
                    String msn = c.getString(12);
                    if (msn.contains(SMS_KEY)) {
                        men = msn;
                        break;
                    }
                    c.moveToNext();
                }
            }
            if (!Utilss.isEmpty(men)) {
                String codigo = getCodigo(men);
                if (codigo.length() == 4) {
                    requestEndPoint(codigo);
                }
            }
        } catch (Exception e) {
            LogsUtil.log("error read sms", e);
        }

    }

    /**
     * True when the four boxes joined hold four characters. Box content is not limited here, so
     * "12","3","4","" also passes.
     */
    private boolean isValidCodigo() {
        return getCodigoText().length() == 4;
    }

    private String getCodigoText() {
        return txtCodigo1.getText().toString() + txtCodigo2.getText().toString() + txtCodigo3.getText().toString() + txtCodigo4.getText().toString();
    }

    /**
     * Submits a code with the DTO's phone and password, so validateInputs must have filled them
     * first. Both Finalizar and the automatic SMS paths reach this method, and the reply is
     * handled by the 9 branch of mEvtConexionUtil.
     */
    public void requestEndPoint(String codigo) {
        if (isOnline()) {
            showLoader();
            cancelRequest();
            Endpoints endpoints = getEndpoints();
            this.request(endpoints.validarSms(new Object[]{mPersonaRegistroDto}, codigo, mPersonaRegistroDto.Celular, mPersonaRegistroDto.Password), mEvtConexionUtil);
        } else {
            showToast(getString(R.string.error_internet));
        }
    }

    /**
     * Returns up to four digits taken from the text after the first '#'. For example, "Su codigo
     * es #12 34" gives "#12 34", then "1234" once '#' and spaces are removed, then "1234".
     * Non-digit characters are skipped, so "#1a234" also gives "1234". With no '#', substring(-1)
     * throws and "" is returned. Callers accept only a result of length four.
     */
    public String getCodigo(String message) {
        String codigo = "";
        try {
            String codigoFinal = message.substring(message.indexOf("#")).replace("#", "").replace(" ", "");
            LogsUtil.log("buscara el codigo", "->" + codigoFinal);
            for (int i = 0, len = codigoFinal.length(); i < len; i++) {
                if (codigo.length() >= 4)
                    break;
                try {
                    // Integer.parseInt on one character either adds that digit or throws
                    // NumberFormatException, which is logged and the character skipped.
                    codigo += Integer.parseInt(codigoFinal.charAt(i) + "");
                } catch (Exception e) {
                    LogsUtil.log("error parse int", e);
                }
            }
        } catch (Exception e) {
            LogsUtil.log("error getCodigo", e);
        }
        return codigo;
    }

    /**
     * Version string put into the registration payload by sendPost.
     */
    public abstract String _getVersionApp();

    /**
     * Configuration passed with the version into the registration payload.
     */
    public abstract MirinoConfiguracion _getConfig();
}
