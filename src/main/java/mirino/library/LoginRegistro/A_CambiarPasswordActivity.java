/*
 * Lets a user set a new password for the account identified by a phone number or email, then hands
 * off to a code-validation screen. A click on the button runs validateInputs, which copies the
 * trimmed fields into mUsuario, and then validateRequestEndpoint, which shows the loader and sends
 * the change request. The callback reads the server's response code, and on 707 it opens the
 * validation screen that the subclass supplies through getE_ValidarCodigoActivity. When that
 * screen returns RESULT_OK, the activity finishes with mUsuario's JSON as its result, so mUsuario
 * is the shared state that ties the input, request and result steps together.
 */
package mirino.library.LoginRegistro;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Api.NetWorkState;
import mirino.library.Api.ParseJson;
import mirino.library.Dto.UsuarioDto;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

/**
 * Subclasses only have to implement getE_ValidarCodigoActivity, the screen opened once the server
 * reports the code as sent.
 */
public abstract class A_CambiarPasswordActivity extends MirinoActivity {

    /**
     * Passed as "type_validacion" to the code-validation screen and also used by the login screen as the
     * request code for this activity, so both sides must keep the same value.
     */
    public static final int CAMBIAR_PASSWORD = 235;

    private Toolbar mToolbar;

    private EditText txtTelefono, txtPassword, txtPasswordReplay;
    private TextInputLayout ti_txtTelefono, ti_txtPassword,ti_txtPasswordReplay;
    private UsuarioDto mUsuario;
    /**
     * Input filters that validarTipo swaps onto the phone field: a 10-character limit for numeric
     * input, and mMaxLenghtAny for email-like or other text.
     */
    private InputFilter[] mMaxLenght10,mMaxLenghtAny;
    private NetWorkState mNetWorkState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambiar_password);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // The login screen always passes the current user as a "json" extra; if it cannot be
        // parsed, an empty UsuarioDto is used so validateInputs still has an object to fill in.
        if (getIntent().getExtras() != null) {
            try {
                mUsuario = new UsuarioDto(new JSONObject(getIntent().getExtras().getString("json")));
            } catch (Exception e) {
                mUsuario = new UsuarioDto(null);
            }
        }

        mMaxLenght10 = new InputFilter[] {new InputFilter.LengthFilter(10)};
        mMaxLenghtAny = new InputFilter[] {new InputFilter.LengthFilter(-1)};

        txtTelefono = findViewById(R.id.txtTelefono);
        txtPassword = findViewById(R.id.txtPassword);
        txtPasswordReplay = findViewById(R.id.txtPasswordReplay);

        ti_txtTelefono = findViewById(R.id.ti_txtTelefono);
        ti_txtPassword = findViewById(R.id.ti_txtPassword);
        ti_txtPasswordReplay = findViewById(R.id.ti_txtPasswordReplay);

        findViewById(R.id.btnCambiarPassword).setOnClickListener(mOnClickListener);

    }

    /**
     * Chooses the phone field's length filter from what was typed. Text containing "@" or "." is
     * treated as an email and gets mMaxLenghtAny. Text that parses as a long, such as
     * "5512345678", gets the 10-character limit. Anything else, such as "abc", fails parseLong and
     * falls back to mMaxLenghtAny. Empty input leaves the filters unchanged.
     */
    private void validarTipo() {
        try {
            String textobase = txtTelefono.getText().toString();
            if (!Utilss.isEmpty(textobase)) {
                try {
                    if (textobase.contains("@") || textobase.contains(".")) {
                        txtTelefono.setFilters(mMaxLenghtAny);
                    } else {
                        Long.parseLong(textobase);
                        txtTelefono.setFilters(mMaxLenght10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    txtTelefono.setFilters(mMaxLenghtAny);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result only marks the activity as cancelled and leaves it open. Any other value is
     * returned under the "result" extra with RESULT_OK and the activity finishes; the login screen
     * parses that value as user JSON.
     */
    private void end(String result){
        if (result==null){
            setResult(RESULT_CANCELED,null);
        }else{
            Intent intent=new Intent();
            intent.putExtra("result",result);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Without a connection only the snackbar is shown and no loader is started.
     */
    private void validateRequestEndpoint() {
        if (isOnline()) {
            showLoader();
            requestEndPoint();
        } else {
            addSnack();
        }
    }

    public void requestEndPoint() {
        cancelRequest();
        // Uses the Telefono and Password that validateInputs just stored in mUsuario, so it must
        // run after a successful validation.
        request(getEndpoints().cambiarPassword(new Object[] {mUsuario},mUsuario.Telefono,mUsuario.Password), mEvtConexionUtil);
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int key, boolean success, Object response, Object[] params, Object extras) {
            // Only responses for key 16 are handled here; the quitLoader call at the end runs
            // after any key.
            if (key == 16) {
                try
                {
                    int responseCode = ParseJson.getResponseCode(response.toString());
                    LogsUtil.log("response: ", "-> " + responseCode);

                    switch (responseCode) {
                        // 707 is treated as the code having been sent. The toast says email or
                        // phone depending on whether the input contains "@". The validation screen
                        // then opens with the user JSON and CAMBIAR_PASSWORD as its type, under
                        // request code 234, which onActivityResult checks.
                        case 707: {
                            if (txtTelefono.getText().toString().contains("@")) {
                                showToast(getString(R.string.codigo_enviado_correo));
                            } else {
                                showToast(getString(R.string.codigo_enviado_tel));
                            }
                            Intent intent = new Intent(getApplicationContext(), getE_ValidarCodigoActivity());
                            Bundle extra = new Bundle();
                            extra.putString("json", mUsuario.getBuildJson());
                            extra.putInt("type_validacion", CAMBIAR_PASSWORD);
                            intent.putExtras(extra);
                            callIntentForResult(intent, 234);
                        }break;

                        // 202 is reported as the email or phone not being registered, again chosen
                        // by the presence of "@"; any other code shows the generic error.
                        case 202:{
                            if (txtTelefono.getText().toString().contains("@")) {
                                showToast("El correo no esta registrado");
                            } else {
                                showToast("El celular no esta registrado");
                            }
                        }break;

                        default:{
                            showToast(getString(R.string.error_codigo));
                        }break;
                    }
                } catch (Exception e) {
                    LogsUtil.log("error Login", e.getMessage().toString());
                    showToast(getString(R.string.error_codigo) + ".");
                }
            }
            quitLoader();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the validation screen (request 234) completes the flow.
        // The JSON passed back carries the phone and new password set by validateInputs, and a
        // failure while building it leaves the activity open.
        if (requestCode == 234 && resultCode == RESULT_OK) {
            try {
                end(mUsuario.getBuildJson());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears old errors first, then copies the trimmed fields into mUsuario before any check. It
     * stops at the first failure in this order: connectivity, phone, password, repeated password,
     * and finally equality of the two passwords. Only a true result lets the click handler send
     * the request.
     */
    private boolean validateInputs() {
        ti_txtPasswordReplay.setError(null);
        ti_txtPassword.setError(null);
        ti_txtTelefono.setError(null);

        if (mNetWorkState == null)
            mNetWorkState = new NetWorkState();
        mUsuario.Telefono = txtTelefono.getText().toString().trim();
        mUsuario.Password = txtPassword.getText().toString().trim();
        String replayPassword = txtPasswordReplay.getText().toString().trim();

        if (mNetWorkState.isOnLine(this)) {
            if (mUsuario.Telefono.length() > 0) {
                if (mUsuario.Password.length() > 0) {
                    if (replayPassword.length() > 0) {
                        if (mUsuario.Password.equals(replayPassword)) {
                            return true;
                        } else {
                            txtPasswordReplay.setError(getResources().getString(R.string.password_no_coinciden));
                        }
                    } else {
                        txtPasswordReplay.setError(getResources().getString(R.string.campo_requerido));
                    }
                } else {
                    ti_txtPassword.setError(getResources().getString(R.string.campo_requerido));
                }
            } else {
                ti_txtTelefono.setError(getResources().getString(R.string.campo_requerido));
            }
        } else {
            showToast(getResources().getString(R.string.error_conexion));
        }

        return false;
    }

    //---------------------Controller--------------------------
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnCambiarPassword) {
                if (validateInputs()) {
                    validateRequestEndpoint();
                }
            }
        }
    };

    public abstract Class<?> getE_ValidarCodigoActivity();

}
