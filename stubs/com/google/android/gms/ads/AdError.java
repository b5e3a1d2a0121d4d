// Stand-in for the ads SDK error; serves no ads.
package com.google.android.gms.ads;

/** An ads error with a message. */
public class AdError {
    private final String message;

    /**
     * The real AdError also carries a code and a domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
