// Stand-in for Play services auth com.google.android.gms.auth.api.signin.GoogleSignInResult (needs the Play services app).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult implements Result {
    private final GoogleSignInAccount cuenta;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount cuenta, Status status) {
        this.cuenta = cuenta;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return cuenta;
    }
}
