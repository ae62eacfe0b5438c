/*
 * Builds a padded background from the theme: a rounded accent fill under a border cut from the
 * theme's popup bitmap.
 */
package app.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.widget.FrameLayout;
import app.ui.theme.AbstractTheme;

/**
 * A themeable container for dialog content.
 */
public class PickerFrame extends FrameLayout {
    public PickerFrame(Context context, AbstractTheme theme) {
        super(context);
        int w = theme.panelSlice;
        // With panelSlice 3, the border inset is 7, the fill sits 4 pixels in, and the padding is
        // 6. The bitmap must exceed twice the inset in both dimensions, or BorderDrawable throws
        // IllegalArgumentException.
        Drawable smallFrame = new BorderDrawable(context.getResources(), theme.popupBitmap, w * 2 + 1);
        PaintDrawable fill = new PaintDrawable(theme.accentColor);
        fill.setCornerRadius(w - 1);
        LayerDrawable d = new LayerDrawable(new Drawable[]{fill, smallFrame});
        d.setLayerInset(0, w + 1, w + 1, w + 1, w + 1);
        setBackgroundDrawable(d);
        setPadding(w << 1, w << 1, w << 1, w << 1);
    }
}
