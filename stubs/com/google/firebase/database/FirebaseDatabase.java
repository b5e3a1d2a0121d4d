// Stand-in for Firebase Realtime Database's FirebaseDatabase: the real one syncs with a server;
// this stand-in keeps one tree in memory for the process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The database: one tree of LinkedHashMap (keys in string order), String, Long, Double and
 * Boolean for the process, and the listeners on it. A write builds new maps along its path, so a
 * value a snapshot holds never changes. Events come from comparing the tree before and after each
 * write and are posted to the main looper, never delivered inside the write.
 */
public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final String KEY_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private final List<Reg> regs = new ArrayList<>();
    private Object root;
    private long lastPush;

    /** A listener and the query it listens to. */
    private static final class Reg {
        final Query q;
        final Object l;

        Reg(Query q, Object l) {
            this.q = q;
            this.l = l;
        }
    }

    /**
     * No FirebaseApp is needed here; the real getInstance throws IllegalStateException when the
     * default FirebaseApp is not initialized.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /** Writes each value at base/key (null removes) as one change, then posts the events. */
    synchronized Task<Void> update(String base, Map<String, ?> values) {
        Object r = root;
        for (Map.Entry<String, ?> e : values.entrySet()) {
            r = with(r, segs(base + "/" + e.getKey()), 0, toTree(e.getValue()));
        }
        Object old = root;
        root = r;
        for (Reg g : new ArrayList<>(regs)) {
            fire(g, get(old, g.q.path), get(r, g.q.path), false);
        }
        return done();
    }

    synchronized void listen(Query q, Object l) {
        Reg g = new Reg(q, l);
        regs.add(g);
        fire(g, null, get(root, q.path), true);
    }

    synchronized void once(Query q, final ValueEventListener l) {
        final DataSnapshot s = new DataSnapshot(q.ref(), q.view(get(root, q.path)));
        post(null, () -> l.onDataChange(s));
    }

    synchronized void unlisten(String path, Object l) {
        regs.removeIf(g -> g.l == l && g.q.path.equals(path));
    }

    /** A key after every earlier one: the push time (bumped past the last) in 8 sortable chars. */
    synchronized String pushKey() {
        // This gives eight characters of time only; real push keys are 20 characters, the time
        // plus 12 random ones that keep keys from different clients apart.
        long t = lastPush = Math.max(System.currentTimeMillis(), lastPush + 1);
        char[] c = new char[8];
        for (int i = 7; i >= 0; i--, t >>>= 6) {
            c[i] = KEY_CHARS.charAt((int) (t & 63));
        }
        return new String(c);
    }

    private synchronized boolean live(Reg g) {
        return g == null || regs.contains(g);
    }

    /** Posts what listener g must hear about its value going from o to n. */
    private void fire(final Reg g, Object o, Object n, boolean first) {
        final DatabaseReference ref = g.q.ref();
        o = g.q.view(o);
        n = g.q.view(n);
        if (g.l instanceof ValueEventListener) {
            final DataSnapshot s = new DataSnapshot(ref, n);
            if (first || !Objects.equals(o, n)) {
                post(g, () -> ((ValueEventListener) g.l).onDataChange(s));
            }
            return;
        }
        final ChildEventListener l = (ChildEventListener) g.l;
        Map<String, Object> om = children(o);
        Map<String, Object> nm = children(n);
        for (Map.Entry<String, Object> e : om.entrySet()) {
            if (!nm.containsKey(e.getKey())) {
                final DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                post(g, () -> l.onChildRemoved(s));
            }
        }
        String prev = null;
        for (Map.Entry<String, Object> e : nm.entrySet()) {
            final DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            final String p = prev;
            Object was = om.get(e.getKey());
            if (was == null) {
                post(g, () -> l.onChildAdded(s, p));
            } else if (!was.equals(e.getValue())) {
                post(g, () -> l.onChildChanged(s, p));
            }
            prev = e.getKey();
        }
    }

    /** Runs r on the main thread later, if g (when given) is still registered by then. */
    private void post(final Reg g, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (live(g)) {
                r.run();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : Collections.<String, Object>emptyMap();
    }

    private static String[] segs(String path) {
        String p = Query.norm(path);
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    /** The value at path under node, or null. */
    static Object get(Object node, String path) {
        for (String s : segs(path)) {
            node = children(node).get(s);
        }
        return node;
    }

    /** A copy of node holding v at p[i..]; only maps along the path are new. */
    private static Object with(Object node, String[] p, int i, Object v) {
        if (i == p.length) {
            return v;
        }
        // Keys sort as plain strings here, so "10" comes before "2"; the real database puts
        // integer-like keys first, in numeric order, and then the other keys as strings.
        TreeMap<String, Object> m = new TreeMap<>(children(node));
        Object c = with(m.get(p[i]), p, i + 1, v);
        if (c == null) {
            m.remove(p[i]);
        } else {
            m.put(p[i], c);
        }
        return tree(m);
    }

    /** An empty map is no value; otherwise a LinkedHashMap in key order. */
    static Object tree(TreeMap<String, Object> m) {
        return m.isEmpty() ? null : new LinkedHashMap<>(m);
    }

    /** A new stored form of v: beans, maps and lists become maps, whole numbers Long. */
    static Object toTree(Object v) {
        // Gson reads every non-transient field, private ones included, and ignores getters and
        // @Exclude; the real database writes public fields and getters.
        return fromJson(GSON.toJsonTree(v));
    }

    private static Object fromJson(JsonElement e) {
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (!p.isNumber()) {
                return p.getAsString();
            }
            double d = p.getAsDouble();
            long n = p.getAsLong();
            return d == n ? (Object) n : (Object) d;
        }
        TreeMap<String, Object> m = new TreeMap<>();
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                put(m, String.valueOf(i), a.get(i));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                put(m, x.getKey(), x.getValue());
            }
        }
        return tree(m);
    }

    private static void put(Map<String, Object> m, String k, JsonElement e) {
        Object v = fromJson(e);
        if (v != null) {
            m.put(k, v);
        }
    }

    /**
     * Every write succeeds at once here; real write tasks complete only after the server confirms
     * them and can fail, for example when permission is denied.
     */
    static Task<Void> done() {
        TaskCompletionSource<Void> t = new TaskCompletionSource<>();
        t.setResult(null);
        return t.getTask();
    }
}
