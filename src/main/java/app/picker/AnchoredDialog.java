package app.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import app.ui.theme.AbstractTheme;

/**
 * A non-modal dialog that's anchored to a particular view and is closed
 * using the menu, back or up key.
 */
public class AnchoredDialog extends Dialog {
    private final View anchor;
    private AbstractTheme theme;
    private View pressedView;

    /**
     * Creates a new dialog that's anchored to a particular view and uses a
     * custom theme.
     *
     * @param anchor  View to which to anchor the dialog
     * @param style   Style to apply to the dialog
     * @param context Context in which to show the dialog
     * @param theme   The theme to use for the dialog
     */
    public AnchoredDialog(Context context, View anchor, int style, AbstractTheme theme) {
        super(context, style);
        this.anchor = anchor;
        this.theme = theme;
    }

    /**
     * Positions the dialog window with the anchor's width, aligned to the
     * anchor's bottom edge.
     */
    public void positionWindow() {
        View v = getWindow().getDecorView();
        // The decor is measured at exactly the anchor's width and at most the anchor's height. Its
        // height then sizes the window.
        v.measure(View.MeasureSpec.makeMeasureSpec(anchor.getWidth(),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(anchor.getHeight(),
                        View.MeasureSpec.AT_MOST));
        int[] coords = new int[2];
        // In window mode, coordinates are relative to the anchor's window; otherwise they are
        // screen coordinates.
        if (!theme.isInWindowMode()) {
            anchor.getLocationOnScreen(coords);
        } else {
            anchor.getLocationInWindow(coords);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = anchor.getWidth();
        params.height = v.getMeasuredHeight();
        params.x = coords[0];
        // The window's bottom edge is aligned to the anchor's bottom and extends upward. With the
        // anchor at y=100, height 400 and a measured height 150, y is 350.
        params.y = coords[1] + anchor.getHeight() - params.height;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Touches outside the window go to the windows behind it.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        getWindow().setAttributes(params);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = super.dispatchKeyEvent(event);
        if (!result) {
            View decor = getWindow().getDecorView();
            View focusedView = decor == null ? null : decor.findFocus();
            int action = event.getAction();
            // The view focused at key-down is remembered. An unhandled up dismisses only if focus
            // has not moved since then.
            if (action == KeyEvent.ACTION_DOWN) {
                pressedView = focusedView;
            } else if (action == KeyEvent.ACTION_UP &&
                    pressedView == focusedView) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        dismiss();
                        result = true;
                        break;
                    default:
                        break;
                }
            }
        }
        // MENU and BACK always report as consumed, matching DrawerContainer.
        return result | event.getKeyCode() == KeyEvent.KEYCODE_MENU |
                event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    @Override
    protected void onStart() {
        // Positioning on every start tracks changes to the anchor between shows.
        positionWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        getWindow().getDecorView().invalidate();
    }
}
