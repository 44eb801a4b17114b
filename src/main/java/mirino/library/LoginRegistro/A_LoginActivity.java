/*
 * Signs a user in with a phone or email and password, or through Google, and finishes with
 * RESULT_OK once the server returns a user. A click on the sign-in button runs validateInputs,
 * which copies the trimmed fields into mUsuario, and then validateRequestEndpoint shows the
 * loading dialog and sends the request; Google sign-in arrives through onEvtLoginGoogle instead.
 * Registration and password recovery are opened for a result, and when they return successfully
 * their credentials are written back into the fields and the same validate-then-request path runs
 * automatically. Subclasses provide the target screens, the Google options and the token update.
 */
package mirino.library.LoginRegistro;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Api.NetWorkState;
import mirino.library.Dto.UsuarioDto;
import mirino.library.R;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.KeyBoardUtil;
import mirino.library.Utils.LogsUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONObject;

public abstract class A_LoginActivity extends MirinoActivity {

    public static final int INICIAR_SESION = 2345;
    private Toolbar mToolbar;

    private UsuarioDto mUsuario;
    private EditText txtTelefono, txtPassword;
    private TextInputLayout ti_txtTelefono, ti_txtPassword;
    private NetWorkState mNetWorkState;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        changeStatusColor(R.color.colorPrimaryDark);
        new KeyBoardUtil(this).quitFocusKeyBoard();

        call_getUpdatesTokenFirebase();
        // mUsuario starts empty and is filled by validateInputs; the registration and recovery
        // screens receive its JSON when they open.
        mUsuario = new UsuarioDto(null);

        txtTelefono = findViewById(R.id.txtTelefono);
        txtPassword = findViewById(R.id.txtPassword);

        ti_txtTelefono = findViewById(R.id.ti_txtTelefono);
        ti_txtPassword = findViewById(R.id.ti_txtPassword);

