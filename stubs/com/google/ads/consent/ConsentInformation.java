// Stand-in for the ads consent library's status store; no consent service here.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Keeps the user's consent status (UNKNOWN: no user has answered a form); there is no server to ask. */
public class ConsentInformation {
    private static ConsentInformation instance;
    /**
     * Fixed at UNKNOWN, with no setConsentStatus; the real class asks a server about publisherIds
     * and keeps the status it is given.
     */
    private final ConsentStatus status = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /** Answers the kept status to the listener, later, on the main thread. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
    }

    public ConsentStatus getConsentStatus() {
        return status;
    }
}
