// Stand-in for Firebase Authentication's FirebaseAuth: the real one signs in against a server;
// this stand-in keeps the signed-in user in memory for the process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in without a server: any non-empty e-mail and password sign in, and the user stays signed
 * in until signOut. The uid of an account is the part of its e-mail before '@', so
 * alice@example.com signs in as uid "alice". As with the real one, each listener is called on the
 * main thread once right after it is added and again whenever the user changes.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser user;

    /** Hears sign-in and sign-out. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    /**
     * No FirebaseApp is needed here; the real getInstance throws IllegalStateException when the
     * default FirebaseApp is not initialized.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return user;
    }

    public void addAuthStateListener(AuthStateListener l) {
        listeners.add(l);
        tell(l);
    }

    public void removeAuthStateListener(AuthStateListener l) {
        listeners.remove(l);
    }

    /** Signs in at once; fails when the e-mail or password is empty. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> t = new TaskCompletionSource<>();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            t.setException(new IllegalArgumentException("E-mail and password must not be empty"));
        } else {
            setUser(new FirebaseUser(email));
            t.setResult(new AuthResult(user));
        }
        return t.getTask();
    }

    public void signOut() {
        if (user != null) {
            setUser(null);
        }
    }

    private void setUser(FirebaseUser u) {
        user = u;
        for (AuthStateListener l : listeners) {
            tell(l);
        }
    }

    /** Calls l on the main thread later, if it is still added by then. */
    private void tell(final AuthStateListener l) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(l)) {
                l.onAuthStateChanged(this);
            }
        });
    }
}
