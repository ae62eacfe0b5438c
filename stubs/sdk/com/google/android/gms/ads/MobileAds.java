// Stand-in for Google Mobile Ads' MobileAds (play-services-ads before 20.0): hands out rewarded
// video ads; the stand-in ads play no sound, so the app volume has nothing to act on.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private MobileAds() {
    }

    public static void setAppVolume(float volume) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
