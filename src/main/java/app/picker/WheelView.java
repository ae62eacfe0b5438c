/*
 * Shows an endless vertical wheel of the digits 0 to 9. All motion is held in scrollPosition, kept
 * within [0, 10*lineHeight) so that each digit owns one lineHeight and the value is the nearest
 * digit. Drags seen by the GestureDetector move the position directly. Flings and finger-up start
 * a ScrollAnimation that snaps to a whole digit; an AnimationLoop runs it, and onDraw drives each
 * frame. The change listener fires when such an animation ends and from setValue. lineHeight is
 * three text heights, set in onMeasure, which rescales the position when it changes.
 */
package app.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class WheelView extends View {

  /**
   * Interpolates from the position captured by startScroll to the target; writing through
   * setVertPos wraps targets outside the range.
   */
  private class ScrollAnimation extends Animation {
    private float startPosition;
    private float targetPosition;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
      setVertPos(startPosition + (targetPosition - startPosition) * interpolatedTime);
    }

    /**
     * Must run before the animation starts so that startPosition captures the current position.
     */
    public void startScroll(float targetPosition) {
      startPosition = scrollPosition;
      this.targetPosition = targetPosition;
    }
  }

  public interface OnValueChangeListener {
    void onValueChanged(WheelView valueView, int value);
  }

  private final Paint paint = new Paint();
  private final AnimationLoop scroller;
  private final ScrollAnimation animation;
  private final GestureDetector gestureDetector;

  private final Rect textBounds = new Rect();
  private float textHeight;

  private float lineHeight = 1; // will be adjusted in onMeasure.

  private float scrollPosition;
  private OnValueChangeListener changeListener;

  public WheelView(Context context) {
    super(context);

    paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
    paint.setAntiAlias(true);

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        // Only animation-driven moves report here; a drag reports once its snap animation ends.
        if (changeListener != null) {
          changeListener.onValueChanged(WheelView.this, getValue());
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationStart(Animation animation) {

      }
    };

    scroller = new AnimationLoop(this);
    animation = new ScrollAnimation();
    animation.setInterpolator(new DecelerateInterpolator());
    animation.setAnimationListener(animationListener);

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent motionEvent) {
        // Stops any running snap or fling so the finger takes over from where the wheel stands.
        scroller.reset();
        return true;
      }

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // E.g. lineHeight 30, velocityY -600: time = 20*0.05 = 1 s, distance = 300 px (ten lines
        // forward), and the target is rounded to a whole line and animated over 1000 ms.
        float time = Math.abs(velocityY / lineHeight) * 0.05f;
        float distance = -0.5f * time * velocityY;
        float targetPosition = lineHeight * Math.round((scrollPosition + distance) / lineHeight);
        animateTo(targetPosition, (long) (1000 * time));
        return true;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the previous y minus the current y, so an upward drag increases the
        // position.
        setVertPos(scrollPosition + distanceY);
        invalidate();
        return true;
      }
    };

    gestureDetector = new GestureDetector(context, gestureListener);
    gestureDetector.setIsLongpressEnabled(false);
  }

  private void animateTo(float target, long duration) {
    // Callers avoid this: onDown and scrollToValue reset the loop first, and onTouchEvent checks
    // isRunning.
    if (scroller.isRunning()) {
      throw new IllegalStateException();

    } else if (duration <= 0) {
      setVertPos(target);
      invalidate();

    } else {
      animation.startScroll(target);
      animation.setStartTime(System.currentTimeMillis());
      animation.setDuration(duration);
      scroller.addAnimation(animation);
      scroller.start();
    }
  }

  private void setVertPos(float pos) {
    // Java % keeps the dividend's sign, so negatives are shifted up, e.g. lineHeight 30: -45 % 300
    // = -45, plus 300 gives 255.
    scrollPosition = pos % (10 * lineHeight);
    if (scrollPosition < 0) {
      scrollPosition += 10 * lineHeight;
    }
  }

  public void scrollToValue(int value) {
    scroller.reset();

    value %= 10;
    float targetPosition = value < 0 ? value + 10 : value;
    targetPosition *= lineHeight;
    // Takes the shorter way round, e.g. lineHeight 30, position 270, value 1: 30-270 = -240 <
    // -150, so the target becomes 330, a 2-line move lasting 400 ms.
    if (targetPosition - scrollPosition > 10 * lineHeight / 2) {
      targetPosition -= 10 * lineHeight;
    } else if (targetPosition - scrollPosition < -10 * lineHeight / 2) {
      targetPosition += 10 * lineHeight;
    }

    animateTo(targetPosition, (long) (200 * Math.abs(targetPosition - scrollPosition) / lineHeight));
  }

  public float getLineHeight() {
    return lineHeight;
  }

  public int getValue() {
    // The nearest line wins, so position 290 with lineHeight 30 rounds to 10 and wraps to 0.
    int value = Math.round(scrollPosition / lineHeight) % 10;
    return value < 0 ? value + 10 : value;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Advancing first makes this frame show the current animated position and posts the next
    // redraw.
    scroller.update();

    // Row i's baseline sits at i*lineHeight + textHeight/2 - startTop, which centers the row at
    // scrollPosition vertically; indexBegin..indexEnd covers every row that can reach the view.
    float startTop = scrollPosition - getHeight() / 2.0f;
    int indexBegin = (int) Math.floor((0 + startTop - textHeight / 2) / lineHeight);
    int indexEnd = (int) Math.ceil((getHeight() + startTop - textHeight / 2) / lineHeight);
    // Every digit is centered by the width of "0".
    float x = (getWidth() - textBounds.width()) / 2;
    for (int i = indexBegin; i <= indexEnd; i++) {
      float y = i * lineHeight + textHeight / 2 - startTop;
      // Row indexes go negative above position 0, so they are wrapped into 0..9.
      int valueOfText = i % 10;
      if (valueOfText < 0)
        valueOfText += 10;
      canvas.drawText(String.valueOf(valueOfText), x, y, paint);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
      // 9 plus 1 gives 10, which scrollToValue wraps to 0.
      scrollToValue(1 + getValue());
      return true;
    } else {
      int unicodeChar = event.getUnicodeChar();
      if (unicodeChar >= '0' && unicodeChar <= '9') {
        scrollToValue(unicodeChar - '0');
        return true;
      }
    }
    return false;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    paint.getTextBounds("0", 0, 1, textBounds);
    textHeight = textBounds.height();
    // E.g. a "0" 20 px tall gives lineHeight 60; if it was 1 before, a position of 3 becomes 180,
    // keeping the same digit.
    float newLineHeight = 3 * textBounds.height();
    if (newLineHeight != lineHeight) {
      float newPosition = scrollPosition / lineHeight * newLineHeight;
      lineHeight = newLineHeight;
      setVertPos(newPosition);
    }

    // A minimum of 14 text heights shows about 4.7 lines of 3 text heights each.
    setMinimumWidth(4 * textBounds.width());
    setMinimumHeight(14 * textBounds.height());
    int width = getSuggestedMinimumWidth();
    int height = getSuggestedMinimumHeight();

    width = View.resolveSize(width, widthMeasureSpec);
    height = View.resolveSize(height, heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    boolean retValue = gestureDetector.onTouchEvent(motionEvent);
    // A fling during this up event may already have started an animation; only otherwise does the
    // wheel snap, at 1000 ms per line, e.g. 10 px off with lineHeight 30 takes 333 ms.
    if (motionEvent.getAction() == MotionEvent.ACTION_UP && !scroller.isRunning()) {
      float targetPosition = lineHeight * Math.round(scrollPosition / lineHeight);
      long duration = (long) (1000 * Math.abs(targetPosition - scrollPosition) / lineHeight);
      animateTo(targetPosition, duration);
    }
    return retValue;
  }

  public void setChangeListener(OnValueChangeListener listener) {
    this.changeListener = listener;
  }

  public void setTextSize(float textSize) {
    paint.setTextSize(textSize);
  }

  public void setValue(int value) {
    scroller.reset();
    // No animation runs, and the listener hears at once; a negative remainder is wrapped, e.g. -3
    // with lineHeight 30 gives -90, then 210, digit 7.
    float target = value % 10 * lineHeight;
    setVertPos(target);
    invalidate();

    if (changeListener != null) {
      changeListener.onValueChanged(this, getValue());
    }
  }
}
