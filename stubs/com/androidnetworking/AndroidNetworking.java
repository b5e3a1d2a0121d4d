// Stand-in for Fast Android Networking's AndroidNetworking (no registry serves that library).
package com.androidnetworking;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry point: builds POST requests. The system property {@code divorcee.server} (e.g.
 * http://127.0.0.1:8080), when set, replaces the scheme and host[:port] of every URL.
 */
public class AndroidNetworking {
    static final AtomicInteger PENDING = new AtomicInteger();

    private AndroidNetworking() {
    }

    /** Nothing to set up: each request opens its own connection. */
    public static void initialize(Context context) {
    }

    /**
     * Only POST exists here; the real library also builds GET, PUT, DELETE, upload and download
     * requests.
     */
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /**
     * Requests started and not finished; one counts until its listener call is posted to the
     * main looper, so a test can wait for 0 and then idle the main looper.
     */
    public static int pendingRequests() {
        return PENDING.get();
    }
}
