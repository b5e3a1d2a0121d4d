// Stand-in for the ads SDK rewarded interstitial ad; serves no ads.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** A full-screen ad with a reward. None is ever loaded: load always reports no fill. */
public abstract class RewardedInterstitialAd {

    /** Reports no fill to the callback on the main thread. */
    public static void load(Context context, String adUnitId, AdRequest request,
            final RewardedInterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL)));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
