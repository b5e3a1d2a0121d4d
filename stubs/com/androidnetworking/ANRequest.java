// Stand-in for Fast Android Networking's ANRequest (no registry serves that library).
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A form POST (application/x-www-form-urlencoded) run on a background thread; the JSON object
 * answer or the error goes to the listener on the main thread.
 */
public class ANRequest {
    /** One thread: requests reach the server in the order the app makes them. */
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ANRequest");
        t.setDaemon(true);
        return t;
    });

    private final String url;
    private final Map<String, String> body;

    ANRequest(String url, Map<String, String> body) {
        this.url = url;
        this.body = body;
    }

    /** Sends the request; the listener is called once, on the main thread. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        // The count rises before the work is queued and falls only after the answer is posted to
        // the main thread, so zero means every callback is already queued. Fast Android Networking
        // keeps no such count.
        AndroidNetworking.PENDING.incrementAndGet();
        POOL.execute(() -> {
            JSONObject answer = null;
            ANError error = null;
            try {
                answer = new JSONObject(send());
            } catch (ANError e) {
                error = e;
            } catch (Exception e) {
                error = new ANError(e.toString(), e);
            }
            final JSONObject a = answer;
            final ANError err = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (err == null) {
                    listener.onResponse(a);
                } else {
                    listener.onError(err);
                }
            });
            AndroidNetworking.PENDING.decrementAndGet();
        });
    }

    private String send() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : body.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        byte[] bytes = form.toString().getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(target(url)).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(bytes);
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            String text = in == null ? "" : read(in);
            if (code < 200 || code >= 300) {
                throw new ANError("HTTP " + code + ": " + text, null);
            }
            return text;
        } finally {
            c.disconnect();
        }
    }

    /** Puts the divorcee.server address (if set) in place of the URL's scheme and host[:port]. */
    static String target(String url) {
        // Only this stub rewrites the host from a system property; Fast Android Networking sends
        // to the URL as given. With divorcee.server unset, or a URL without ://, the URL is used
        // unchanged.
        String base = System.getProperty("divorcee.server");
        int host = url.indexOf("://");
        if (base == null || base.isEmpty() || host < 0) {
            return url;
        }
        int path = url.indexOf('/', host + 3);
        String rest = path < 0 ? "" : url.substring(path);
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = i.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** Collects the form fields of a POST. */
    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> body = new LinkedHashMap<>();

        PostRequestBuilder(String url) {
            this.url = url;
        }

        /** Adds a form field; a null value leaves the field out. */
        public PostRequestBuilder addBodyParameter(String key, String value) {
            if (value != null) {
                body.put(key, value);
            }
            return this;
        }

        /** Accepted for the callers; requests are never cancelled by tag here. */
        public PostRequestBuilder setTag(Object tag) {
            return this;
        }

        /** Accepted for the callers; every request runs at once. */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, new LinkedHashMap<>(body));
        }
    }
}
