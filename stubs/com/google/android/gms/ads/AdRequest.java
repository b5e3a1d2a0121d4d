// Stand-in for the ads SDK request; serves no ads.
package com.google.android.gms.ads;

import android.os.Bundle;

/** An ad request. No ad network is asked, so its extras are not kept. */
public class AdRequest {

    /** Builds an AdRequest. */
    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
