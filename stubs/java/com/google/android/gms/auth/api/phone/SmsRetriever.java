// Stand-in for Play services auth com.google.android.gms.auth.api.phone.SmsRetriever (needs the Play services app).
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;

/**
 * SMS user consent: after startSmsUserConsent, an SMS that a run hands in with recibirSms is
 * broadcast as SMS_RETRIEVED_ACTION with a consent intent; the consent intent carries the text in
 * EXTRA_SMS_MESSAGE, so a run answers the consent screen with that intent as data.
 */
public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_CONSENT_INTENT = "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    static final String ACTION_CONSENT = "com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT";

    /** The app waiting for an SMS (set by startSmsUserConsent), and an SMS not yet handed to it. */
    static Context esperando;
    private static String smsPendiente;

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context);
    }

    /** The phone receives an SMS with this text; it reaches the app that is waiting for one. */
    public static void recibirSms(String texto) {
        smsPendiente = texto;
        entregar();
    }

    static void entregar() {
        final Context context = esperando;
        final String texto = smsPendiente;
        if (context == null || texto == null) {
            return;
        }
        esperando = null;
        smsPendiente = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent consentimiento = new Intent(ACTION_CONSENT).setPackage(context.getPackageName());
                consentimiento.putExtra(EXTRA_SMS_MESSAGE, texto);
                Intent intent = new Intent(SMS_RETRIEVED_ACTION).setPackage(context.getPackageName());
                intent.putExtra(EXTRA_STATUS, Status.RESULT_SUCCESS);
                intent.putExtra(EXTRA_CONSENT_INTENT, consentimiento);
                // The broadcast is sent by the app itself, not by Play services, and no timeout
                // status ever follows when no SMS arrives.
                context.sendBroadcast(intent);
            }
        });
    }
}
