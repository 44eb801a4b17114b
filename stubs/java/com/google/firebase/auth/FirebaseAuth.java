// Stand-in for Firebase Auth com.google.firebase.auth.FirebaseAuth (firebase-auth is not served here).
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/**
 * Signs in only with the Google account a run or test set (GoogleSignIn.setCuentaPrueba): the
 * credential's id token must be that account's; anything else fails.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCIA = new FirebaseAuth();

    /**
     * Kept in memory only, while Firebase keeps the signed-in user across restarts.
     */
    private FirebaseUser usuario;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCIA;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount cuenta = GoogleSignIn.getCuentaPrueba();
        // Fails with a plain FirebaseException in an already finished task, while Firebase fails
        // with FirebaseAuthInvalidCredentialsException.
        if (cuenta == null || credential.idToken == null || !credential.idToken.equals(cuenta.getIdToken())) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed or has expired."));
        }
        final FirebaseUser nuevo = new FirebaseUser(cuenta.getId(), cuenta.getDisplayName(), cuenta.getEmail());
        usuario = nuevo;
        return Tasks.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return nuevo;
            }
        });
    }

    public FirebaseUser getCurrentUser() {
        return usuario;
    }

    public void signOut() {
        usuario = null;
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }
}
