// Stand-in for the mobile ads SDK entry point; serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

/** Ads SDK entry point. Nothing is started: this stand-in serves no ads. */
public class MobileAds {

    /** Accepts the app id; there is no ad service to start. */
    public static void initialize(Context context, String appId) {
    }
}
