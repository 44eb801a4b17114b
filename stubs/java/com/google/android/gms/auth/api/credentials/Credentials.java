// Stand-in for Play services auth com.google.android.gms.auth.api.credentials.Credentials (needs the Play services app).
package com.google.android.gms.auth.api.credentials;

import android.content.Context;

public final class Credentials {
    /**
     * Not in Play services: one number shared by every client, read by getHintPickerIntent.
     */
    static String telefonoPrueba;

    private Credentials() {
    }

    public static CredentialsClient getClient(Context context) {
        return new CredentialsClient(context);
    }

    /** The phone's own number (e.g. "+573001234567") that the hint picker offers; null for none. */
    public static void setTelefonoPrueba(String telefono) {
        telefonoPrueba = telefono;
    }
}
