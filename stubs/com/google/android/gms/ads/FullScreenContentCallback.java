// Stand-in for the ads SDK full-screen callback; serves no ads.
package com.google.android.gms.ads;

/** Told when a full-screen ad shows, fails to show or is dismissed. */
public abstract class FullScreenContentCallback {

    /**
     * The real callback also has onAdClicked and onAdImpression.
     */
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
