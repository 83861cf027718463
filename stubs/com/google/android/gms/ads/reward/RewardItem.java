// Stand-in for the ad service's reward, which no registry here serves: the app only names it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
