package app.picker;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

/* A ScrollView whose children can choose to prevent scrolling as necessary. */
public class BlockableScrollView extends ScrollView
    {
    public BlockableScrollView(Context context) { super(context); }

    private boolean interceptLocked;
    /* Calling this prevents scrolling until the next interaction. */
    public void lockIntercept() { interceptLocked = true; }

    /**
     * Each ACTION_DOWN clears the lock, so a lock only blocks interception for the rest of the
     * gesture it was set in.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            interceptLocked = false;
        else if (interceptLocked)
            return false;
        return super.onInterceptTouchEvent(ev);
    }
}
