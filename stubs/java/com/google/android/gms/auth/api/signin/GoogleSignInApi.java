// Stand-in for Play services auth com.google.android.gms.auth.api.signin.GoogleSignInApi (needs the Play services app).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Declares only getSignInResultFromIntent of the Play services interface.
 */
public interface GoogleSignInApi {
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
