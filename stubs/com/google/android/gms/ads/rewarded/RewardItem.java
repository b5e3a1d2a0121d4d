// Stand-in for the ads SDK reward item; serves no ads.
package com.google.android.gms.ads.rewarded;

/** A reward given by a rewarded ad (none is ever given here). */
public interface RewardItem {
}
