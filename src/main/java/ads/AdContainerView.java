/*
 * Places a content view next to a banner strip: above it, or to its left when the view is at least
 * 1.33 times as wide as tall, where the banner is also turned a quarter turn. onMeasure picks the
 * banner's unscaled bounds (the loaded banner's measured size, or the default drawable's intrinsic
 * size) and sizes the strip from the clamped aspect ratio. onLayout then builds the matrix that
 * maps those bounds into the strip, plus its inverse. The loaded banner is painted through that
 * matrix into a cached bitmap, and refreshRunnable throttles those repaints and holds them back
 * while content is touched or a GL animation runs. Touches in the strip are mapped back through
 * the inverse matrix before they reach the banner or the default button.
 */
package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import app.gl.render.GLRenderView;
import app.picker.AnimationLoop;
import app.ui.theme.AbstractTheme;

/**
 * Lays out a content view next to a banner, drawing the banner through a cached bitmap.
 */
public class AdContainerView extends ViewGroup {

    /**
     * Minimum aspect ratio (width/height)
     */
    private float minAspect = 6.0f;

    /**
     * Maximum aspect ratio (width/height)
     */
    private float maxAspect = 9.0f;

    /**
     * Drawing rectangle for loaded banner
     */
    private final Rect bannerRect = new Rect();

    /**
     * Unscaled banner bounds
     */
    private final Rect contentRect = new Rect();

    /**
     * Maps contentRect onto bannerRect: it centers on the origin, may rotate, scales, then moves
     * to bannerRect's center. onLayout rebuilds it.
     */
    private final Matrix contentMatrix = new Matrix();

    /**
     * Inverse of contentMatrix, used to bring strip coordinates of a touch back into unscaled
     * banner coordinates.
     */
    private final Matrix inverseMatrix = new Matrix();

    /**
     * Scratch point for mapPoints, reused on every touch event.
     */
    private final float[] touchPoint = new float[2];

    /**
     * Creates the cache bitmap in drawBannerToCache.
     */
    private final AbstractTheme bitmapFactory;

    private final Paint paint = new Paint();

    /**
     * Stands in for the banner in the strip; it carries the default drawable as background and the
     * listener from setOnClickListener.
     */
    private final Button defaultButton;

    /**
     * Current single touch event target
     */
    private View touchTarget;

    /**
     * Banner coordinates of the ACTION_DOWN; every later event of the same gesture sent to the
     * banner is given this location.
     */
    private int touchX;

    private int touchY;

    /**
     * Width > Height
     */
    private boolean portrait;

    /**
     * True when the loaded banner is large enough to be shown
     */
    private boolean bannerFits;

    /**
     * True when banner should be visible
     */
    private boolean bannerVisible;

    /**
     * True when the banner must be measured
     */
    private boolean needsLayout;

    /**
     * True when touching a content view
     */
    private boolean touchingContent;

    /**
     * The current loaded banner
     */
    private View banner;

    /**
     * Banner container
     */
    private ViewGroup bannerContainer;

    /**
     * Content view
     */
    private View content;

    /**
     * OpenGL view
     */
    private GLRenderView glView;

    /**
     * Drawable shown when no banner fits
     */
    private Drawable defaultBanner;

    /**
     * Banner view layer cache
     */
    private Bitmap cacheBitmap;

    /**
     * Banner cache canvas
     */
    private Canvas cacheCanvas;

    /**
     * Time of the last cache repaint; refreshRunnable waits until DRAW_DELAY has passed since it.
     */
    private long lastRefreshTime;

    /**
     * Repaints the banner cache at most once per DRAW_DELAY. BannerContainer runs it directly on
     * every banner invalidation, and it reposts itself while a wait is needed.
     */
    private final Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // Drops any pending copy, so repeated requests collapse into one scheduled run.
            removeCallbacks(this);

            if (glView != null) {
                AnimationLoop sequence = glView.getAnimationSequence();

                // Defers while a content gesture is active or the GL animation runs, retrying
                // after DRAW_DELAY.
                if (touchingContent || (sequence != null && sequence.isRunning())) {
                    postDelayed(this, DRAW_DELAY);
                    return;
                }
            }

