// Stand-in for the Amazon ads SDK's interstitial ad, under its shrunk name n2: a(o1) sets the
// listener, n() loads, j() is ready, o() shows. The ad loads on its own and, when shown, is
// dismissed at once; the listener hears both on the main thread.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class n2 implements e {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private o1 listener;
    private boolean ready;

    public n2(Context context) {
    }

    public void a(o1 listener) {
        this.listener = listener;
    }

    public boolean n() {
        handler.post(new Runnable() {
            public void run() {
                ready = true;
                // Loading always succeeds here, so the failure callback a(e, m) never fires,
                // unlike the SDK, whose loads can fail.
                listener.a(n2.this, new w("Interstitial"));
            }
        });
        return true;
    }

    public boolean j() {
        return ready;
    }

    public boolean o() {
        if (!ready) {
            return false;
        }
        ready = false;
        handler.post(new Runnable() {
            public void run() {
                listener.b(n2.this);
            }
        });
        return true;
    }
}
