// Stand-in for the braneria ad SDK's core.DeviceInfo: what the device has, from its package
// manager.
package com.braneria.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceInfo {

    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static DeviceInfo getDeviceInfoController(Context context) {
        return new DeviceInfo(context);
    }

    public boolean hasFrontCamera() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }
}
