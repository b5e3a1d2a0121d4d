// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the real one gets the device token
// from a server.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.UUID;

/** Gives this device's push token: random, made once for the process. */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    /**
     * New each run; Firebase's token survives restarts until it is deleted or refreshed.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> t = new TaskCompletionSource<>();
        t.setResult(token);
        return t.getTask();
    }
}
