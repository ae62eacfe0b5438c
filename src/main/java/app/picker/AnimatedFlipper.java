/*
 * Blocks key and touch input while a child switch is animating, or while an attached animation
 * loop reports that it is running. setDisplayedChild raises the animating flag and registers this
 * view as the in-animation's listener. onAnimationEnd lowers the flag again, which reopens input.
 */
package app.picker;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

public class AnimatedFlipper extends ViewAnimator implements Animation.AnimationListener
    {
    private boolean animating = false;
    private AnimationLoop sequence;
    public AnimatedFlipper(Context context) { super(context); }

    // While animating, only the back key is consumed; other input is blocked.
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        if (!animating && (sequence == null || !sequence.isRunning()))
            return super.dispatchKeyEvent(event);
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Returning false while animating means the children never receive the touch.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        if (!animating && (sequence == null || !sequence.isRunning()))
            return super.dispatchTouchEvent(event);
        return false;
    }

    @Override public void onAnimationEnd(Animation animation) {
        this.animating = false;
    }

    @Override public void onAnimationRepeat(Animation animation) {}
    @Override public void onAnimationStart(Animation animation) {}
    public void setAnimationSequence(AnimationLoop sequence) { this.sequence = sequence; }
    /**
     * The listener is attached before the switch starts the animation, so its end callback can
     * clear the flag. With no in-animation, the flag is left as it was.
     */
    @Override public void setDisplayedChild(int whichChild) {
        Animation animation = getInAnimation();
        if (animation != null) {
            animation.setAnimationListener(this);
            animating = true;
        }
        super.setDisplayedChild(whichChild);
    }
}
