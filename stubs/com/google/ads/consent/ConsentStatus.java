// Stand-in for the ads consent library's status; no consent service here.
package com.google.ads.consent;

/** The user's ads consent. */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
