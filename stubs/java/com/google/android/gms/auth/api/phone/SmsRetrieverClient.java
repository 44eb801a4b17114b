// Stand-in for Play services auth com.google.android.gms.auth.api.phone.SmsRetrieverClient (needs the Play services app).
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context;
    }

    /** Waits for the next SMS handed in with SmsRetriever.recibirSms (senderPhoneNumber is not checked). */
    public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
        SmsRetriever.esperando = context.getApplicationContext();
        SmsRetriever.entregar();
        return Tasks.forResult(null);
    }
}
