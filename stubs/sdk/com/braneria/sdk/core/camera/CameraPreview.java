// Stand-in for the braneria ad SDK's core.camera.CameraPreview: a surface showing the camera's
// live picture while it exists.
package com.braneria.sdk.core.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera camera;

    public CameraPreview(Context context, Camera camera, int cameraId) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    public void autoFocus() {
        try {
            camera.autoFocus(null);
        } catch (RuntimeException ex) {
            // The preview is not running, so there is nothing to focus.
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException ex) {
            android.util.Log.e("CameraPreview", "preview failed", ex);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
    }
}
