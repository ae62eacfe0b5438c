/*
 * Draws an edge shadow: a black gradient that fades from opaque through half alpha to transparent,
 * confined to a strip of fixed thickness along one side of the bounds. The constructor fixes the
 * thickness and direction, and onBoundsChange places the strip. Drawing, alpha and color filter
 * are all passed to the inner gradient.
 */
package app.picker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShadowDrawable extends Drawable
    {
    private final int thickness;
    private final GradientDrawable.Orientation orientation;
    private final GradientDrawable gradient;
    public ShadowDrawable(int thickness, GradientDrawable.Orientation orientation) {
        if (thickness <= 0)
            throw new IllegalArgumentException();
        this.thickness = thickness;
        // Only the four axis-aligned directions are accepted, because onBoundsChange can only
        // place a strip for these.
        if (orientation != GradientDrawable.Orientation.TOP_BOTTOM && orientation != GradientDrawable.Orientation.BOTTOM_TOP
            && orientation != GradientDrawable.Orientation.LEFT_RIGHT && orientation != GradientDrawable.Orientation.RIGHT_LEFT)
            throw new IllegalArgumentException();
        this.orientation = orientation;

        this.gradient = new GradientDrawable(orientation, new int[]{ 0xFF000000, 0x7F000000, 0x00000000 });
        gradient.setShape(GradientDrawable.RECTANGLE);
    }

    @Override public void draw(Canvas canvas) { gradient.draw(canvas); }
    private final ConstantState constantState = new ConstantState() {
        @Override public int getChangingConfigurations() { return 0; }
        @Override public Drawable newDrawable() { return ShadowDrawable.this; }
    };
    @Override public ConstantState getConstantState() { return constantState; }
    /**
     * Reported as translucent because the gradient's colors carry partial alpha.
     */
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }

    /**
     * The strip hugs the side the gradient starts from. For example, bounds (0, 0, 100, 50) with
     * thickness 6 and BOTTOM_TOP put the gradient at (0, 44, 100, 50), and the rest of the bounds
     * stays undrawn.
     */
    @Override protected void onBoundsChange(Rect bounds) {
        if (orientation == GradientDrawable.Orientation.TOP_BOTTOM)
            gradient.setBounds(bounds.left, bounds.top, bounds.right, bounds.top + thickness);
        else if (orientation == GradientDrawable.Orientation.BOTTOM_TOP)
            gradient.setBounds(bounds.left, bounds.bottom - thickness, bounds.right, bounds.bottom);
        else if (orientation == GradientDrawable.Orientation.LEFT_RIGHT)
            gradient.setBounds(bounds.left, bounds.top, bounds.left + thickness, bounds.bottom);
        else if (orientation == GradientDrawable.Orientation.RIGHT_LEFT)
            gradient.setBounds(bounds.right - thickness, bounds.top, bounds.right, bounds.bottom);
    }

    @Override public void setAlpha(int alpha) { gradient.setAlpha(alpha); }
    @Override public void setColorFilter(ColorFilter cf) { gradient.setColorFilter(cf); }
}
