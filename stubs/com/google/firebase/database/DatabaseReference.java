// Stand-in for Firebase Realtime Database's DatabaseReference: writes go to the in-memory tree
// of FirebaseDatabase instead of a server.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import java.util.Collections;
import java.util.Map;

/** A location in the database to read, write and listen to. */
public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, 0);
    }

    /** The location at path (slashes allowed) under this one. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(this.path + "/" + path);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.getInstance().pushKey());
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores a bean, map, string, number or boolean here; null removes. */
    public Task<Void> setValue(Object value) {
        // Gson accepts any object; the real setValue throws DatabaseException for a class with no
        // public fields or getters, where here such a value becomes an empty map and removes what
        // was stored.
        return FirebaseDatabase.getInstance().update(path, Collections.singletonMap("", value));
    }

    /** Sets each relative (slash) path to its value, all in one change. */
    public Task<Void> updateChildren(Map<String, Object> values) {
        return FirebaseDatabase.getInstance().update(path, values);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(path);
    }
}
