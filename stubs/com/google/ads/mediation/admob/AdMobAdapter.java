// Stand-in for the ads SDK mediation adapter class; serves no ads.
package com.google.ads.mediation.admob;

/** Key under which AdRequest extras (e.g. "npa") are added. */
public class AdMobAdapter {
}
