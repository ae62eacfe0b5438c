/*
 * Shows a fullscreen ad in a translucent activity and tears it down when the activity stops or the
 * ad closes. The ad is handed over through the static GSFullscreenAd.adToDisplay slot. Orientation
 * changes reach the ad's web view as JavaScript events. The ad can open a camera preview behind
 * its view. After that, a timer keeps refocusing the camera, the screen orientation is locked, and
 * takeScreenshot captures a photo. onPictureTaken puts that photo under a snapshot of the ad view
 * and saves the result to the media store. Before openCameraPreview runs, takeScreenshot does
 * nothing.
 */
package com.braneria.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.braneria.sdk.core.DeviceInfo;
import com.braneria.sdk.core.FullscreenAdView;
import com.braneria.sdk.core.Log;
import com.braneria.sdk.core.UiThreadHandler;
import com.braneria.sdk.core.camera.CameraOrientationStrategy;
import com.braneria.sdk.core.camera.CameraPreview;
import com.braneria.sdk.core.camera.CaptivateOrientationStrategy;
import com.braneria.sdk.core.video.FullscreenAdVideoController;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public final class GSFullscreenActivity
extends Activity
implements Camera.PictureCallback {
	private FullscreenAdVideoController videoController;
	private GSFullscreenAd fullscreenAdToDisplay;
	private FullscreenAdView mainView;
	private FrameLayout mainLayout;
	/**
	 * Starts at -1, so the first orientation check broadcasts unless the ad itself reports -1.
	 */
	private int savedOrientation = -1;
	private CameraPreview cameraPreview;
	private CameraOrientationStrategy orientationStrategy;
	private boolean frontFacing = false;
	/**
	 * Set by openCameraPreview even when the camera fails to open; takePicture then does nothing
	 * because its camera is null.
	 */
	private CameraProxy cameraProxy;
	/**
	 * Fires autofocus on a background timer thread; it is cancelled on back press and in
	 * closeActivity.
	 */
	private Timer autoFocusTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		// The activity can only show an ad placed in the static slot beforehand; without one it
		// closes at once.
		if (GSFullscreenAd.adToDisplay == null) {
			finish();
			return;
		}
		fullscreenAdToDisplay = GSFullscreenAd.adToDisplay;
		videoController = fullscreenAdToDisplay.videoController;

		fullscreenAdToDisplay.setActivity(this);
		videoController.setActivity(this);

		mainView = new FullscreenAdView(this, fullscreenAdToDisplay);
		mainLayout = new FrameLayout(this);
		// Sends the first orientation event to the ad before the view is shown, because
		// savedOrientation is still -1.
		detectOrientationChange();
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) { // 11
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		mainLayout.addView(mainView);
		videoController.setRootLayout(mainLayout);
		setContentView(mainLayout);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		detectOrientationChange();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unlockOrientation();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Without user interaction, the ad is closed through its own path; either way, stopping
		// always finishes the activity, so it never resumes from the background.
		if (!fullscreenAdToDisplay.hadInteraction()) {
			fullscreenAdToDisplay.closeThroughRAC();
		}
		closeActivity();
	}

	/**
	 * Stops the autofocus timer, releases the ad views and references, and finishes the activity.
	 */
	private void closeActivity() {
		if (autoFocusTimer != null) {
			autoFocusTimer.cancel();
			autoFocusTimer.purge();
		}
		mainView.unlinkAd();
		mainView.setVisibility(View.GONE);
		videoController.clearReferences();
		fullscreenAdToDisplay.clearControllerState();
		fullscreenAdToDisplay.stopAccelerometer();
		// A newer ad already set for the next activity is left alone.
		if (GSFullscreenAd.adToDisplay == fullscreenAdToDisplay) {
			GSFullscreenAd.adToDisplay.getWebView().setVisibility(View.GONE);
			GSFullscreenAd.adToDisplay.getWebView().clearView();
			GSFullscreenAd.adToDisplay = null;
		}

		// Runs for this activity's ad whether or not the static slot was cleared above.
		fullscreenAdToDisplay.getWebView().setVisibility(View.GONE);
		fullscreenAdToDisplay.getWebView().clearView();
		fullscreenAdToDisplay = null;

		finish();
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so the back key does not finish the activity directly; closing is
		// left to closeThroughRAC.
		if (autoFocusTimer != null) {
			autoFocusTimer.cancel();
			autoFocusTimer.purge();
		}
		videoController.closeVideo();
		fullscreenAdToDisplay.closeThroughRAC();
	}

	private void detectOrientationChange()
	{
		if (fullscreenAdToDisplay == null) return;
		int currentOrientation = fullscreenAdToDisplay.getOrientation();
		// Broadcasts only on a real change, so repeated configuration callbacks with the same ad
		// orientation send one event.
		if (currentOrientation != savedOrientation)
		{
			fullscreenAdToDisplay.getWebView().execJavascript("EventHandler.broadcastEvent('orientationchange', " + fullscreenAdToDisplay.getOrientation() + ");");
			savedOrientation = currentOrientation;
		}
	}

	/**
	 * Maps the display rotation to a requested orientation, taking into account whether the
	 * device's natural orientation is portrait or landscape.
	 */
	private int getScreenOrientation() {

		int orientation;

		Display display = getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Is true when the device is naturally portrait. For example, a phone at ROTATION_90 with
		// 1920x1080 pixels has width greater than height, so it takes this branch and gives
		// LANDSCAPE.
		if ((rotation == Surface.ROTATION_0
				|| rotation == Surface.ROTATION_180) && height > width
				|| (rotation == Surface.ROTATION_90
				|| rotation == Surface.ROTATION_270) && width > height) {
			switch (rotation) {
				case Surface.ROTATION_0:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				default:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
			}
		} else {
			// Handles naturally landscape devices. For example, a tablet at ROTATION_0 that is
			// 1280x800 gives LANDSCAPE, and at ROTATION_90 it gives PORTRAIT.
			switch (rotation) {
				case Surface.ROTATION_0:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				default:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
			}
		}

		return (orientation);
	}

	public void lockOrientation() {
		int orientation = GSFullscreenActivity.this.getScreenOrientation();
		GSFullscreenActivity.this.setRequestedOrientation(orientation);
	}

	private void unlockOrientation() {
		// Hands orientation back to the sensor whenever the activity pauses, undoing
		// lockOrientation.
		GSFullscreenActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	private class CameraProxy {

		private static final int BACK_CAMERA = 0;
		private static final int FRONT_CAMERA = 0;
		private int cameraId = BACK_CAMERA;
		private Camera camera;

		/**
		 * Only logs which way each camera faces; it changes no state.
		 */
		public void check() {
			int cameraCount = Camera.getNumberOfCameras();
			for (int i = 0; i < cameraCount; i++) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					Log.d("Has front camera");
				} else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					Log.d("Has back camera");
				} else {
					Log.d("Has no camera?");
				}
			}
		}

		public int getCameraId() {
			// Logs when no camera is open but still returns the last chosen id.
			if (camera == null) {
				Log.e("Camera is null");
			}
			return cameraId;
		}

		public Camera openCamera(boolean frontFacing) {
			DeviceInfo deviceInfo = DeviceInfo.getDeviceInfoController(getApplicationContext());

			try {
				if (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
					// Uses id 1 for the front camera only when the device reports one; otherwise
					// it falls back to the back camera.
					if (frontFacing && deviceInfo.hasFrontCamera()) {
						cameraId = 1;
					} else {
						cameraId = BACK_CAMERA;
					}
					camera = Camera.open(cameraId);
				} else {
					// Before Gingerbread only the default camera can be opened, so the id is
					// always the back camera's.
					camera = Camera.open();
					cameraId = BACK_CAMERA;
					if (camera == null) {
						return null;
					}
				}
				return camera;
			} catch (Exception e) {
				Log.e("CameraProxy.openCamera() failed due to " + e.getMessage());
				return null;
			}
		}

		public void takePicture(Camera.PictureCallback callback) {
			if (camera != null) {
				camera.takePicture(null, null, callback);
			}
		}
	}

	public void openCameraPreview(boolean isFrontFacing) {
		frontFacing = isFrontFacing;
		cameraProxy = new CameraProxy();
		Camera camera = cameraProxy.openCamera(frontFacing);
		if (camera == null) {
			return;
		}

		// Takes the camera that actually opened, so a front-camera request on a device without one
		// becomes false, and reorientation later matches the real camera.
		frontFacing = cameraProxy.getCameraId() == 1;
		cameraPreview = new CameraPreview(this, camera, cameraProxy.getCameraId());

		autoFocusTimer = new Timer();
		// First autofocus runs after 500 ms, then every 2000 ms. The null check covers the preview
		// not yet being set.
		autoFocusTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				if (cameraPreview != null) {
					cameraPreview.autoFocus();
				}
			}
		}, 500, 2000);

		orientationStrategy = new CaptivateOrientationStrategy();
		setUpCameraLayout();
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		try {
			// Restarts the preview, because it stops after a picture is taken, so the camera can
			// take more shots.
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			onBackPressed();
		}
		Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);

		// Uses the configuration orientation (portrait or landscape), not the rotation, together
		// with the camera facing to turn the raw picture upright.
		int orientation = this.getResources().getConfiguration().orientation;
		picture = orientationStrategy.reorient(picture, frontFacing, orientation);
		View v1 = this.mainView.getRootView();

		Bitmap b = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v1.draw(c);
		// Copies the drawing cache before turning the cache off, because the cached bitmap can be
		// freed once caching is disabled.
		v1.setDrawingCacheEnabled(true);
		Bitmap bmListAds = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);

		// Stretches the photo to exactly the ad view's pixel size, so the two layers line up at
		// the origin without extra scaling.
		picture = Bitmap.createScaledBitmap(picture, bmListAds.getWidth(), bmListAds.getHeight(), true);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );

		// Camera picture first, ad view drawn on top of it
		Bitmap bm = Bitmap.createBitmap(bmListAds.getWidth(), bmListAds.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cs = new Canvas(bm);

		Matrix m = new Matrix();
		cs.drawBitmap(picture, m, null);
		cs.drawBitmap(bmListAds, m, null);

		saveImageWithExifInterfaceFix(bm);

	}

	private void saveImage(Bitmap bm) {
		// Returns the content URL of the new media store entry, or null when the insert fails; the
		// scan broadcast is sent only on success.
		String url = MediaStore.Images.Media.insertImage(this.getContentResolver(), bm, "conversant-sdk", "hello");
		if (url != null) {
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}

	private void saveImageWithExifInterfaceFix(Bitmap bm) {
		String url = MediaStore.Images.Media.insertImage(this.getContentResolver(), bm, "conversant-sdk", "hello");
		if (url != null) {
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			ExifInterface exif = null;
			try {
				// A rotation other than 0 saves a second, rotated copy through saveImage; the
				// first entry stays in the store.
				exif = new ExifInterface(url);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
				int rotate = 0;
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_270:
						rotate = 270;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						rotate = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						rotate = 90;
						break;
				}

				if (rotate != 0) {
					int w = bm.getWidth();
					int h = bm.getHeight();
					// Setting pre rotate
					Matrix mtx = new Matrix();
					mtx.preRotate(rotate);
					// Rotating Bitmap & convert to ARGB_8888
					bm = Bitmap.createBitmap(bm, 0, 0, w, h, mtx, false);
					// Copying yields a mutable ARGB_8888 bitmap, whatever config createBitmap
					// returned.
					bm = bm.copy(Bitmap.Config.ARGB_8888, true);
					saveImage(bm);
				}
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
			// Fires after a successful insert even if reading the Exif data failed; it does not
			// fire when the insert returned null.
			fullscreenAdToDisplay.fireImageSaved();
		}
	}

	private void setUpCameraLayout() {
		// Posts the layout change to the UI thread, because the camera can be opened from a call
		// that arrives on another thread.
		UiThreadHandler.post(new Runnable() {
			public void run() {
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				int screenHeight = getResources().getDisplayMetrics().heightPixels;
				// Treats pixel counts as dp. At density 2.0, a 720-pixel width becomes a
				// 1440-pixel preview, which CENTER_IN_PARENT then centres.
				int previewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenWidth, getResources().getDisplayMetrics());
				int previewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenHeight, getResources().getDisplayMetrics());
				// mainView is moved into the new RelativeLayout above the preview; it must be
				// detached first, because a view can have only one parent.
				mainLayout.removeView(mainView);

				RelativeLayout rl = new RelativeLayout(GSFullscreenActivity.this);
				RelativeLayout.LayoutParams cameraPreviewLayout = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
				cameraPreviewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl.addView(cameraPreview, cameraPreviewLayout);

				RelativeLayout.LayoutParams viewLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				rl.addView(mainView, viewLayout);
				mainLayout.addView(rl);
				// Locks the current orientation so rotating the device does not rebuild the camera
				// layout while the preview is showing.
				lockOrientation();
			}
		});
	}

	public void setOrientation(int orientation) {
		setRequestedOrientation(orientation);
		// Checks right after the request, so the ad gets an event if its reported orientation
		// changed.
		detectOrientationChange();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void takeScreenshot() {
		// Does nothing until openCameraPreview has run; the result arrives in onPictureTaken.
		if (cameraProxy != null) {
			cameraProxy.takePicture(this);
		}
	}
}
