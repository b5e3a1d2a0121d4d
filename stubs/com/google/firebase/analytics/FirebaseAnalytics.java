// Stand-in for Firebase Analytics' FirebaseAnalytics: the real one sends events to a server;
// this stand-in only keeps them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import java.util.ArrayList;
import java.util.List;

/** Keeps every logged event, oldest first, for tests to read through getEvents(). */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        events.add(Pair.create(name, params == null ? null : new Bundle(params)));
    }

    /** The logged events: name and a copy of the parameters. Tests may clear the list. */
    public List<Pair<String, Bundle>> getEvents() {
        return events;
    }
}
