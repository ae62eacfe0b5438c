// Stand-in for the braneria ad SDK's core.UiThreadHandler: runs work on the main thread.
package com.braneria.sdk.core;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadHandler() {
    }

    public static void post(Runnable task) {
        HANDLER.post(task);
    }
}
