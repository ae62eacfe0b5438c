package app.picker;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A linear layout that adds side padding when it is wider than the display
 * is tall.
 */
public class CenteredLinearLayout extends LinearLayout {
    public CenteredLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        // Each side gets a third of the width beyond the display height. Width 1280 against height
        // 720 gives 186 per side. The display height is used, not the view height.
        int pad = ((height < width) ? (width - height) / 3 : 0);
        setPadding(pad, 0, pad, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
