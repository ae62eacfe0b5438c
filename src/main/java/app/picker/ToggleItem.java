/*
 * Builds a toggle row from two layers. A full-size radio button at the back handles checking,
 * background and focus. A horizontal strip on top shows the check icon and an optional label. The
 * icon's two images are cut from the theme's icon sheet and switched by the radio's drawable
 * state, while the radio's own button image is transparent. The label can sit before a flexible
 * spacer, which pushes the icon to the far end, or after the icon.
 */
package app.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import app.ui.theme.AbstractTheme;
import app.ui.theme.Size;

public class ToggleItem extends PaddingFrameLayout
{
    private final ImageView icon;
    private final RadioButton radio;
    private final LinearLayout container;
    private View label;
    private boolean labelAtStart;
    public ToggleItem(Context context, AbstractTheme theme, boolean top, boolean bottom, float radius)
        { this(context, theme, top, bottom, radius, true); }
    public ToggleItem(Context context, AbstractTheme theme, boolean top, boolean bottom, float radius, boolean start)
    {
        super(context);
        this.labelAtStart = start;

        Bitmap sheet = theme.iconSheet;
        Size size = theme.iconSize;

        final StateListDrawable stateList = new StateListDrawable();
        {
            int[] stateChecked = { android.R.attr.state_checked };
            // The checked image is the cell four icon widths across and two icon heights down. The
            // unchecked image is the cell just to its left.
            int x = size.width * 4, y = size.height * 2;
            stateList.addState(stateChecked, theme.createDrawable(context.getResources(), Bitmap.createBitmap(sheet, x, y, size.width, size.height)));
        }
        {
            // Added last because a state list takes the first matching entry, and an empty state
            // set matches every state.
            int[] stateUnchecked = { };
            int x = size.width * 3, y = size.height * 2;
            stateList.addState(stateUnchecked, theme.createDrawable(context.getResources(), Bitmap.createBitmap(sheet, x, y, size.width, size.height)));
        }

        // The icon's state is driven by the radio button, not by the icon itself.
        this.icon = new ImageView(context) {
            @Override protected void drawableStateChanged() {}
        };
        icon.setImageDrawable(stateList);

        // Each change of the radio's state is copied to the shared state list, so checking or
        // pressing the row switches the icon.
        this.radio = new RadioButton(context) {
            @Override protected void drawableStateChanged() {
                super.drawableStateChanged();
                stateList.setState(getDrawableState());
            }
        };
        radio.setButtonDrawable(new PaintDrawable(Color.TRANSPARENT));
        radio.setBackgroundDrawable(CheckBoxRow.createBackground(top, bottom, radius));

        this.container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        if (labelAtStart)
            container.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1)); // checkbox appears at far end
        icon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        container.addView(icon);

        radio.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(radio);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(container);
    }

    public void setContentPadding(int l, int t, int r, int b) { container.setPadding(l, t, r, b); }

    public RadioButton getRadioButton() { return radio; }
    /**
     * Disabled rows swap the white label color for a fixed other color and put the theme's dim
     * filter on the icon.
     */
    @Override public void setEnabled(boolean enabled) {
        radio.setEnabled(enabled);
        TextView label = (TextView)this.label;
        if (enabled) {
            label.setTextColor(Color.WHITE);
            icon.setColorFilter(null);
        }
        else {
            label.setTextColor(0x60000000);
            icon.setColorFilter(AbstractTheme.dimFilter);
        }
        super.setEnabled(enabled);
    }
    /**
     * Any previous label is removed first, so calling this again replaces it. Passing null leaves
     * the row with no label.
     */
    public void setName(View label) {
        if (this.label != null)
            container.removeView(this.label);
        if (label != null) {
            label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
            // Index 0 puts the label before the spacer, so the label starts the row and the icon
            // ends it.
            if (labelAtStart)
                container.addView(label, 0); // checkbox appears at far end
            else
                container.addView(label);
        }
        this.label = label;
    }
}
