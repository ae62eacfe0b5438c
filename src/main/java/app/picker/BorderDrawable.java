package app.picker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A region composed of eight parts: four corners and four edges.
 */
public class BorderDrawable extends Drawable {
    private final Drawable topLeft;
    private final Drawable topRight;
    private final Drawable bottomRight;
    private final Drawable bottomLeft;
    private final Drawable leftEdge;
    private final Drawable topEdge;
    private final Drawable rightEdge;
    private final Drawable bottomEdge;
    private final int inset;
    /**
     * newDrawable returns this same instance, not a copy. Every user of the constant state shares
     * its bounds, alpha and filter.
     */
    private final ConstantState constantState = new ConstantState() {
        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        @Override
        public Drawable newDrawable() {
            return BorderDrawable.this;
        }
    };

    /**
     * Creates a border region from an image whose corners are squares of the
     * inset size and whose edges are strips of the inset width between them.
     * The edge parts will be stretched, while the corner sections
     * will not.
     *
     * @param res   The resources to use for initializing the drawables
     * @param image The image that defines the region
     * @param inset The edge inset, which must be at least one and less than
     *              both bitmap dimensions divided by two
     * @throws IllegalArgumentException If the inset size is invalid for the
     *                                  image
     */
    public BorderDrawable(Resources res, Bitmap image, int inset) {
        if (inset < 1) {
            throw new IllegalArgumentException();
        }
        int w = image.getWidth();
        int h = image.getHeight();
        // Each edge strip must be at least one pixel. A 10x10 image accepts inset 4, leaving
        // 2-pixel edges, and rejects inset 5.
        if (w <= inset * 2 || h <= inset * 2) {
            throw new IllegalArgumentException();
        }
        this.inset = inset;
        // Corners are inset-sized squares cut from the image corners; edges are the strips between
        // them. A 20x12 image with inset 3 gives a 14x3 top edge from x=3 and a 3x6 left edge from
        // y=3.
        topLeft = new BitmapDrawable(res, Bitmap.createBitmap(image, 0, 0,
                inset, inset));
        topRight = new BitmapDrawable(res, Bitmap.createBitmap(image, w - inset,
                0, inset, inset));
        bottomRight = new BitmapDrawable(res,
                Bitmap.createBitmap(image, w - inset, h - inset, inset, inset));
        bottomLeft = new BitmapDrawable(res,
                Bitmap.createBitmap(image, 0, h - inset, inset, inset));
        leftEdge = new BitmapDrawable(res, Bitmap.createBitmap(image, 0, inset,
                inset, h - inset * 2));
        topEdge = new BitmapDrawable(res, Bitmap.createBitmap(image, inset, 0,
                w - inset * 2, inset));
        rightEdge = new BitmapDrawable(res,
                Bitmap.createBitmap(image, w - inset, inset, inset, h -
                        inset * 2));
        bottomEdge = new BitmapDrawable(res,
                Bitmap.createBitmap(image, inset, h - inset, w - inset * 2,
                        inset));
    }

    @Override
    public void draw(Canvas canvas) {
        // The pieces do not overlap while the bounds are at least twice the inset each way, so
        // drawing order does not matter then.
        topLeft.draw(canvas);
        topRight.draw(canvas);
        bottomRight.draw(canvas);
        bottomLeft.draw(canvas);
        leftEdge.draw(canvas);
        topEdge.draw(canvas);
        rightEdge.draw(canvas);
        bottomEdge.draw(canvas);
    }

    @Override
    public ConstantState getConstantState() {
        return constantState;
    }

    @Override
    public int getOpacity() {
        // Reported opacity is fixed, whatever the image contains.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Corners keep their inset size and only edges stretch. Bounds 100x40 with inset 3 give a
        // top edge spanning x 3..97 and a left edge spanning y 3..37. Bounds under twice the inset
        // make corners overlap and give edges inverted bounds.
        topLeft.setBounds(bounds.left, bounds.top, bounds.left + inset,
                bounds.top + inset);
        topRight.setBounds(bounds.right - inset, bounds.top, bounds.right,
                bounds.top + inset);
        bottomRight.setBounds(bounds.right - inset, bounds.bottom - inset,
                bounds.right, bounds.bottom);
        bottomLeft.setBounds(bounds.left, bounds.bottom - inset,
                bounds.left + inset, bounds.bottom);
        leftEdge.setBounds(bounds.left, bounds.top + inset,
                bounds.left + inset, bounds.bottom - inset);
        topEdge.setBounds(bounds.left + inset, bounds.top,
                bounds.right - inset, bounds.top + inset);
        rightEdge.setBounds(bounds.right - inset, bounds.top + inset,
                bounds.right, bounds.bottom - inset);
        bottomEdge.setBounds(bounds.left + inset, bounds.bottom - inset,
                bounds.right - inset, bounds.bottom);
        super.onBoundsChange(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        topLeft.setAlpha(alpha);
        topRight.setAlpha(alpha);
        bottomRight.setAlpha(alpha);
        bottomLeft.setAlpha(alpha);
        leftEdge.setAlpha(alpha);
        topEdge.setAlpha(alpha);
        rightEdge.setAlpha(alpha);
        bottomEdge.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        topLeft.setColorFilter(cf);
        topRight.setColorFilter(cf);
        bottomRight.setColorFilter(cf);
        bottomLeft.setColorFilter(cf);
        leftEdge.setColorFilter(cf);
        topEdge.setColorFilter(cf);
        rightEdge.setColorFilter(cf);
        bottomEdge.setColorFilter(cf);
    }
}
