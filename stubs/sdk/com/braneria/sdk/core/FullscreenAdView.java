// Stand-in for the braneria ad SDK's core.FullscreenAdView: the full-screen frame holding the ad's
// web view until unlinkAd.
package com.braneria.sdk.core;

import android.content.Context;
import android.widget.FrameLayout;

import com.braneria.sdk.GSFullscreenAd;

public class FullscreenAdView extends FrameLayout {

    private final GSFullscreenAd ad;

    public FullscreenAdView(Context context, GSFullscreenAd ad) {
        super(context);
        this.ad = ad;
        addView(ad.getWebView());
    }

    public void unlinkAd() {
        removeView(ad.getWebView());
    }
}
