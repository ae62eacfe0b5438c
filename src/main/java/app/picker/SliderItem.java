/*
 * Builds a slider row from two layers. A full-size button at the back gives the row its
 * background, focus and pressed look. A horizontal strip on top holds a start icon, the slider
 * filling the remaining width, and an end icon. The slider is handed the button, so dragging shows
 * the row as pressed, and the scroll view, so scrolling does not take over a drag. Value and
 * enabled state are forwarded to the slider and the icons.
 */
package app.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import app.ui.theme.AbstractTheme;

public class SliderItem extends PaddingFrameLayout
    {
    private final Button button;
    private final SliderView slider;
    private final ImageView startIcon, endIcon;
    private final LinearLayout container;

    public SliderItem(Context context, AbstractTheme theme, BlockableScrollView scroller,
        Bitmap startIcon, Bitmap endIcon, boolean topEdge, boolean bottomEdge, float radius)
    {
        super(context);
        this.startIcon = new ImageView(context);
        this.startIcon.setImageBitmap(startIcon);
        this.endIcon = new ImageView(context);
        this.endIcon.setImageBitmap(endIcon);

        // Arrow keys on the focused button move the slider.
        this.button = new Button(context) {
            // The slider gets the key first. Keys it ignores, which is anything other than left
            // and right, fall through to the normal button handling.
            @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
                return slider.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
            }
        };
        button.setBackgroundDrawable(CheckBoxRow.createBackground(topEdge, bottomEdge, radius));

        this.slider = new SliderView(context, button, scroller);
        this.container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        {
            int w = ViewGroup.LayoutParams.WRAP_CONTENT, h = ViewGroup.LayoutParams.WRAP_CONTENT;
            int fill = ViewGroup.LayoutParams.MATCH_PARENT;
            this.startIcon.setLayoutParams(new LinearLayout.LayoutParams(w, h, 0));
            container.addView(this.startIcon);
            // Weight 1 next to zero-weight icons lets the slider take all the width the icons
            // leave.
            this.container.addView(slider, new LinearLayout.LayoutParams(fill, fill, 1f));
            this.endIcon.setLayoutParams(new LinearLayout.LayoutParams(w, h, 0));
            this.container.addView(this.endIcon);
        }
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(button);
        // The strip is added after the button, so it draws over the button and receives touches
        // first.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(this.container);
    }

    public Button getButton() { return button; }
    public float getValue() { return slider.getValue(); }
    @Override public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
        slider.setEnabled(enabled);
        // The icons are dimmed with the theme's shared filter when the row is disabled, and the
        // filter is cleared when it is enabled.
        if (enabled) {
            startIcon.setColorFilter(null);
            endIcon.setColorFilter(null);
        }
        else {
            startIcon.setColorFilter(AbstractTheme.dimFilter);
            endIcon.setColorFilter(AbstractTheme.dimFilter);
        }
        super.setEnabled(enabled);
    }
    public void setContentPadding(int l, int t, int r, int b) { container.setPadding(l, t, r, b); }
    public void setValue(float value) { slider.setValue(value); }
}
