// Stand-in for Firebase Realtime Database's DatabaseError.
package com.google.firebase.database;

/** Why a listener was cancelled; the in-memory database never cancels one. */
public class DatabaseError {
    private final String message;

    /**
     * There is no error code or details here, unlike the real DatabaseError.
     */
    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
