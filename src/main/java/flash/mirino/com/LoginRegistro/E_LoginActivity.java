/*
 * Login screen on A_LoginActivity. It builds Google sign-in options that ask for an ID token for
 * the web client and the email. It supplies the app classes for registration, password change and
 * home. It also fetches the Firebase instance ID token, storing it only when it differs from the
 * saved one.
 */
package flash.mirino.com.LoginRegistro;

import mirino.library.LoginRegistro.A_LoginActivity;
import mirino.library.Utils.LogsUtil;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import flash.mirino.com.E_HomeMirinoActivity;
import flash.mirino.com.R;

public class E_LoginActivity extends A_LoginActivity {

    @Override
    public GoogleSignInOptions getGoogleSignInOptions() {
        // Stays null if building fails, for example when getString cannot find the resource, and
        // the base class then receives that null.
        GoogleSignInOptions gso = null;
        try {
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();
        }catch (Exception ex){
            LogsUtil.log("error getGoogleSignInOptions",ex);
        }
        return gso;
    }

    @Override
    public void call_getUpdatesTokenFirebase() {
        // Library hook that starts the asynchronous token fetch below.
        getUpdatesTokenFirebase();
    }

    @Override
    public Class<?> getE_RegistroActivity() {
        return E_RegistroActivity.class;
    }

    @Override
    public Class<?> getE_CambiarPasswordActivity() {
        return E_CambiarPasswordActivity.class;
    }

    protected void getUpdatesTokenFirebase() {
        // The request is asynchronous: this method returns at once and onComplete runs later, so
        // any save happens only after the fetch finishes.
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            try {
                                // A failed fetch is dropped without logging or saving anything.
                                if (!task.isSuccessful()) {
                                    return;
                                }

                                // Get new Instance ID token
                                String token = task.getResult().getToken();

                                onEvtTokenFirebase(token);
                            }catch (Exception ex){
                                // Errors in the callback are logged under a tag separate from
                                // errors thrown while starting the request.
                                LogsUtil.log("ErrorGetTokenFirebaseComplete",ex);
                            }
                        }
                    });
        }catch (Exception ex){
            LogsUtil.log("ErrorGetTokenFirebase",ex);
        }
    }

    @Override
    public Class<?> getHomeActivity() {
        return E_HomeMirinoActivity.class;
    }


    /////////////////////////////
    ///// EVENTOS DE FIREBASE  //
    ////////////////////////////

    private void onEvtTokenFirebase(String newToken)
    {
        // Writes only when the fetched token differs from the stored one; an equal token is just
        // logged.
        if(!getTokenFirebaseString().equals(newToken)) {//Es nuevo
            LogsUtil.log("onEvtTokenFirebase","Token nuevo");
            saveTokenFirebaseString(newToken);
        }
        else
            LogsUtil.log("onEvtTokenFirebase","Token viejo");
    }
}
