/*
 * Each test gets a fresh stub server and a fresh Firebase state from @Before, and start records
 * every activity controller so that @After can walk each one down through its lifecycle before the
 * server stops. The static helpers advance Robolectric's paused main looper by hand: idle for a
 * fixed slice, db for a single read, and waitNet until the networking library reports no requests
 * left. A test therefore has to call one of them after any action whose effect arrives by a posted
 * callback.
 */
package com.alvelio.ima.divorcee;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.androidnetworking.AndroidNetworking;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.CrudServer;

/**
 * What the tests share: the stub server seeded from stubs/server/seed.json with the app's
 * server setting pointed at it, the Firebase stand-ins emptied, and activities closed afterwards.
 */
@RunWith(AppRobolectricRunner.class)
public abstract class AppTestBase {
    protected CrudServer server;
    /**
     * Filled by start in call order; stopAll closes the controllers in that same order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // A new server per test, seeded from the same file, so that nothing one test records
        // reaches the next.
        server = CrudServer.start(0, new File("stubs/server/seed.json"));
        System.setProperty("divorcee.server", server.url());
        FirebaseAuth.getInstance().signOut();
        // The sign-out and the wipe come before the test's own writes and are flushed by idle, so
        // no user or data carries over from the test before.
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }

    @After
    public void stopAll() {
        // step by step from where each activity is, so that lifecycle-process counts every stop
        for (ActivityController<?> c : controllers) {
            Lifecycle.State state = ((LifecycleOwner) c.get()).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                c.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                c.stop();
            }
            if (state != Lifecycle.State.DESTROYED) {
                c.destroy();
            }
        }
        // Runs the callbacks the teardown posted, such as removing presence on pause, then lets
        // their requests finish before the server they target stops.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitNet();
        server.stop();
    }

    /** Starts an activity as the system does (create, start, resume) and closes it after the test. */
    protected <T extends Activity> T start(ActivityController<T> controller) {
        // The controller is recorded before setup, so a controller whose setup throws is still
        // torn down.
        controllers.add(controller);
        controller.setup();
        waitNet();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> activity) {
        return start(Robolectric.buildActivity(activity));
    }

    protected void signIn(String uid) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(uid + "@mail.test", "secret");
        idle();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The value stored at a path of the database stand-in, read as the app reads it. */
    protected static Object db(String path) {
        // A one-element array, because the anonymous listener can only write through an
        // effectively final local; the result is null when the path is empty or no answer came
        // during the idle.
        final Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                out[0] = s.getValue();
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        shadowOf(getMainLooper()).idle();
        return out[0];
    }

    /** Waits (10 s at most) for the requests in flight and runs what they hand to the main looper. */
    protected static void waitNet() {
        for (int i = 0; i < 1000; i++) {
            // Checked twice around idle because the callbacks that idle runs can start new
            // requests, such as a response handler issuing the next call.
            if (AndroidNetworking.pendingRequests() == 0) {
                idle();
                if (AndroidNetworking.pendingRequests() == 0) {
                    return;
                }
            }
            shadowOf(getMainLooper()).idle();
            try {
                // 1000 rounds of 10 ms make the 10 s cap; the sleep gives the networking threads
                // time to progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("requests still in flight");
    }
}
