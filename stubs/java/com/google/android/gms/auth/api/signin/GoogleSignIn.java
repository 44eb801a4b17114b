// Stand-in for Play services auth com.google.android.gms.auth.api.signin.GoogleSignIn (needs the Play services app).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

import java.util.HashSet;

/**
 * Sign-in answers "not signed in" unless a run or test set the phone's Google account with
 * setCuentaPrueba; the picker then returns that account.
 */
public final class GoogleSignIn {
    private static GoogleSignInAccount cuentaPrueba;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // options are ignored, whereas Play services uses them to choose the scopes, ID token and
        // email requested.
        return new GoogleSignInClient(activity);
    }

    /** The account the phone signs in with; null means no account (sign-in fails). */
    public static void setCuentaPrueba(GoogleSignInAccount cuenta) {
        cuentaPrueba = cuenta;
    }

    public static GoogleSignInAccount getCuentaPrueba() {
        return cuentaPrueba;
    }

    /** Builds an account for setCuentaPrueba with the real GoogleSignInAccount class. */
    public static GoogleSignInAccount crearCuenta(String id, String idToken, String email, String nombre) {
        return GoogleSignInAccount.zaa(id, idToken, email, nombre, null, null, null,
                Long.MAX_VALUE / 2000, id, new HashSet<>());
    }
}
