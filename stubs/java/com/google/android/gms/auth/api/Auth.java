// Stand-in for Play services auth com.google.android.gms.auth.api.Auth (needs the Play services app).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public final class Auth {
    /** The picker's answer is the account a run or test set with GoogleSignIn.setCuentaPrueba. */
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return new GoogleSignInResult(null, Status.RESULT_INTERNAL_ERROR);
            }
            // Unlike Play services, which reads the account from the intent's extras, this stub
            // uses data only for the null check and answers with setCuentaPrueba's account.
            GoogleSignInAccount cuenta = GoogleSignIn.getCuentaPrueba();
            if (cuenta == null) {
                return new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
            }
            return new GoogleSignInResult(cuenta, Status.RESULT_SUCCESS);
        }
    };

    private Auth() {
    }
}
