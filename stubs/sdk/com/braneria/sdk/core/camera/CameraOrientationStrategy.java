// Stand-in for the braneria ad SDK's core.camera.CameraOrientationStrategy: turns a camera picture
// upright for the screen's orientation.
package com.braneria.sdk.core.camera;

import android.graphics.Bitmap;

public interface CameraOrientationStrategy {

    Bitmap reorient(Bitmap picture, boolean frontFacing, int orientation);
}
