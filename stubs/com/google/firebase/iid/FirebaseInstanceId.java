// Stand-in for Firebase Instance ID's FirebaseInstanceId: the real one gets the token from a
// server.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

/** Gives this device's push token, the same one FirebaseMessaging gives. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // Finished before returning; Firebase's task completes later, once the server answers.
        TaskCompletionSource<InstanceIdResult> t = new TaskCompletionSource<>();
        t.setResult(new InstanceIdResult(FirebaseMessaging.getInstance().getToken().getResult()));
        return t.getTask();
    }
}
