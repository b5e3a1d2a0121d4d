// Stand-in for the ads consent library's form; no consent service here.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.net.URL;

/** The consent form. None is served here: load and show report an error to the listener. */
public class ConsentForm {
    private final ConsentFormListener listener;

    ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** Reports onConsentFormError on the main thread: no form is served. */
    public void load() {
        error("no consent form is served here");
    }

    /** Reports onConsentFormError on the main thread: no form was loaded. */
    public void show() {
        error("consent form is not loaded");
    }

    private void error(final String reason) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormError(reason));
        }
    }

    /** Builds a ConsentForm; the ad options only shape a form that is never shown. */
    public static class Builder {
        private ConsentFormListener listener;

        /**
         * Both arguments are ignored here; the real builder uses the privacy policy URL in the
         * form it loads.
         */
        public Builder(Context context, URL privacyPolicy) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
