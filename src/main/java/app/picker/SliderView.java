/*
 * Draws a horizontal slider for a value from 0 to 1 and lets touch drags and left/right keys
 * change it. onSizeChanged sets the sizes and creates an off-screen bitmap. onDraw paints the bar
 * and thumb into that bitmap and then copies it to the screen. valueToX and xToValue convert
 * between value and pixel position using the same track geometry.
 */
package app.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import app.ui.theme.AbstractTheme;

public class SliderView extends View
    {
    private final Paint paint;
    private final RectF rect;
    private final View buttonView;
    private final BlockableScrollView scrollView;
    private Canvas canvas;
    private Bitmap buffer;
    private float value;
    private int thumbRadius, barHeight, trackWidth;
    public SliderView(Context context, View buttonView, BlockableScrollView scrollView) {
        super(context);
        this.paint = new Paint();
        this.rect = new RectF();
        this.buttonView = buttonView;
        this.scrollView = scrollView;
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Inverse of valueToX. The result can fall outside 0 to 1 when x lies past either end, so
     * callers clamp it.
     */
    private float xToValue(float x) {
        int trackPadding = (getWidth() - trackWidth) / 2 + thumbRadius;
        int usefulTrack = trackWidth - thumbRadius * 2;
        return (x - trackPadding) / usefulTrack;
    }

    /**
     * Scales only the alpha channel; for white with 0.75, the alpha becomes round(255 × 0.75) =
     * 191.
     */
    private int withAlpha(int c, float a) {
        return Color.argb(Math.round(Color.alpha(c) * a), Color.red(c),
            Color.green(c), Color.blue(c));
    }

    /**
     * The thumb centre runs from one thumb radius inside the track's start to one radius inside
     * its end. With w=400 and h=80, the track is 360 and the padding is 20 + 20 = 40. The usable
     * length is then 320, so 0.5 maps to x=200.
     */
    private float valueToX(float value) {
        int trackPadding = (getWidth() - trackWidth) / 2 + thumbRadius;
        int usefulTrack = trackWidth - thumbRadius * 2;
        return trackPadding + value * usefulTrack;
    }

    public float getValue() { return value; }

    @Override protected void onDraw(Canvas canvas) {
        // Nothing can be drawn until onSizeChanged has created the buffer.
        if (buffer == null)
            return;

        int valueColor = withAlpha(Color.WHITE, 0.75f);
        int trackColor = withAlpha(Color.WHITE, 0.25f);
        float pad = (getWidth() - trackWidth) / 2;
        float barY = (getHeight() - barHeight) / 2;
        float thumbX = (int)valueToX(value);
        float radius = barHeight / 2f;

        buffer.eraseColor(Color.TRANSPARENT);
        paint.setColorFilter(null);

        paint.setColor(valueColor);
        rect.set(pad, barY, thumbX, barY + barHeight);
        this.canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(trackColor);
        rect.set(thumbX, barY, pad + trackWidth, barY + barHeight);
        this.canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(Color.WHITE);
        this.canvas.drawCircle(thumbX, barY + barHeight / 2f, thumbRadius, paint);

        // Drawing the finished bitmap through the filter dims the bar and thumb together when the
        // slider is disabled.
        if (!isEnabled())
            paint.setColorFilter(AbstractTheme.dimFilter);

        canvas.drawBitmap(buffer, 0, 0, paint);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Snaps to the 0.05 grid before stepping. For 0.37, round(7.4) = 7, so right
                // yields 0.4 and left yields 0.3. Clamping keeps the result inside the range
                // setValue accepts.
                float value = (Math.round(this.value / 0.05f) + 1) * 0.05f;
                if (value > 1f)
                    value = 1f;
                setValue(value);
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                float value = (Math.round(this.value / 0.05f) - 1) * 0.05f;
                if (value < 0f)
                    value = 0f;
                setValue(value);
                return true;
            }
            default:
                return false;
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        thumbRadius = h / 4;
        if (thumbRadius < 1) thumbRadius = 1;
        barHeight = h / 10;
        if (barHeight < 1) barHeight = 1;
        trackWidth = w - h / 2;
        if (trackWidth < 1) trackWidth = 1;
        if (buffer != null)
            buffer.recycle();
        buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(buffer);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled())
            return false;
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A press farther than the view height from the thumb is refused, so it can reach
            // other handlers.
            if (Math.abs(ev.getX() - valueToX(value)) > getHeight())
                return false;

            if (buttonView != null)
                buttonView.setPressed(true);
            // Locking the scroll view stops it from taking over this drag. The lock ends at the
            // scroll view's next down event.
            if (scrollView != null)
                scrollView.lockIntercept();
        }

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
            || action == MotionEvent.ACTION_UP)
        {
            float value = xToValue(ev.getX());
            if (value < 0f)
                value = 0f;
            if (value > 1f)
                value = 1f;
            setValue(value);
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (buttonView != null)
                buttonView.setPressed(false);
        }
        return true;
    }

    public void setValue(float value) {
        if (value < 0f || value > 1f)
            throw new IllegalArgumentException();
        this.value = value;
        invalidate();
    }
}
