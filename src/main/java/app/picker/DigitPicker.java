/*
 * Shows a horizontal row of one to nine WheelView children, each holding one decimal digit, with
 * child 0 as the most significant. setValue, applyValue and getValue convert between an int and
 * the wheels by repeated division or multiplication by ten. The change events of every wheel go
 * through one shared listener to whatever changeListener holds at that moment. Shade, fill and
 * divider drawables are drawn over the wheels in dispatchDraw, and onSizeChanged sizes them from
 * the first wheel's line height. Typing a digit key moves focus to the next wheel, and delete
 * moves it back.
 */
package app.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of digits, each picked from a wheel.
 */
public class DigitPicker extends LinearLayout {
    private final Drawable topShadow;
    private final Drawable bottomShadow;
    private final Drawable verticalShade;
    private final PaintDrawable topFill;
    private final Drawable topLayer;
    private final PaintDrawable bottomFill;
    private final Drawable bottomLayer;
    private final PaintDrawable centerFill;
    private final Drawable centerLayer;
    private final Drawable highlight;
    /**
     * Stays null until setChangeListener is called, and while it is null the wheel events are
     * dropped.
     */
    WheelView.OnValueChangeListener changeListener;

    public DigitPicker(Context context, int numChars) {
        super(context);
        super.setOrientation(HORIZONTAL);
        // Nine digits can reach at most 999,999,999, which is below Integer.MAX_VALUE, so getValue
        // cannot overflow.
        if (numChars < 1 || numChars > 9) {
            throw new IllegalArgumentException();
        }
        // The listener reads changeListener at call time, so a listener set after construction
        // still gets events from every wheel.
        WheelView.OnValueChangeListener rawListener = new WheelView.OnValueChangeListener() {
            @Override
            public void onValueChanged(WheelView view, int value) {
                if (changeListener != null) {
                    changeListener.onValueChanged(view, value);
                }
            }
        };
        for (int i = 0; i < numChars; i++) {
            WheelView num = new WheelView(context);
            num.setChangeListener(rawListener);
            // The wheels take focus from keys but not in touch mode, which lets the digit and
            // delete keys move through them.
            num.setFocusable(true);
            num.setFocusableInTouchMode(false);
            StateListDrawable tile = new StateListDrawable();
            PaintDrawable p = new PaintDrawable(0xffafafaf);
            p.setShape(new RectShape());
            PaintDrawable p2 = new PaintDrawable(Color.WHITE);
            p2.setShape(new RectShape());
            // StateListDrawable uses the first state set that matches, so the grey focused and
            // enabled tile must come before the empty catch-all set.
            tile.addState(new int[]{
                    android.R.attr.state_focused, android.R.attr.state_enabled
            }, p);
            // An empty state set matches any state, which makes this white tile the fallback.
            tile.addState(new int[0], p2);
            num.setBackgroundDrawable(tile);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Each tile has a 1-pixel margin, so gaps are left between and around the tiles.
            params.setMargins(1, 1, 1, 1);
            // Equal weights split the spare width evenly among the wheels.
            params.weight = 1;
            super.addView(num, params);
        }
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x9f000000, 0x5f000000, 0x00000000});
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00000000, 0x5f000000, 0x9f000000});
        verticalShade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x9f000000, 0x00000000, 0x00000000, 0x9f000000});
        topFill = new PaintDrawable();
        topLayer = new LayerDrawable(new Drawable[]{topFill, new DividerDrawable(10, true, false)});
        bottomFill = new PaintDrawable();
        bottomLayer = new LayerDrawable(new Drawable[]{bottomFill, new DividerDrawable(10, false, true)});
        centerFill = new PaintDrawable();
        centerLayer = new LayerDrawable(new Drawable[]{centerFill, new DividerDrawable(10, true, true)});
        highlight = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x5f000000, 0x00000000});
        // This gives the three fills their starting colour: black at alpha 0x3f.
        setTint(0);
    }

    /**
     * Focuses the digit that comes after the currently focused digit.
     */
    private void focusNextDigit() {
        // When no child holds focus, the method does nothing.
        View v = getFocusedChild();
        if (v == null) {
            return;
        }
        int count = getChildCount();
        // The loop ends one short of the last child, so focus stays put on the last digit.
        for (int i = 0; i < count - 1; i++) {
            if (v == getChildAt(i)) {
                v = getChildAt(i + 1);
                if (v != null) {
                    v.requestFocus();
                }
                break;
            }
        }
    }

    /**
     * Focuses the digit that comes before the currently focused digit.
     */
    private void focusPreviousDigit() {
        View v = getFocusedChild();
        if (v == null) {
            return;
        }
        int count = getChildCount();
        // Starting at 1 leaves focus on the first digit, because it has no previous digit.
        for (int i = 1; i < count; i++) {
            if (v == getChildAt(i)) {
                v = getChildAt(i - 1);
                if (v != null) {
                    v.requestFocus();
                }
                break;
            }
        }
    }

    /**
     * Scrolls the digit wheels to an integer value.
     *
     * @param value Value to apply
     */
    public void applyValue(int value) {
        // A negative value would give negative remainders, for example -5 % 10 == -5, so it is
        // rejected.
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        // The loop fills the wheels from the last one (ones) toward the first. For example, 472 on
        // three wheels gives 2, 7 and 4, while 1234 on three wheels shows 234 because the higher
        // digits are dropped.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            WheelView v = (WheelView) getChildAt(i);
            v.scrollToValue(value % 10);
            value /= 10;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so every overlay lands on top of the wheels.
        super.dispatchDraw(canvas);
        topShadow.draw(canvas);
        bottomShadow.draw(canvas);
        verticalShade.draw(canvas);
        topLayer.draw(canvas);
        bottomLayer.draw(canvas);
        highlight.draw(canvas);
        centerLayer.draw(canvas);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The focused wheel handles the key first. Focus then moves whatever the result was, and
        // only on key down.
        boolean result = super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                focusPreviousDigit();
            } else {
                int uc = event.getUnicodeChar();
                // 0x30 through 0x39 are the Unicode characters '0' through '9'.
                if (uc >= 0x30 && uc <= 0x39) {
                    focusNextDigit();
                }
            }
        }
        return result;
    }

    public int getValue() {
        int value = 0;
        int count = getChildCount();
        // Multiply-then-add builds the number from the most significant digit down. Wheels 4, 7, 2
        // give 4, then 47, then 472.
        for (int i = 0; i < count; i++) {
            value *= 10;
            value += ((WheelView) getChildAt(i)).getValue();
        }
        return value;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Uses child 0, which the constructor guarantees exists. With a line height of 50 and h of
        // 150: shadow 20, cap 10, centre band 50 to 100, highlight 99 to 105.
        int charHeight = Math.round(((WheelView) getChildAt(0)).getLineHeight());
        int shadowHeight = Math.round(charHeight * 0.4f);
        int capHeight = Math.round(charHeight * 0.2f);
        topLayer.setBounds(0, 0, w, capHeight);
        bottomLayer.setBounds(0, h - capHeight, w, h);
        topShadow.setBounds(0, 0, w, shadowHeight);
        bottomShadow.setBounds(0, h - shadowHeight, w, h);
        verticalShade.setBounds(0, 0, w, h);
        centerLayer.setBounds(0, (h - charHeight) / 2, w, (h - charHeight) / 2 + charHeight);
        highlight.setBounds(0, (h - charHeight) / 2 + charHeight - 1, w,
                (h - charHeight) / 2 + (int) (charHeight * 1.1f));
    }

    /**
     * Sets the listener for value changes.
     *
     * @param listener Listener to notify on each value change
     */
    public void setChangeListener(WheelView.OnValueChangeListener listener) {
        changeListener = listener;
    }

    public void setTextSize(float size) {
        int numChildren = getChildCount();
        for (int i = 0; i < numChildren; i++) {
            ((WheelView) getChildAt(i)).setTextSize(size);
        }
    }

    public void setTint(int color) {
        // The caller's alpha is discarded and the RGB is kept at a fixed alpha of 0x3f, so
        // 0xffff0000 becomes 0x3fff0000.
        color = (color & 0xffffff) | 0x3f000000;
        topFill.getPaint().setColor((color));
        bottomFill.getPaint().setColor(color);
        centerFill.getPaint().setColor(color);
        // Redraws so that the overlays show the new fill colour.
        invalidate();
    }

    /**
     * Sets the fields to an integer value.
     *
     * @param value Value to show
     */
    public void setValue(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        // Splits the digits the same way as applyValue, but passes each one to the wheel's
        // setValue instead of scrollToValue.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            WheelView v = (WheelView) getChildAt(i);
            v.setValue(value % 10);
            value /= 10;
        }
    }
}
