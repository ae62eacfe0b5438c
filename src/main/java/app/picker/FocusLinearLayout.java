package app.picker;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A linear layout that takes focus instead of its children, and,
 * when it gains focus, moves focus to a particular child.
 */
public class FocusLinearLayout extends LinearLayout {
    /**
     * View.NO_ID finds no view, so focus stays on this layout until a default is set.
     */
    private int defaultViewId = View.NO_ID;

    public FocusLinearLayout(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A disabled layout passes keys and touches back unhandled without reaching its children.
        if (!isEnabled()) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (!hasFocus()) {
            // A touch first pulls focus here, which redirects it to the default child.
            requestFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        if (gainFocus && getChildCount() > 0) {
            View v = findViewById(defaultViewId);
            // The check against this avoids a request that would land on the layout itself when
            // the id is its own.
            if (v != null && v != this) {
                v.requestFocus();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            // Regaining window focus repeats the redirect to the default child.
            onFocusChanged(true, 0, null);
        }
    }

    /**
     * Sets view to be focused by default and navigated to from surrounding
     * views.
     *
     * @param id View ID.
     */
    public void setDefaultView(int id) {
        defaultViewId = id;
        // Up is left unset, so upward navigation uses the normal focus search.
        setNextFocusLeftId(id);
        setNextFocusRightId(id);
        setNextFocusDownId(id);
    }
}
