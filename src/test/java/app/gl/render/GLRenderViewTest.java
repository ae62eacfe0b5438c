package app.gl.render;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.animation.Animation;

import app.picker.AnimationLoop;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class GLRenderViewTest {

  @Test
  public void framesRunAndTheViewsAnimationSequenceAdvancesToItsEnd() {
    // created, width, frames, ticks, ends
    final int[] counts = new int[5];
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
        counts[2]++;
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
    while (loop.isRunning() && System.currentTimeMillis() < until)
      shadowOf(getMainLooper()).idle();
    assertFalse(loop.isRunning());
    assertEquals(1, counts[4]);
    assertTrue(counts[2] > 0);
    assertEquals(counts[2], counts[3]);
    for (SurfaceHolder.Callback callback : holder.getCallbacks())
      callback.surfaceDestroyed(holder);
  }
}
