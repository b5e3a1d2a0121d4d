// Stand-in for Firebase Instance ID's InstanceIdResult.
package com.google.firebase.iid;

/** The device's push token. */
public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    /**
     * Firebase's InstanceIdResult also has getId(); this gives only the token.
     */
    public String getToken() {
        return token;
    }
}
