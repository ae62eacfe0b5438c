// Stand-in for the braneria ad SDK's GSFullscreenAd: a full-screen ad shown in its web view by
// GSFullscreenActivity, which takes it from adToDisplay.
package com.braneria.sdk;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.braneria.sdk.core.video.FullscreenAdVideoController;

public class GSFullscreenAd {

    public static GSFullscreenAd adToDisplay;

    public final FullscreenAdVideoController videoController = new FullscreenAdVideoController();
    private final AdWebView webView;
    private GSFullscreenActivity activity;
    private boolean interacted;

    public GSFullscreenAd(Context context) {
        webView = new AdWebView(context);
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                interacted = true;
                return false;
            }
        });
    }

    void setActivity(GSFullscreenActivity activity) {
        this.activity = activity;
    }

    boolean hadInteraction() {
        return interacted;
    }

    /**
     * Closes the ad as its own close control does: the activity showing it finishes.
     */
    void closeThroughRAC() {
        if (activity != null) {
            activity.finish();
        }
    }

    void clearControllerState() {
        activity = null;
    }

    /**
     * No accelerometer is started by this stand-in, so there is nothing to stop.
     */
    void stopAccelerometer() {
    }

    public AdWebView getWebView() {
        return webView;
    }

    int getOrientation() {
        return webView.getResources().getConfiguration().orientation;
    }

    void fireImageSaved() {
        webView.execJavascript("EventHandler.broadcastEvent('imagesaved');");
    }

    /**
     * The web view the ad's page runs in.
     */
    public static class AdWebView extends WebView {

        AdWebView(Context context) {
            super(context);
        }

        public void execJavascript(String script) {
            evaluateJavascript(script, null);
        }
    }
}
