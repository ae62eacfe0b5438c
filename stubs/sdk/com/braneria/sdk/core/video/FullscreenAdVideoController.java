// Stand-in for the braneria ad SDK's core.video.FullscreenAdVideoController. The stand-in ads hold
// no video, so there is nothing to attach, play or close.
package com.braneria.sdk.core.video;

import android.app.Activity;
import android.widget.FrameLayout;

public class FullscreenAdVideoController {

    public void setActivity(Activity activity) {
    }

    public void setRootLayout(FrameLayout rootLayout) {
    }

    public void clearReferences() {
    }

    public void closeVideo() {
    }
}
