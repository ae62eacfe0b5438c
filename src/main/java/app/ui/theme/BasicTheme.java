/*
 * Supplies plain Android implementations of the theme's factory methods. Bitmaps are decoded or
 * created at their raw pixel size, scroll and web views get no overscroll effect, setupView leaves
 * views as they are, and window mode is always reported off, so only the saved mode decides the
 * status bar.
 */
package app.ui.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;

import app.picker.BlockableScrollView;

import java.io.InputStream;
import java.util.Timer;

public class BasicTheme extends AbstractTheme {

  public BasicTheme(Activity activity, Timer timer, Size screenSize) {
    super(activity, timer, screenSize);
    this.dpi = activity.getResources().getDisplayMetrics().densityDpi;
  }
  
  @Override
  public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
    // DENSITY_NONE marks the bitmap as density-free, so the caller's size is drawn one-to-one.
    Bitmap bm = Bitmap.createBitmap(width, height, config);
    // DENSITY_NONE marks the bitmap as density-free, so it is drawn at its raw pixel size without
    // rescaling.
    bm.setDensity(Bitmap.DENSITY_NONE);
    return bm;
  }
  
  @Override
  public Bitmap decodeBitmap(Resources res, int rid) {
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // With inScaled off the resource keeps its pixel size instead of being scaled for the screen
    // density; ARGB_8888 keeps full alpha.
    opt.inScaled = false;
    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
    
    Bitmap bm = BitmapFactory.decodeResource(res, rid, opt);
    bm.setDensity(Bitmap.DENSITY_NONE);
    return bm;
  }
  
  @Override
  public Bitmap decodeStream(InputStream in) {
    Bitmap bm = BitmapFactory.decodeStream(in);
    // An undecodable stream yields null, which is returned unchanged.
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
  public void setupView(View view) {
    return;
  }

  @Override
  public WebView createWebView(final Context context) {
    WebView view = new WebView(context);
    view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    return view;
  }

  @Override
  public boolean isInWindowMode() {
    return false;
  }
}
