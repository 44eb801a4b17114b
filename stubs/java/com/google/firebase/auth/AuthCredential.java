// Stand-in for Firebase Auth com.google.firebase.auth.AuthCredential (firebase-auth is not served here).
package com.google.firebase.auth;

public class AuthCredential {
    /**
     * Keeps only the id token, unlike Firebase's abstract AuthCredential.
     */
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
