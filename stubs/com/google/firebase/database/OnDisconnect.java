// Stand-in for Firebase Realtime Database's OnDisconnect: the real server runs these writes when
// the client drops; nothing disconnects here.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import java.util.LinkedHashSet;
import java.util.Set;

/** Writes to make on disconnect; this client never disconnects, so they are only remembered. */
public class OnDisconnect {
    /**
     * Firebase has the server delete this path when the client drops; here the path is only added
     * to REMOVALS.
     */
    static final Set<String> REMOVALS = new LinkedHashSet<>();
    private final String path;

    OnDisconnect(String path) {
        this.path = path;
    }

    public Task<Void> removeValue() {
        REMOVALS.add(path);
        return FirebaseDatabase.done();
    }
}