            if (banner != null) {
                // If the last repaint was 20 ms ago, t is 20 and the run is rescheduled 47 ms
                // later.
                long t = System.currentTimeMillis() - lastRefreshTime;
                if (t < DRAW_DELAY) {
                    postDelayed(this, DRAW_DELAY - t);
                    return;
                }

                drawBannerToCache();
                invalidate(bannerRect);

                // Queues three more invalidations of the strip at 16, 33 and 50 ms (67*i/4 in long
                // division).
                for (int i = 1, c = 4; i < c; i++) {
                    postDelayed(invalidateRunnable, DRAW_DELAY * i / c);
                }
            }
        }
    };

    /**
     * Minimum spacing in milliseconds between banner cache repaints.
     */
    private static final long DRAW_DELAY = 67L;

    private final Runnable invalidateRunnable = new Runnable() {

        @Override
        public void run() {
            invalidate(bannerRect);
        }
    };

    /**
     * Nesting depth of drawBannerToCache; drawing the banner can invalidate it, which leads
     * through refreshRunnable back into drawBannerToCache, and only the outermost call draws.
     */
    private int drawingDepth = 0;

    /**
     * Constructs a new ad container view
     *
     * @param context an activity context
     */
    public AdContainerView(Context context, AbstractTheme bitmapFactory) {
        super(context);
        // A refresh request within DRAW_DELAY of construction is postponed.
        lastRefreshTime = System.currentTimeMillis();
        this.bitmapFactory = bitmapFactory;

        defaultButton = new Button(context);
        // The default button stays a child for good; dispatchDraw draws it by hand through
        // contentMatrix.
        addView(defaultButton);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * Turns off both scroll bars on the view and, recursively, on all its descendants.
     */
    private void disableScrollBars(View view) {
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++)
                disableScrollBars(group.getChildAt(i));
        }
    }

    /**
     * Paints bannerContainer into the cache bitmap, so the bitmap holds the banner already
     * transformed by contentMatrix. Does nothing without a fitting banner.
     */
    private void drawBannerToCache() {
        if (banner == null || !bannerFits) {
            return;
        }

        try {
            // Post-increment: only a call that finds the depth at 0 draws, and the finally block
            // undoes the increment on every path.
            if (drawingDepth++ < 1) {
                if (cacheBitmap == null) {
                    // The canvas gets its translation and contentMatrix once, at creation, and
                    // later repaints reuse them. onLayout drops the bitmap when bannerRect's size
                    // changes, and setBanner drops it for each new banner.
                    cacheBitmap = bitmapFactory.createBitmap(bannerRect.width(), bannerRect.height(),
                            Bitmap.Config.ARGB_8888);
                    cacheCanvas = new Canvas(cacheBitmap);
                    cacheCanvas.translate(bannerRect.left, bannerRect.top);
                    cacheCanvas.concat(contentMatrix);
                } else {
                    // Clears the previous frame to opaque black before repainting.
                    cacheBitmap.eraseColor(Color.BLACK);
                }

                drawChild(cacheCanvas, bannerContainer, getDrawingTime());
                lastRefreshTime = System.currentTimeMillis();
            }
        } finally {
            drawingDepth--;
        }
    }

    /**
     * Sets needsLayout and asks for a new measure pass, since onMeasure only measures the loaded
     * banner while the flag is set. Further calls do nothing until setBanner clears the flag.
     */
    public void requestRedraw() {
        if (!needsLayout) {
            needsLayout = true;

            invalidate();
            requestLayout();
        }
    }

    /**
     * Sets the reference banner size in order to decide the best fit for a layout.
     *
     * @param width  in pixels
     * @param height in pixels
     */
    public void setBannerSize(int width, int height) {
        // A valid size fixes both bounds to its aspect ratio clamped into 6..9: 728x90 gives about
        // 8.09, 320x50 gives 6.4.
        if (width > 0 && height > 0) {
            minAspect = maxAspect = Math.max(Math.min((float) width / height, 9), 6);
        } else {
            // Without a size, any aspect ratio from 6 to 9 is kept as it is.
            minAspect = 6.0f;
            maxAspect = 9.0f;
        }

        invalidate();
    }

    /**
     * Draws the content first, then the strip: the cached bitmap for a fitting banner, otherwise
     * the default button.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        long drawingTime = getDrawingTime();

        Rect bounds = canvas.getClipBounds();

        // Content is skipped only when the clip lies wholly above and to the left of its top-left
        // corner.
        if (content != null && (bounds.right > content.getLeft() || bounds.bottom > content.getTop())) {
            drawChild(canvas, content, drawingTime);
        }

        if (!bannerVisible || !Rect.intersects(bounds, bannerRect)) {
            return;
        }

        if (banner != null && bannerFits) {
            // The cache is rebuilt here on the first draw after it was dropped.
            if (cacheBitmap == null) {
                drawBannerToCache();
            }

            canvas.drawBitmap(cacheBitmap, bannerRect.left, bannerRect.top, paint);
        } else {
            // The save/restore pair keeps contentMatrix from affecting later drawing on this
            // canvas.
            int s = canvas.save();
            try {
                canvas.concat(contentMatrix);
                drawChild(canvas, defaultButton, drawingTime);
            } finally {
                canvas.restoreToCount(s);
            }
        }
    }

    /**
     * Sends each gesture to one target chosen at ACTION_DOWN: the banner container or default
     * button when the down lands in the visible strip, otherwise the content.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            touchTarget = (bannerVisible && bannerRect.contains((int) event.getX(), (int) event.getY())) ? (banner != null && bannerFits ? bannerContainer : defaultButton) : content;
        }

        if (touchTarget != null) {
            if (touchTarget == bannerContainer || touchTarget == defaultButton) {

                touchPoint[0] = event.getX();
                touchPoint[1] = event.getY();
                // Maps the point back into unscaled banner space; subtracting contentRect's origin
                // then gives child coordinates.
                inverseMatrix.mapPoints(touchPoint);

                int tx = (int) touchPoint[0] - contentRect.left;
                int ty = (int) touchPoint[1] - contentRect.top;

                if (action == MotionEvent.ACTION_DOWN) {
                    touchX = tx;
                    touchY = ty;
                }

                // Every event of the gesture carries the down location, not the finger's current
                // one.
                event.setLocation(touchX, touchY);

                // Outside the banner bounds (for 320x50, tx 320 is already outside) a down is
                // refused, while a move, outside or up ends the gesture with ACTION_CANCEL, clears
                // the target and schedules a cache refresh.
                if (tx < 0 || tx >= contentRect.width() || ty < 0 || ty >= contentRect.height()) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        touchTarget = null;
                        return false;
                    }

                    if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_UP) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        touchTarget.dispatchTouchEvent(event);
                        touchTarget = null;

                        post(refreshRunnable);
                        return false;
                    }

                    return touchTarget.dispatchTouchEvent(event);
                }

                // Moves inside the bounds are consumed without reaching the banner.
                if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }

                return touchTarget.dispatchTouchEvent(event);
            } else if (touchTarget == content) {
                // Content receives coordinates relative to its own top-left corner.
                event.setLocation((int) event.getX() - content.getLeft(), (int) event.getY() - content.getTop());

                boolean handled = content.dispatchTouchEvent(event);

                // Stays true from a handled event until an up or cancel, and holds back banner
                // refreshes meanwhile.
                touchingContent = handled && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;

                return handled;
            }
        }

        return false;
    }

    /**
     * Returns the banner view that is currently being displayed
     *
     * @return the current displayed banner
     */
    public View getBanner() {
        return banner;
    }

    /**
     * Lays out the button and banner container at contentRect's unscaled size and builds
     * contentMatrix. In the rotated case the scale pairs swapped sides: a 320x50 banner in a
     * 60x600 strip gets scaleX 60/50 = 1.2 and scaleY 600/320 = 1.875.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (bannerVisible) {
            defaultButton.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);

            float scaleX, scaleY;
            if (portrait) {
                // A zero side falls back to a scale of 1 instead of dividing by zero.
                scaleX = (contentRect.height() > 0) ? (float) bannerRect.width() / contentRect.height() : 1;
                scaleY = (contentRect.width() > 0) ? (float) bannerRect.height() / contentRect.width() : 1;

                contentMatrix.reset();
                contentMatrix.postTranslate(
                        -(float) (contentRect.left + contentRect.right) / 2,
                        -(float) (contentRect.top + contentRect.bottom) / 2);
                // The -90 degree turn makes the banner's width run down the side strip.
                contentMatrix.postRotate(-90);
            } else {
                scaleX = (contentRect.width() > 0) ? (float) bannerRect.width() / contentRect.width() : 1;
                scaleY = (contentRect.height() > 0) ? (float) bannerRect.height() / contentRect.height() : 1;

                contentMatrix.reset();
                contentMatrix.postTranslate(
                        -(float) (contentRect.left + contentRect.right) / 2,
                        -(float) (contentRect.top + contentRect.bottom) / 2);
            }

            contentMatrix.postScale(scaleX, scaleY);
            contentMatrix.postTranslate(
                    (float) (contentRect.left + contentRect.right) / 2,
                    (float) (contentRect.top + contentRect.bottom) / 2);

            contentMatrix.postTranslate(
                    (float) (bannerRect.left + bannerRect.right) / 2 - (float) (contentRect.left + contentRect.right) / 2,
                    (float) (bannerRect.top + bannerRect.bottom) / 2 - (float) (contentRect.top + contentRect.bottom) / 2);

            //Invert matrix for mapping touch events
            contentMatrix.invert(inverseMatrix);

            if (banner != null) {
                bannerContainer.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);

                // A bitmap whose size no longer matches bannerRect is dropped, so dispatchDraw
                // recreates it.
                if (cacheBitmap != null && (cacheBitmap.getWidth() != bannerRect.width() || cacheBitmap.getHeight() != bannerRect.height()))
                    cacheBitmap = null;
            }
        }

        if (content != null) {
            if (portrait) {
                // With the strip on the left, content takes the remaining width; otherwise it
                // takes the space below the strip.
                content.layout(bannerRect.width(), 0, right - left, bottom - top);
            } else {
                content.layout(0, bannerRect.height(), right - left, bottom - top);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // 1280x720 gives 1.78, so the strip runs down the left edge; 720x1280 puts it along the
        // top.
        portrait = ((float) width / height) >= 1.33f;

        if (bannerVisible) {
            bannerFits = false;
            // bannerFits is reset on each pass, so the loaded banner is used only after
            // requestRedraw, and only at 120x20 or larger.
            if (banner != null && needsLayout) {
                disableScrollBars(banner);
                // Zero specs mean UNSPECIFIED, so the banner is measured at its natural size.
                measureChild(bannerContainer, 0, 0);

                int bannerWidth = bannerContainer.getMeasuredWidth();
                int bannerHeight = bannerContainer.getMeasuredHeight();
                Log.i("ADMOB VIEW", "width=" + bannerWidth + " height=" + bannerHeight);

                if (bannerWidth >= 120 && bannerHeight >= 20) {
                    bannerFits = true;

                    contentRect.left = 0;
                    contentRect.right = contentRect.left + bannerWidth;
                    contentRect.top = 0;
                    contentRect.bottom = contentRect.top + bannerHeight;
                }
            }

            if (!bannerFits) {
                int bannerWidth = defaultBanner.getIntrinsicWidth();
                int bannerHeight = defaultBanner.getIntrinsicHeight();

                contentRect.left = 0;
                contentRect.right = contentRect.left + bannerWidth;
                contentRect.top = 0;
                contentRect.bottom = contentRect.top + bannerHeight;
            }

            // A 320x50 banner in a 1080-wide landscape view has aspect 6.4, giving a strip
            // 1080/6.4 = 168 pixels tall; an aspect of 5 under the default bounds is clamped to 6,
            // giving 180.
            float aspectRatio = (float) contentRect.width() / contentRect.height();

            int scaledSize = portrait ? height : width;
            int loadedBannerSize = (int) (scaledSize / aspectRatio);
            int centerOffset = (scaledSize - scaledSize) / 2;

            //Clamp the banner's aspect ratio to the allowed range
            if (aspectRatio < minAspect) {
                loadedBannerSize = (int) (scaledSize / minAspect);
            } else if (aspectRatio > maxAspect) {
                loadedBannerSize = (int) (scaledSize / maxAspect);
            }

            if (portrait) {
                bannerRect.left = 0;
                bannerRect.right = loadedBannerSize;
                bannerRect.top = centerOffset;
                bannerRect.bottom = centerOffset + scaledSize;
            } else {
                bannerRect.left = centerOffset;
                bannerRect.right = centerOffset + scaledSize;
                bannerRect.top = 0;
                bannerRect.bottom = loadedBannerSize;
            }
        } else {
            // A hidden banner collapses both rects to empty, so the content gets the whole view.
            contentRect.left = 0;
            contentRect.right = 0;
            contentRect.top = 0;
            contentRect.bottom = 0;

            bannerRect.left = 0;
            bannerRect.right = 0;
            bannerRect.top = 0;
            bannerRect.bottom = 0;
        }

        if (content != null) {
            int childWidthMeasureSpec = widthMeasureSpec;
            int childHeightMeasureSpec = heightMeasureSpec;

            // The strip's thickness is taken off the matching side of the content's spec, never
            // below zero; UNSPECIFIED specs pass through unchanged.
            if (portrait && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int childWidthSize = MeasureSpec.getSize(widthMeasureSpec) - bannerRect.width();
                int childWidthMode = MeasureSpec.getMode(widthMeasureSpec);

                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(childWidthSize, 0), childWidthMode);
            } else if (!portrait && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int childHeightSize = MeasureSpec.getSize(heightMeasureSpec) - bannerRect.height();
                int childHeightMode = MeasureSpec.getMode(heightMeasureSpec);

                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(childHeightSize, 0), childHeightMode);
            }

            measureChild(content, childWidthMeasureSpec, childHeightMeasureSpec);
        }

        int minWidth = getSuggestedMinimumWidth();
        int minHeight = getSuggestedMinimumHeight();
        // This view's own size comes only from the parent's specs and the suggested minimum, not
        // from its children.
        width = resolveSize(minWidth, widthMeasureSpec);
        height = resolveSize(minHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * Sets the given view as the ad's banner, replacing any previously attached view
     *
     * @param ad a view containing a banner
     */
    public void setBanner(View ad) {
        // Detaches the old banner from its container and the container from this view; each new
        // banner gets a fresh BannerContainer.
        if (banner == ad) return;

        if (banner != null) {
            removeView(bannerContainer);
            bannerContainer.removeView(banner);
        }

        this.banner = ad;
        // The cache holds the old banner's picture through a matrix fixed for its size, so a new
        // banner gets a new cache even where bannerRect keeps its size.
        cacheBitmap = null;

        if (ad != null) {
            bannerContainer = new BannerContainer();
            bannerContainer.addView(ad, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(bannerContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            if (content != null) {
                // Moves the content back to the end of the child list after the new container is
                // added.
                bringChildToFront(content);
            }
        }

        // Until requestRedraw sets the flag again, measure passes show the default button instead
        // of the new banner.
        needsLayout = false;
    }

    /**
     * Whether or not to display the ad view
     *
     * @param visible true when ad view is to be displayed, false otherwise
     */
    public void setBannerVisible(boolean visible) {
        // Visibility changes both rects, so a redraw and a relayout are requested.
        bannerVisible = visible;
        invalidate();
        requestLayout();
    }

    /**
     * Sets the given view as the content for this ad view.
     *
     * @param content a view containing the content
     */
    public void setContent(View content) {
        if (this.content == content) return;

        if (this.content != null) {
            removeView(this.content);
        }

        this.content = content;

        if (content != null) {
            addView(content);
            bringChildToFront(this.content);
        }
    }

    /**
     * Sets the default banner drawable to be displayed when loaded banners don't fit
     *
     * @param drawable the default banner drawable for the container
     */
    public void setDefaultBanner(Drawable drawable) {
        defaultBanner = drawable;
        // The same drawable gives onMeasure its fallback bounds through its intrinsic size.
        defaultButton.setBackgroundDrawable(drawable);
        invalidate();
    }

    /**
     * Sets the OpenGL view whose running animation delays banner refreshes
     *
     * @param glView the OpenGL render view
     */
    public void setGLView(GLRenderView glView) {
        this.glView = glView;
    }

    public void setOnClickListener(OnClickListener listener) {
        // The listener goes only to the default button; a loaded banner handles its own touches.
        defaultButton.setOnClickListener(listener);
    }

    /**
     * Holds the loaded banner without taking focus, and turns every invalidation from inside it
     * into a throttled cache refresh.
     */
    private class BannerContainer extends FrameLayout {

        public BannerContainer() {
            super(AdContainerView.this.getContext());
            setFocusable(false);
            setFocusableInTouchMode(false);
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        }

        @Override
        public ViewParent invalidateChildInParent(int[] location, Rect r) {
            refreshRunnable.run();
            // Returning null stops the invalidation from travelling further up.
            return null;
        }
    }

}
