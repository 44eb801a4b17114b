// Stand-in for Play services auth com.google.android.gms.auth.api.signin.GoogleSignInClient (needs the Play services app).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** The account picker; its answer is read with Auth.GoogleSignInApi.getSignInResultFromIntent. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
    }

    public Task<Void> signOut() {
        // Completes at once and leaves GoogleSignIn's account set, whereas Play services clears
        // the signed-in account.
        return Tasks.forResult(null);
    }
}
