// Stand-in for the ad service's banner, which no registry here serves: a grey placeholder with
// the word Ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    /** How many of the coming loads fail; only a test's own call sets it. */
    public static int failingLoads;
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fails = failingLoads > 0;
        if (fails) failingLoads--;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fails) listener.onAdFailedToLoad(3); // no fill
            else listener.onAdLoaded();
        });
    }
}
