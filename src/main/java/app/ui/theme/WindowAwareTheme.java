/*
 * Implements the theme's factory methods like the software-layer variant, but reports the
 * activity's multi-window state as window mode. setStatusBar then keeps the status bar visible
 * while in multi-window, whatever mode is saved. Bitmaps keep raw pixel size, scroll and web views
 * get no overscroll effect, and setupView gives each view a software layer.
 */
package app.ui.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;

import app.picker.BlockableScrollView;

import java.io.InputStream;
import java.util.Timer;

public class WindowAwareTheme extends AbstractTheme {

  public WindowAwareTheme(Activity activity, Timer timer, Size screenSize) {
    super(activity, timer, screenSize);
    this.dpi = activity.getResources().getDisplayMetrics().densityDpi;
  }
  
  @Override
  public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
    // DENSITY_NONE means the bitmap is not rescaled by density when drawn.
    Bitmap bm = Bitmap.createBitmap(width, height, config);
    // DENSITY_NONE means the bitmap is not rescaled by density when drawn.
    bm.setDensity(Bitmap.DENSITY_NONE);
    return bm;
  }
  
  @Override
  public Bitmap decodeBitmap(Resources res, int rid) {
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // inScaled off keeps the resource at its own pixel size; ARGB_8888 keeps full alpha.
    opt.inScaled = false;
    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
    
    Bitmap bm = BitmapFactory.decodeResource(res, rid, opt);
    bm.setDensity(Bitmap.DENSITY_NONE);
    return bm;
  }
  
  @Override
  public Bitmap decodeStream(InputStream in) {
    Bitmap bm = BitmapFactory.decodeStream(in);
    // null from the decoder passes straight through to the caller.
    if (bm != null)
      bm.setDensity(Bitmap.DENSITY_NONE);
    return bm;
  }
  
  @Override
  public BitmapDrawable createDrawable(Resources res, Bitmap image) {
    return new BitmapDrawable(res, image);
  }

  @Override
  public BlockableScrollView createScrollView(final Context context) {
    BlockableScrollView view = new BlockableScrollView(context);
    view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    return view;
  }

  @Override
  public void setupView(final View view) {
    // A filtering paint smooths bitmaps scaled while drawing into the software layer.
    final Paint paint = new Paint();
    paint.setFilterBitmap(true);
    view.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
  }

  @Override
  public WebView createWebView(final Context context) {
    WebView view = new WebView(context);
    view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    return view;
  }

  @Override
  public boolean isInWindowMode() {
    // Also reached during the superclass constructor through restoreStatusBar, so it relies only
    // on the activity.
    return activity.isInMultiWindowMode(); 
  }
}
