// Stand-in for the braneria ad SDK's core.Log: its log lines go to android.util.Log.
package com.braneria.sdk.core;

public final class Log {

    private static final String TAG = "BraneriaSdk";

    private Log() {
    }

    public static void d(String message) {
        android.util.Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        android.util.Log.e(TAG, String.valueOf(message));
    }
}
