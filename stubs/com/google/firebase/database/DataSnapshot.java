// Stand-in for Firebase Realtime Database's DataSnapshot, over the in-memory tree of
// FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The value at a location when an event happened. getValue(Class) maps it onto a bean by field
 * name with Gson.
 */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** A fresh copy: Map (LinkedHashMap in key order), String, Long, Double, Boolean or null. */
    public Object getValue() {
        return FirebaseDatabase.toTree(value);
    }

    public <T> T getValue(Class<T> type) {
        // Gson maps fields only; the real mapper also uses getters and setters and honours
        // @PropertyName and @Exclude, which are ignored here.
        return value == null ? null
                : FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), type);
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.get(value, path));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> l = new ArrayList<>();
        if (value instanceof Map) {
            for (Object k : ((Map<?, ?>) value).keySet()) {
                l.add(child((String) k));
            }
        }
        return l;
    }
}
