// Stand-in for the ads SDK load error; serves no ads.
package com.google.android.gms.ads;

/** Error given when an ad fails to load; here every load fails with no fill. */
public class LoadAdError extends AdError {
    /** The message of every load here. */
    public static final String NO_FILL = "No fill: no ad is served here (stand-in)";

    /**
     * The real LoadAdError also carries a code, a domain and response info.
     */
    public LoadAdError(String message) {
        super(message);
    }
}
