/*
 * Draws a divider band: a vertical gradient from transparent to half-opaque black fills the
 * bounds, optionally with a light fading strip at the top and a dark strip at the bottom, each
 * shadowSize pixels tall. onBoundsChange lays out the pieces and reserves one pixel at each end
 * that has a strip, for the hairlines that draw adds. draw paints the background first, then each
 * strip with its lines. setAlpha and setColorFilter reach only the gradients, so the hairlines
 * keep the Paint's own color.
 */
package app.picker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DividerDrawable extends Drawable {

  private final ConstantState constantState = new ConstantState() {
    @Override
    public int getChangingConfigurations() {
      return 0;
    }

    @Override
    public Drawable newDrawable() {
      // Hands back this same instance, so every drawable made from the state shares bounds, alpha
      // and filter with it.
      return DividerDrawable.this;
    }
  };

  private final Paint paint;
  private final GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0, 0x7f000000 });
  private final GradientDrawable topShadow;
  private final GradientDrawable bottomShadow;
  private final int shadowSize;

  public DividerDrawable(int shadowHeight, boolean bottomShadow, boolean topShadow) {
    // The constructor takes bottomShadow before topShadow, the reverse of the order most calls
    // would expect.
    this.topShadow = topShadow == false ? null : new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x4cffffff, 0x00ffffff });
    this.bottomShadow = bottomShadow == false ? null : new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000000, 0x4c000000 });
    this.shadowSize = shadowHeight;

    paint = new Paint();
  }

  @Override
  public void draw(Canvas canvas) {
    background.draw(canvas);
    if (topShadow != null) {
      topShadow.draw(canvas);
      Rect bounds = topShadow.getBounds();
      paint.setColor(Color.BLACK);
      // A black line in the free pixel row just above the strip, then a faint white line on the
      // strip's first row.
      canvas.drawLine(bounds.left, bounds.top - 1, bounds.right, bounds.top - 1, paint);
      paint.setColor(0x1fffffff);
      canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, paint);
    }

    if (bottomShadow != null) {
      bottomShadow.draw(canvas);
      Rect bounds = bottomShadow.getBounds();
      paint.setColor(Color.BLACK);
      // The strip's bottom is exclusive, so this line falls in the row reserved below it, the last
      // row of the drawable.
      canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, paint);
    }
  }

  @Override
  public ConstantState getConstantState() {
    return constantState;
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    // E.g. bounds 0..40, shadowSize 6, both strips: background 1..39, top strip 1..7, bottom strip
    // 33..39, hairlines at rows 0 and 39.
    int top = topShadow == null ? bounds.top : bounds.top + 1;
    int bottom = bottomShadow == null ? bounds.bottom : bounds.bottom - 1;
    background.setBounds(bounds.left, top, bounds.right, bottom);
    if (topShadow != null) {
      topShadow.setBounds(bounds.left, top, bounds.right, top + shadowSize);
    }

    if (bottomShadow != null) {
      bottomShadow.setBounds(bounds.left, bottom - shadowSize, bounds.right, bottom);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    background.setAlpha(alpha);
    if (topShadow != null) {
      topShadow.setAlpha(alpha);
    }

    if (bottomShadow != null) {
      bottomShadow.setAlpha(alpha);
    }
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    background.setColorFilter(colorFilter);
    if (topShadow != null) {
      topShadow.setColorFilter(colorFilter);
    }

    if (bottomShadow != null) {
      bottomShadow.setColorFilter(colorFilter);
    }
  }
}
