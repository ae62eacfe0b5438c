/*
 * Keeps a label on one line by measuring the long text first. When the layout wraps to two or more
 * lines, it swaps in the short text and measures again.
 */
package app.picker;

import android.content.Context;
import android.text.Layout;
import android.widget.TextView;

/* Shows the long text, or the short one when the long text takes more than one line. */
public class FallbackTextView extends TextView
    {
    private String longText, shortText;
    private boolean showingFallback = false;
    public FallbackTextView(Context context) { super(context); }

    public void setLabels(String longText, String shortText) {
        this.longText = longText;
        this.shortText = shortText;
        setText(this.longText.subSequence(0, this.longText.length()));
    }

    @Override protected void onMeasure(int width, int height) {
        // The long text is put back before each measure, so a later, wider space can show it again
        // after an earlier fallback.
        if (showingFallback) {
            setText(longText.subSequence(0, longText.length()));
            showingFallback = false;
        }

        super.onMeasure(width, height);
        Layout layout = getLayout();
        if (layout != null && layout.getLineCount() > 1) {
            setText(shortText.subSequence(0, shortText.length()));
            showingFallback = true;
            super.onMeasure(width, height);
        }
    }
}
