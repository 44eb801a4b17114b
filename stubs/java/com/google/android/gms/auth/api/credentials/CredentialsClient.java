// Stand-in for Play services auth com.google.android.gms.auth.api.credentials.CredentialsClient (needs the Play services app).
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class CredentialsClient {
    static final String ACTION_PICKER = "com.google.android.gms.auth.api.credentials.PICKER";

    private final Context context;

    CredentialsClient(Context context) {
        this.context = context;
    }

    /**
     * The hint picker. When a run set the phone's number (Credentials.setTelefonoPrueba), the
     * intent carries it as the picked Credential, and a run answers with that intent as data.
     */
    public PendingIntent getHintPickerIntent(HintRequest request) {
        // Play services opens its own picker, but this intent names the app's own package, so it
        // resolves only to an activity the app declares for ACTION_PICKER.
        Intent intent = new Intent(ACTION_PICKER).setPackage(context.getPackageName());
        String telefono = Credentials.telefonoPrueba;
        if (request.telefono && telefono != null) {
            intent.putExtra(Credential.EXTRA_KEY, new Credential(telefono));
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
