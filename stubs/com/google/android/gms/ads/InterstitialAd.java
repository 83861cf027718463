// Stand-in for the ad service's interstitial, which no registry here serves: show() has no ad
// screen, so it reports opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class InterstitialAd {
    /** How many of the coming loads fail; only a test's own call sets it. */
    public static int failingLoads;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fails = failingLoads > 0;
        if (fails) failingLoads--;
        handler.post(() -> {
            loaded = !fails;
            if (fails) listener.onRewardedVideoAdFailedToLoad(3); // no fill
            else listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        handler.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdClosed();
        });
    }
}
