// Stand-in for the ads consent library's update listener; no consent service here.
package com.google.ads.consent;

/** Told the result of ConsentInformation.requestConsentInfoUpdate. */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
