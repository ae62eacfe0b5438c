// Stand-in for Google Mobile Ads' AdListener (play-services-ads before 20.0): the ad's callbacks,
// empty until overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
