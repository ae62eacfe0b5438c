// Stand-in for the braneria ad SDK's core.camera.CaptivateOrientationStrategy: the sensor's
// landscape picture is turned a quarter in portrait, and a front camera's picture is mirrored.
package com.braneria.sdk.core.camera;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class CaptivateOrientationStrategy implements CameraOrientationStrategy {

    public Bitmap reorient(Bitmap picture, boolean frontFacing, int orientation) {
        Matrix matrix = new Matrix();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            matrix.postRotate(90);
        }
        if (frontFacing) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
    }
}
