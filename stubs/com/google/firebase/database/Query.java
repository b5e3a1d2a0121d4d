// Stand-in for Firebase Realtime Database's Query: listens to the in-memory tree of
// FirebaseDatabase instead of a server.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

/** A location in the database to listen to, optionally only its last n children. */
public class Query {
    final String path;
    final int limit;

    Query(String path, int limit) {
        this.path = norm(path);
        this.limit = limit;
    }

    /** The path without repeated, leading or trailing slashes ("" is the root). */
    static String norm(String p) {
        return p.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    DatabaseReference ref() {
        return new DatabaseReference(path);
    }

    /** What this query sees of value v: with a limit, only the last children of a map. */
    @SuppressWarnings("unchecked")
    Object view(Object v) {
        if (limit <= 0 || !(v instanceof Map) || ((Map<?, ?>) v).size() <= limit) {
            return v;
        }
        // Plain string key order, so "10" precedes "9"; Firebase puts integer-like keys first, in
        // numeric order.
        TreeMap<String, Object> m = new TreeMap<>((Map<String, Object>) v);
        while (m.size() > limit) {
            m.pollFirstEntry();
        }
        return FirebaseDatabase.tree(m);
    }

    /**
     * Here n <= 0 means no limit and a repeat call replaces the limit; Firebase throws
     * IllegalArgumentException in both cases.
     */
    public Query limitToLast(int n) {
        return new Query(path, n);
    }

    /** Gets the current value now (posted) and again after each change that alters it. */
    public ValueEventListener addValueEventListener(ValueEventListener l) {
        FirebaseDatabase.getInstance().listen(this, l);
        return l;
    }

    /** Gets the current value once, posted to the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener l) {
        FirebaseDatabase.getInstance().once(this, l);
    }

    /** Gets every current child as added, then each child added, changed or removed. */
    public ChildEventListener addChildEventListener(ChildEventListener l) {
        FirebaseDatabase.getInstance().listen(this, l);
        return l;
    }

    /** Stops l at this path (any limit); events not yet delivered to it are dropped. */
    public void removeEventListener(ValueEventListener l) {
        FirebaseDatabase.getInstance().unlisten(path, l);
    }

    public void removeEventListener(ChildEventListener l) {
        FirebaseDatabase.getInstance().unlisten(path, l);
    }
}