        findViewById(R.id.btnIniciarSesion).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnRegistrarse).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnRecuperarPassword).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnLoginGoogle).setOnClickListener(mOnClickListener);

        // Google sign-in is set up with the subclass's options here, during onCreate, before any
        // button can start it.
        initLoginGoogle(getGoogleSignInOptions());
        logutGoogle();
    }

    /**
     * Opens the registration screen with the current user JSON under request code 2354. A
     * successful return supplies "celular" and "password" extras, which onActivityResult uses to
     * log in. This is also reached automatically when the server reports an unknown phone.
     */
    private void registrarse() {
        Intent intent = new Intent(getApplicationContext(), getE_RegistroActivity());
        Bundle bundle = new Bundle();
        bundle.putString("json", mUsuario.getBuildJson());
        intent.putExtras(bundle);
        callIntentForResult(intent, 2354);
    }

    public abstract Class<?> getE_RegistroActivity();

    public abstract Class<?> getE_CambiarPasswordActivity();

    public abstract GoogleSignInOptions getGoogleSignInOptions();

    public abstract void call_getUpdatesTokenFirebase();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes must match those used when starting the screens: CAMBIAR_PASSWORD
        // from the recovery button and 2354 from registrarse.
        switch (requestCode) {
            case A_CambiarPasswordActivity.CAMBIAR_PASSWORD: {
                if (resultCode == RESULT_OK) {
                    try {
                        // The recovery screen returns user JSON under "result". The restored phone
                        // and password are put back into the fields so that validateInputs reads
                        // them again before logging in. A missing or unparseable result ends in
                        // the retry toast.
                        UsuarioDto usuario = new UsuarioDto(new JSONObject(data.getStringExtra("result")));
                        txtTelefono.setText(usuario.Telefono);
                        txtPassword.setText(usuario.Password);
                        if (validateInputs()) {
                            validateRequestEndpoint();
                        }
                    } catch (Exception e) {
                        showToast(getString(R.string.intente_iniciar_sesion));
                    }
                }
            }
            break;

            case 2354: {
                if (resultCode == RESULT_OK) {
                    try {
                        // Registration returns plain extras rather than JSON; as with recovery, a
                        // missing intent or a failure along the way shows the retry toast.
                        String celular = data.getStringExtra("celular");
                        String password = data.getStringExtra("password");
                        txtTelefono.setText(celular);
                        txtPassword.setText(password);

                        if (validateInputs()) {
                            validateRequestEndpoint();
                        }
                    } catch (Exception e) {
                        showToast(getString(R.string.intente_iniciar_sesion));
                    }
                }
            }
            break;
        }
    }

    /**
     * The loader here is the fragment dialog tagged DialogLoad.TAG; the callback closes it by the
     * same tag.
     */
    private void validateRequestEndpoint() {
        if (isOnline()) {
            showFragmentDialog(DialogLoad.TAG, "");
            requestEndPoint();
        } else {
            addSnack();
        }
    }

    @Override
    public void onEvtLoginGoogle(String tokenId, FirebaseUser user) {
        super.onEvtLoginGoogle(tokenId, user);
        // A null Firebase user sends nothing. Otherwise the uid, display name, email and phone go
        // to the Google endpoint, whose response reaches the same callback as password login.
        if (user != null) {
                requestEndPointGoogle(user.getUid(),user.getDisplayName(),user.getEmail(),user.getPhoneNumber());
        }
    }

    public void requestEndPoint() {
        cancelRequest();
        // Reads the phone and password that validateInputs stored in mUsuario, and also sends the
        // Firebase token string and the device name.
        request(getEndpoints().iniciarSesion(new Object[]{mUsuario}, mUsuario.Telefono, mUsuario.Password, getTokenFirebaseString(),getDeviceName()), mEvtConexionUtil);
    }

    public void requestEndPointGoogle (String uid, String displayName, String email, String phoneNumber) {
        cancelRequest();
        request(getEndpoints().iniciarSesionGoogle(new Object[]{mUsuario},uid,displayName,email,phoneNumber,getTokenFirebaseString(),getDeviceName()),mEvtConexionUtil);
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int key, boolean success, Object response, Object[] params, Object extras) {
            // Only key 6 is acted on. In this callback a true success flag carries the rejection
            // cases: extras equal to 202 means the user does not exist. That case closes the
            // loader with quitLoader and returns early, opening registration only when the input
            // has no "@"; any other extras means invalid credentials. A false flag is the path
            // whose extras hold the UsuarioDto, which is logged as a "login" event, passed to
            // login and returned with end("*").
            switch (key) {
                case 6:
                    if (success) {
                        if (extras != null && (int) extras == 202) {
                            showToast(getString(R.string.usuario_no_existe));
                            quitLoader();

                            if (!txtTelefono.getText().toString().contains("@")) {
                                registrarse();
                            }
                            return;
                        } else {
                            showToast(getString(R.string.credenciales_invalidas));
                        }
                    } else {
                        try {
                            Bundle loginEvent = new Bundle();
                            loginEvent.putString("method", "App");
                            sendEvent("login", loginEvent);

                            UsuarioDto usuario = (UsuarioDto) extras;
                            login(usuario.getBuildJson());
                            end("*");
                        } catch (Exception e) {
                            LogsUtil.log("error Login", e);
                        }
                    }
            }
            // Reached for every key except the early return above, so the loading dialog closes
            // after both invalid credentials and a successful login.
            cancelFragmentDialog(DialogLoad.TAG);
        }
    };

    /**
     * Same contract as in the recovery screen: null cancels without finishing, while any text,
     * here "*", is returned with RESULT_OK under "result" and the activity finishes.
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
     * Clears old errors, copies the trimmed fields into mUsuario so the request uses them, then
     * stops at the first failure: no connection, empty phone, or empty password.
     */
    private boolean validateInputs() {
        ti_txtTelefono.setError(null);
        ti_txtPassword.setError(null);

        if (mNetWorkState == null)
            mNetWorkState = new NetWorkState();
        mUsuario.Telefono = txtTelefono.getText().toString().trim();
        mUsuario.Password = txtPassword.getText().toString().trim();
        if (mNetWorkState.isOnLine(this)) {
            if (mUsuario.Telefono.length() > 0) {
                if (mUsuario.Password.length() > 0) {
                    return true;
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
            int id = v.getId();
            if (id == R.id.btnIniciarSesion) {
                if (validateInputs()) {
                    validateRequestEndpoint();
                }
            } else if (id == R.id.btnRegistrarse) {
                registrarse();
            } else if (id == R.id.btnRecuperarPassword) {
                // Passes the current user JSON and uses CAMBIAR_PASSWORD as the request code, so
                // onActivityResult can match the return.
                Intent i = new Intent(getApplicationContext(), getE_CambiarPasswordActivity());
                Bundle bundle = new Bundle();
                bundle.putString("json", mUsuario.getBuildJson());
                i.putExtras(bundle);
                callIntentForResult(i, A_CambiarPasswordActivity.CAMBIAR_PASSWORD);
            } else if (id == R.id.btnLoginGoogle) {
                loginGoogle();
            }
        }
    };
}
