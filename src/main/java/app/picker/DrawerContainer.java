/*
 * Holds one content view and shows a drawer view in an AnchoredDialog anchored to this container,
 * so the drawer counts as open exactly while that dialog is showing. Keys that no child consumes
 * drive the drawer: menu toggles it, down opens it, and back or up closes it. A touch down closes
 * an open drawer, and touchHandled with drawerWasShowingOnDown make openDrawer ignore requests for
 * the rest of that gesture. Each open or close, and each focus gain, moves focus into the drawer
 * or the content.
 */
package app.picker;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import app.ui.theme.AbstractTheme;

public class DrawerContainer extends FrameLayout {
    private final AnchoredDialog dialog;
    private View content;
    private View drawer;
    private boolean touchHandled = false;
    private boolean drawerWasShowingOnDown = false;

    public DrawerContainer(Context context, int style, AbstractTheme theme) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The dialog takes this container as its anchor, so it takes this view's width and is
        // placed against this view's position.
        dialog = new AnchoredDialog(context, this, style, theme);
    }

    /**
     * Sets focus at an appropriate location.
     * If the dialog is showing, sets focus on the dialog.
     * Otherwise, sets focus on the content, if the container currently has
     * focus.
     */
    private void restoreFocus() {
        View v;
        // While the drawer is open, focus goes to the drawer even when this container does not
        // hold focus.
        if (isDrawerOpen()) {
            v = drawer;
        } else {
            if (!hasFocus()) {
                return;
            }
            v = content;
        }
        if (v != null) {
            v.requestFocus();
        }
    }

    public void closeDrawer() {
        setDrawerOpen(false);
    }

    public boolean isDrawerOpen() {
        return dialog.isShowing();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // These volume and media keys are returned unconsumed without reaching any child, so they
        // continue along the normal dispatch chain.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ||
                event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN ||
                event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE ||
                event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_CLOSE ||
                event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_EJECT ||
                event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ||
                event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT ||
                event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY ||
                event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS ||
                event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_RECORD ||
                event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND ||
                event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP ||
                event.getKeyCode() == KeyEvent.KEYCODE_MUTE) {
            return false;
        }
        boolean result = super.dispatchKeyEvent(event);
        // Drawer keys act only on key up, and only when no child consumed the event.
        if (!result && event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (isDrawerOpen()) {
                        // This goes through openDrawer, so closing is also skipped while a touch
                        // gesture holds the gate.
                        openDrawer(false);
                        result = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (!isDrawerOpen()) {
                        openDrawer(true);
                        result = true;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    openDrawer(!isDrawerOpen());
                    result = true;
                    break;
            }
        }
        // Menu and back are reported as consumed on both down and up, even when nothing changed,
        // so they never reach handlers after this view.
        return result | event.getKeyCode() == KeyEvent.KEYCODE_MENU |
                event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // A down while the drawer is open closes it and records that. If a child then accepts the
        // gesture, openDrawer ignores requests until up or cancel. A tap that closes the
        // drawer therefore cannot reopen it through a child's click.
        if (action == MotionEvent.ACTION_DOWN) {
            if (isDrawerOpen()) {
                drawerWasShowingOnDown = true;
                openDrawer(false);
            } else {
                drawerWasShowingOnDown = false;
            }
            // touchHandled records whether a child accepted the down. It gates openDrawer
            // for the rest of the gesture.
            return touchHandled = super.dispatchTouchEvent(event);
        }
        // For moves, ups and cancels, the touchHandled value recorded on down still gates
        // openDrawer.
        boolean result = super.dispatchTouchEvent(event);
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL) {
            // Clearing on up or cancel lets the next gesture open the drawer again.
            touchHandled = false;
        }
        return result;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            restoreFocus();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // positionWindow reads the anchor's size and location, so it is deferred until after the
        // current layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                dialog.positionWindow();
            }
        });
    }

    public View getContent() {
        return content;
    }

    public View getDrawer() {
        return drawer;
    }

    public void openDrawer(boolean open) {
        // Both flags must be true: the down closed the drawer and a child accepted the gesture.
        if (touchHandled && drawerWasShowingOnDown) {
            return;
        }
        setDrawerOpen(open);
    }

    public void setAnimationSequence(AnimationLoop loop) {
    }

    public void setContent(View view) {
        // Passing the current view does nothing, and passing null removes the old content without
        // adding anything.
        if (content != view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            if (content != null) {
                addView(content);
            }
        }
    }

    public void setDrawer(View view) {
        drawer = view;
        // The drawer is only placed in the dialog, and stays hidden until setDrawerOpen(true).
        dialog.setContentView(drawer);
    }

    /**
     * Unlike openDrawer, this ignores the touch gate, and closeDrawer relies on that.
     */
    public void setDrawerOpen(boolean open) {
        if (open) {
            dialog.show();
        } else {
            dialog.dismiss();
        }
        restoreFocus();
    }
}
