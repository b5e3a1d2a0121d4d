// Stand-in for Firebase Authentication's FirebaseUser.
package com.google.firebase.auth;

/** A signed-in account; its uid is the part of its e-mail before '@'. */
public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getUid() {
        int at = email.indexOf('@');
        return at < 0 ? email : email.substring(0, at);
    }

    public String getEmail() {
        return email;
    }
}
