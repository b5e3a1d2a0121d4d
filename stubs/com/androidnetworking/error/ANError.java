// Stand-in for Fast Android Networking's ANError (no registry serves that library).
package com.androidnetworking.error;

/** A failed request: no connection, an HTTP error status or an answer that is not a JSON object. */
public class ANError extends Exception {
    /**
     * There is no error code, body or detail here, unlike the real ANError.
     */
    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
