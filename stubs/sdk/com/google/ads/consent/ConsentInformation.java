// Stand-in for the Google consent SDK's ConsentInformation: answers an update on the main thread
// with the status and EEA flag that setAnswer gives (by default PERSONALIZED, outside the EEA).
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {

    private static ConsentStatus answerStatus = ConsentStatus.PERSONALIZED;
    private static boolean answerInEea = false;

    private ConsentInformation() {
    }

    /**
     * Sets the answer that later updates give.
     */
    public static void setAnswer(ConsentStatus status, boolean inEea) {
        answerStatus = status;
        answerInEea = inEea;
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    /**
     * Ignores the publisher IDs and never calls the failure callback, unlike the real SDK, which
     * asks a server and may report failure.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus status = answerStatus;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onConsentInfoUpdated(status);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return answerInEea;
    }
}
