/*
 * Lays out every non-gone child over the whole area inside the padding, and passes enabled changes
 * on to the first child.
 */
package app.picker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame layout that stretches each visible child to fill the area inside
 * its padding.
 */
public class PaddingFrameLayout extends FrameLayout {
    public PaddingFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        int count = getChildCount();
        int childLeft = getPaddingLeft();
        // The bounds are in the parent's coordinates, so right minus left is this view's width.
        int childRight = (right - left) - getPaddingRight();
        int childTop = getPaddingTop();
        int childBottom = (bottom - top) - getPaddingBottom();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(childLeft, childTop, childRight, childBottom);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            child.setEnabled(enabled);
            // A child that holds focus stays focusable when it is disabled. Enabling always makes
            // the child focusable.
            if (!child.hasFocus() || enabled) {
                child.setFocusable(enabled);
            }
        }
    }
}
