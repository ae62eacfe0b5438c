/*
 * Boots the app's launcher under Robolectric and wraps it with helpers that act as a user: clicks
 * by view id, keys routed to the topmost dialog or the game view, touch drags, restarts through a
 * saved state and PNG screenshots. Other helpers wait by running the main looper until the game's
 * animations end. Construction does the device's steps in order: focus, time for the delayed
 * start, the GameView's surface created and sized to the window, then time for what follows. Each
 * action returns this after a short idle, so calls can be chained.
 */
package com.obvora.freecell.ads;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.freecell.board.GameView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.server.GameServer;

/**
 * Starts the app in Robolectric as the device would: the launcher activity, the 200 ms delayed
 * start, the game view's surface, the consent answer and the menu; then drives it as a user.
 */
public final class AppHost {
	public final ActivityController<? extends Activity> controller;
	public final Activity activity;
	public final GameView game;

	private AppHost(ActivityController<? extends Activity> controller) {
		this.controller = controller;
		this.activity = controller.get();
		// Focus comes first and 300 ms of looper time follow, covering the delayed start before
		// the view tree is searched for the game.
		controller.windowFocusChanged(true);
		idle(300);
		this.game = find(activity.getWindow().getDecorView(), GameView.class);
		// The fake holder announces nothing by itself, so the surface callbacks are called by hand
		// and the surface is sized to the decor view.
		ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) game.getHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		View root = activity.getWindow().getDecorView();
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, root.getWidth(), root.getHeight());
		idle(1500);
	}

	public static AppHost start(Class<? extends Activity> launcher, Bundle savedState) throws Exception {
		// The stub server is started before the activity, so a request made during start has
		// something to answer it.
		GameServer.start();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher);
		return new AppHost(savedState == null ? controller.setup() : controller.setup(savedState));
	}

	public static AppHost start() throws Exception {
		return start(Launcher.class, null);
	}

	/** Destroys the activity as the system does and starts a new one from the saved state. */
	public AppHost restart() throws Exception {
		Bundle state = new Bundle();
		// The state is saved before pause, stop and destroy, and the new activity of the same
		// class is built from it.
		controller.saveInstanceState(state).pause().stop().destroy();
		return start(activity.getClass(), state);
	}

	/** Runs the main looper for ms of clock time, then until the running animations end. */
	public AppHost idle(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
		long until = System.currentTimeMillis() + 10000;
		// game is still null during the constructor's first idle, so only looper time passes then.
		// While an animation runs, 16 ms steps advance the looper clock, with a 10 second
		// wall-clock cap, and yield gives other threads a turn.
		while (game != null && game.renderer.getAnimation().isRunning() && System.currentTimeMillis() < until) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.yield();
		}
		return this;
	}

	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; --i)
			if (shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	/** The view with this id in the topmost shown dialog that holds one, else in the activity. */
	public View view(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; --i) {
			// Dialogs are searched newest first, and a hidden dialog is skipped even if it holds
			// the id.
			View view = shown.get(i).isShowing() ? shown.get(i).getWindow().getDecorView().findViewById(id) : null;
			if (view != null)
				return view;
		}
		return activity.findViewById(id);
	}

	public AppHost click(int id) {
		View view = view(id);
		if (view == null)
			throw new AssertionError("no view " + id);
		view.performClick();
		return idle(50);
	}

	public AppHost key(int code) {
		long now = SystemClock.uptimeMillis();
		Dialog top = dialog();
		if (top != null) {
			// as a device delivers it: the window's pre-IME stage first, then the dialog
			for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
				KeyEvent event = new KeyEvent(now, now, action, code, 0);
				if (!top.getWindow().getDecorView().dispatchKeyEventPreIme(event))
					top.dispatchKeyEvent(event);
			}
		} else {
			game.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
			game.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
		}
		return idle(50);
	}

	/** A finger down at (x, y), moved through the steps, and up at the last one. */
	public AppHost touch(float x, float y, float... steps) {
		long now = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// steps holds x, y pairs and must have even length. Each move is stamped 10 ms per array
		// index later, and the up comes 20 ms after the last, at the last point, or at the start
		// point for a plain tap.
		for (int i = 0; i < steps.length; i += 2) {
			x = steps[i];
			y = steps[i + 1];
			game.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		game.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * steps.length + 20, MotionEvent.ACTION_UP, x, y, 0));
		return idle(50);
	}

	/** Draws the activity's window and every dialog on top into one PNG. */
	public File screenshot(File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing())
				continue;
			View decor = dialog.getWindow().getDecorView();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			Rect frame = new Rect();
			// A dialog window is placed by its gravity (center when unset) and offset by its x and
			// y, then drawn at that spot over the activity.
			Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, decor.getWidth(), decor.getHeight(), screen, lp.x, lp.y, frame);
			canvas.save();
			canvas.translate(frame.left, frame.top);
			decor.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	public static <T> T find(View view, Class<T> type) {
		// Depth-first, with the view itself first; null when nothing in the tree matches.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
