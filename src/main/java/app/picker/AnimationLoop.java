package app.picker;

import android.view.View;
import android.view.animation.Animation;

import java.util.Vector;

/**
 * Advances a set of animations with the wall clock, on the thread that started them, and
 * invalidates the view until all of them have ended.
 */
public class AnimationLoop {

  public interface Listener {

    void onAnimationEnd(AnimationLoop animationLoop);

    void onAnimationStart(AnimationLoop animationLoop);
  }

  /**
   * Vector keeps add and remove synchronized. advance walks a snapshot, so removing ended
   * animations mid-loop is allowed.
   */
  private final Vector<Animation> animations;

  private final View view;
  private Listener listener;
  /**
   * Latest start + offset + duration among the animations added since the list was last empty.
   */
  private long endTime;
  private Thread thread;

  public AnimationLoop(View view) {
    this.view = view;
    this.animations = new Vector<Animation>();
  }

  /**
   * Passing a null transformation only drives the animation's clock and listener callbacks.
   */
  private void advance(long timeMillis) {
    Object[] list = animations.toArray();
    int count = list.length;
    for (int i = 0; i < count; i++) {
      Animation animation = (Animation) list[i];
      animation.getTransformation(timeMillis, null);
      if (animation.hasEnded()) {
        animations.remove(animation);
      }
    }
  }

  /**
   * Only the starting thread may finish. An animation that has not ended by endTime (its start was
   * not set, or it repeats) is cancelled, so the next pass removes it. Unlike reset, it fires
   * onAnimationEnd.
   */
  public void finish() {
    if (!isRunning() || thread != Thread.currentThread())
      return;

    while (animations.size() > 0) {
      advance(endTime);
      for (int i = 0; i < animations.size(); i++)
        animations.get(i).cancel();
    }

    if (isRunning()) {
      thread = null;
      if (listener != null)
        listener.onAnimationEnd(this);
    }
  }

  protected void invalidateDelayed(long delayMillis) {
    view.postInvalidateDelayed(delayMillis);
  }

  public void addAnimation(Animation animation) {
    // For example, start 1000, offset 0 and duration 300 give an end of 1300.
    long time = animation.getStartTime() + animation.getStartOffset() + animation.getDuration();
    endTime = animations.size() == 0 ? time : Math.max(endTime, time);
    animations.add(animation);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public boolean isRunning() {
    return thread != null;
  }

  protected void invalidateView() {
    view.postInvalidate();
  }

  /**
   * Stops the loop without calling onAnimationEnd.
   */
  public void reset() {
    for (int i = 0; i < animations.size(); i++) {
      animations.get(i).reset();
    }

    animations.clear();
    thread = null;
  }

  public void start() {
    if (isRunning())
      throw new IllegalStateException();

    // With nothing to run, neither onAnimationStart nor onAnimationEnd fires.
    if (animations.size() == 0)
      return;

    if (listener != null)
      listener.onAnimationStart(this);

    thread = Thread.currentThread();
    update();
    invalidateView();
  }

  /**
   * Meant to be called from onDraw. It posts the next redraw 10 ms out until every animation has
   * ended, then fires onAnimationEnd once.
   */
  public void update() {
    if (!isRunning() || thread != Thread.currentThread())
      return;

    advance(System.currentTimeMillis());

    if (animations.size() > 0) {
      invalidateDelayed(10);
    } else {
      if (isRunning()) {
        thread = null;
        if (listener != null)
          listener.onAnimationEnd(this);
      }
    }
  }
}
