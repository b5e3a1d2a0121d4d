// Stand-in for Firebase Authentication's AuthResult.
package com.google.firebase.auth;

/** The outcome of a sign-in: the user now signed in. */
public class AuthResult {
    /**
     * The real AuthResult also gives the credential and additional user info.
     */
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
