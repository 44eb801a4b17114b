// Stand-in for Firebase Instance ID com.google.firebase.iid.FirebaseInstanceId (firebase-iid is not served here).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** One random token per process, like an installation's token. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCIA = new FirebaseInstanceId();

    /**
     * A new token on each process start, while Firebase keeps an installation's token across
     * restarts.
     */
    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCIA;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
