/*
 * Runs a GLRenderView under Robolectric with a recording subclass and a GLES20 shadow, and checks
 * four things in one sequence. Surface callbacks reach the view. An animation loop draws frames
 * with one render tick each until its animations end. Tasks queued from several threads run before
 * queueEvent returns. A frame whose draw leaves a GL error gets a fresh context and is drawn again
 * after the surface is recreated. The counts array is the record shared by the view's callbacks,
 * the loop's listener and the assertions, so later steps compare against numbers that earlier
 * steps left there.
 */
package app.gl.render;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.view.SurfaceHolder;
import android.view.animation.Animation;

import app.picker.AnimationLoop;

import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class GLRenderViewTest {

  /** GLES20 whose glGetError reports a set error once, as a driver does after a failed call. */
  @Implements(GLES20.class)
  public static class ShadowGLError {
    /**
     * Set by the test's onDrawFrame and cleared by the first glGetError, so one failed draw is
     * reported exactly once.
     */
    static int error;

    @Implementation
    protected static int glGetError() {
      int result = error;
      error = 0;
      return result;
    }
  }

  @Test
  @Config(shadows = ShadowGLError.class)
  public void framesTasksAndTheAnimationSequenceRunToTheirEndAlsoOnANewSurface() throws Exception {
    // created, width, frames, ticks, ends, the frame whose draw raises a GL error
    final int[] counts = {0, 0, 0, 0, 0, -1};
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    GLRenderView view = new GLRenderView(activity) {
      @Override
      public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        counts[0]++;
      }

      @Override
      public void onSurfaceChanged(GL10 gl, int width, int height) {
        counts[1] = width;
      }

      @Override
      public void onDrawFrame(GL10 gl) {
        // The post-increment compares the number of frames drawn before this one with the chosen
        // index: with counts[5] at 3, the fourth draw sets the error, and the initial -1 never
        // matches.
        if (counts[2]++ == counts[5])
          ShadowGLError.error = GLES20.GL_OUT_OF_MEMORY;
      }

      @Override
      public void onRenderTick() {
        counts[3]++;
      }
    };
    activity.setContentView(view);
    shadowOf(getMainLooper()).idle();
    AnimationLoop loop = new RedrawTask(view);
    view.setAnimationSequence(loop);
    view.onResume();
    // Robolectric's fake holder does not announce the surface by itself, so the registered
    // callbacks are called by hand and a 320 by 470 change is emitted, which the view forwards as
    // the width checked below.
    ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) view.getHolder();
    for (SurfaceHolder.Callback callback : holder.getCallbacks())
      callback.surfaceCreated(holder);
    holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 470);
    assertEquals(1, counts[0]);
    assertEquals(320, counts[1]);

    Animation animation = new Animation() {};
    animation.setDuration(50);
    animation.setStartTime(System.currentTimeMillis());
    loop.addAnimation(animation);
    loop.setListener(new AnimationLoop.Listener() {
      @Override
      public void onAnimationStart(AnimationLoop animationLoop) {
      }

      @Override
      public void onAnimationEnd(AnimationLoop animationLoop) {
        counts[4]++;
      }
    });
    loop.start();
    long until = System.currentTimeMillis() + 5000;
    // Each idle runs the main looper's pending work; the 5 second wall-clock cap keeps a loop that
    // never stops from hanging the test.
    while (loop.isRunning() && System.currentTimeMillis() < until)
      shadowOf(getMainLooper()).idle();
    assertFalse(loop.isRunning());
    assertEquals(1, counts[4]);
    assertTrue(counts[2] > 0);
    // Equal counts show that every drawn frame got exactly one render tick.
    assertEquals(counts[2], counts[3]);

    // An animation whose start was not set ends too when the loop is finished.
    Animation unset = new Animation() {};
    unset.setDuration(50);
    loop.addAnimation(unset);
    Thread finisher = new Thread() {
      @Override
      public void run() {
        loop.start();
        loop.finish();
      }
    };
    finisher.setDaemon(true);
    finisher.start();
    finisher.join(5000);
    assertFalse(loop.isRunning());
    assertEquals(2, counts[4]);

    // Tasks handed over from several threads at once each run once, before their caller goes on.
    final AtomicInteger ran = new AtomicInteger();
    Thread[] callers = new Thread[4];
    for (int i = 0; i < callers.length; i++) {
      callers[i] = new Thread() {
        @Override
        public void run() {
          for (int j = 0; j < 200; j++) {
            final boolean[] done = new boolean[1];
            view.queueEvent(new Runnable() {
              @Override
              public void run() {
                done[0] = true;
                ran.incrementAndGet();
              }
            });
            // done is read right after queueEvent returns, so a task not yet run ends this caller
            // early and the total below falls short of 800 (4 callers times 200 tasks).
            if (!done[0])
              return;
          }
        }
      };
      callers[i].setDaemon(true);
      callers[i].start();
    }
    for (Thread caller : callers)
      caller.join(10000);
    assertEquals(800, ran.get());

    // The surface goes and comes back while resumed: a frame that raises a GL error gets a new
    // context and is drawn again.
    for (SurfaceHolder.Callback callback : holder.getCallbacks())
      callback.surfaceDestroyed(holder);
    for (SurfaceHolder.Callback callback : holder.getCallbacks())
      callback.surfaceCreated(holder);
    holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 470);
    int created = counts[0];
    // Copying the frame count makes the very next draw raise the error; the asserts then expect
    // one more surface creation and two draws, the failed one and its repeat.
    counts[5] = counts[2];
    view.runAnimation();
    assertEquals(created + 1, counts[0]);
    assertEquals(counts[5] + 2, counts[2]);
    for (SurfaceHolder.Callback callback : holder.getCallbacks())
      callback.surfaceDestroyed(holder);
  }
}
