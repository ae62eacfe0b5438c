/*
 * Derives screen-dependent layout sizes, picks a density-matched icon sheet and popup image, and
 * keeps the color theme and status-bar mode in the activity's private preferences. The constructor
 * turns the screen to landscape to pick a size bucket, rescales density and scale to one of four
 * reference widths, and fixes paddings and slice sizes from that scale. It then calls applyTheme
 * and restoreStatusBar. setTheme and setSize rebuild the tiled, vignetted background when the
 * theme or screen size changes. Subclasses supply bitmap decoding, drawable and view creation, and
 * the window-mode check that setStatusBar consults.
 */
package app.ui.theme;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import app.picker.BlockableScrollView;

import com.obvora.freecell.ads.R;

import java.io.InputStream;
import java.util.Timer;

public abstract class AbstractTheme { 
  /**
   * Each palette has six entries, one per theme index 0 to 5, the same indices buildBackground
   * maps to background images; accent and highlight colors carry partial alpha.
   */
  public static final int[] themeColors = {0xFF008000, 0xFF808000, 0xFF008080, 0xFF000080, 0xFF800080, 0xFF800000};
  public static final int[] accentColors = {0xBF006000, 0xBF606000, 0xBF006060, 0xBF101080, 0xBF800080, 0xBF800000};
  public static final int[] highlightColors = {0xDF006000, 0xDF505000, 0xDF005050, 0xDF202070, 0xDF700070, 0xDF700000};
  /**
   * The matrix zeroes red, green and blue and keeps 0.38 of the source alpha, so anything drawn
   * through it becomes translucent black.
   */
  public static final ColorMatrixColorFilter dimFilter = new ColorMatrixColorFilter(new float[] {
    0, 0, 0, 0, 0, 
    0, 0, 0, 0, 0, 
    0, 0, 0, 0, 0,
    0, 0, 0, 0.38f, 0
  });
  
  public final Activity activity;
  public final Window window;
  
  // sizes
  public int widthDp;
  public float density;
  public float scale;
  public int dpi;
  
  // display state
  public int statusBarMode;
  public int accentColor;
  public int highlightColor;
  /**
   * Stays null until buildBackground runs; setSize treats null as a reason to build the theme.
   */
  public Bitmap themeBitmap;
  public Drawable background;
  /**
   * Holds -1 until the first setTheme call, which the constructor makes through applyTheme.
   */
  public int theme;
  public boolean ready;

  public boolean hidden;
  
  // edges
  public int marginX;
  public int marginY;
  /**
   * A private copy, so the constructor's orientation swap never touches the caller's Size.
   */
  public final Size screenSize;
  
  // screen size bucket
  public final int sizeBucket;
  
  public final int smallPadding;
  public final int largePadding;
  public final int mediumPadding;
  public final int gutter;
  public final int labelSpacing;
  public final int borderWidth;
  public final Offset shadowOffset;

  public final int buttonHeight;
  public final int panelHeight;
  
  public final int iconGap;
  public final Offset cornerOffset;

  // icons
  public Bitmap iconSheet;
  public Size iconSize;
  
  // static images
  public final Bitmap popupBitmap;

  // slice border size
  public final int popupSlice;
  public final int panelSlice;
  public final int buttonSlice;
  
  public final Timer timer;

  /**
   * applyTheme and restoreStatusBar run at the end of this constructor, before any subclass
   * constructor body. Subclass overrides such as decodeStream and isInWindowMode are therefore
   * called before subclass fields are set, and dpi is still DENSITY_DEFAULT at that point.
   */
  public AbstractTheme(Activity activity, Timer timer, Size screenSize) {
    this.activity = activity;
    
    new Handler();
    Thread.currentThread();
    
    this.timer = timer;
    this.screenSize = new Size(screenSize.width, screenSize.height);
    this.window = activity.getWindow();
    
    this.density = activity.getResources().getDisplayMetrics().density;
    this.scale = this.density;
    this.dpi = DisplayMetrics.DENSITY_DEFAULT;
    this.themeBitmap = null;
    this.background = null;
    this.theme = -1;
    this.ready = false;
    this.hidden = false;
    
    // Swaps so that height is the short side, which makes the bucket and widthDp the same in
    // portrait and landscape.
    if (this.screenSize.height > this.screenSize.width) {
      int h = this.screenSize.height;
      this.screenSize.height = this.screenSize.width;
      this.screenSize.width = h;
    }
    
    // Short side in dp, e.g. a 720x1280 screen at density 2 gives 720 / 2 = 360.
    this.widthDp = (int) (this.screenSize.height / this.density);
    
    // Buckets use raw pixels, short side first and long side as a tie-breaker, e.g. 720x1280 has
    // height 720, which falls in the 720 to 800 band, and width 1280 is over 1024, so the bucket
    // is 8.
    if (this.screenSize.height < 320) {
      sizeBucket = (this.screenSize.width <= 320) ? 0 : 1;
    } else if (this.screenSize.height < 480) {
      sizeBucket = 2;
    } else if (this.screenSize.height < 540) {
      sizeBucket = 3;
    } else if (this.screenSize.height < 600) {
      sizeBucket = 5;
    } else if (this.screenSize.height < 720) {
      sizeBucket = (this.screenSize.width <= 800) ? 4 : 6;
    } else if (this.screenSize.height <= 800) {
      sizeBucket = (this.screenSize.width <= 1024) ? 7 : 8;
    } else if (this.screenSize.height <= 900) {
      sizeBucket = 9;
    } else {
      sizeBucket = 10;
    }
    
    // Puts back the caller's original orientation, so margins and later size checks use the real
    // width and height.
    this.screenSize.width = screenSize.width;
    this.screenSize.height = screenSize.height;
    
    this.marginX = (int) (this.screenSize.width * 0.025);
    this.marginY = (int) (this.screenSize.height * 0.025);
    
    // reset to ideal widths
    int buttonSize = 0;
    // Stretches density so the short side maps onto a reference width of 320, 480, 600 or 800 dp,
    // with scale adding a 1, 1.25, 1.5 or 2 factor. Example: widthDp 360 at density 2 gives
    // density 2 * 360 / 320 = 2.25, scale 2.25, and buttonSize (int)(36 * 2.25) = 81.
    if (widthDp <= 360) {
      this.density *= widthDp / 320.0f;
      this.scale = this.density;
      this.widthDp = 320;
      buttonSize = (int) (36 * this.scale);
    } else if (widthDp <= 520) {
      this.density *= widthDp / 480.0f;
      this.scale = this.density * 1.25f;
      this.widthDp = 480;
      buttonSize = (int) (36 * this.scale);
    } else if (widthDp <= 660) {
      float s = widthDp / 600.0f;
      // At exactly density 1 the button size is the reference size, 54 here or 72 below, whatever
      // the ratio s.
      if (this.density == 1.0f)
        buttonSize = 54;
      else
        buttonSize = (int) (54 * this.density * s);
      
      this.density *= s;
      this.scale = this.density * 1.5f;
      this.widthDp = 600;
    } else {
      float s = widthDp / 800.0f;
      if (this.density == 1.0f)
        buttonSize = 72;
      else
        buttonSize = (int) (72 * this.density * s);
      
      this.density *= s;
      this.scale = this.density * 2.0f;
      this.widthDp = 800;
    }

    this.smallPadding = Math.round(12 * this.scale);
    this.largePadding = Math.round(25 * this.scale);
    // Dividing by density leaves only the extra factor per reference width: 15 * 1 = 15, 15 * 1.25
    // = 18.75 rounds to 19, 15 * 1.5 = 22.5 rounds to 23, and 15 * 2 = 30.
    this.mediumPadding = Math.round((15 * this.scale) / density);

    this.gutter = Math.round(20 * this.scale);
    this.labelSpacing = Math.round(13 * this.scale);

    this.borderWidth = Math.round(2 * this.scale);
    this.shadowOffset = new Offset(0, Math.round(1 * this.scale));

    this.buttonHeight = Math.round(40 * this.scale);
    this.panelHeight = Math.round(50 * this.scale);
    
    this.iconGap = Math.round(10 * this.scale);
    this.cornerOffset = new Offset(iconGap, iconGap);
    
    // buttonSize picks the asset set: up to 27 uses 24 px icons, up to 36 uses 36, up to 54 uses
    // 54, up to 72 uses 72 px art, and anything larger uses 144 px art. The first three keep
    // native icon sizes; the last two take iconSize from buttonSize, so the 81 from the example
    // above gets 81x81 icons.
    if (buttonSize <= 27) {
      // 24 x 24
      this.iconSheet = decodeStream(this.activity.getResources().openRawResource(R.raw.icons24x24));
      this.iconSize = new Size(24, 24);

      decodeStream(this.activity.getResources().openRawResource(R.raw.button3));
      decodeStream(this.activity.getResources().openRawResource(R.raw.panel3));

      this.popupBitmap = decodeStream(this.activity.getResources().openRawResource(R.raw.popup320));
      this.popupSlice = 3;
      this.panelSlice = 7;
      this.buttonSlice = 2;
    } else if (buttonSize <= 36) {
      // 36 x 36
      this.iconSheet = decodeStream(this.activity.getResources().openRawResource(R.raw.icons36x36));
      this.iconSize = new Size(36, 36);
    
      decodeStream(this.activity.getResources().openRawResource(R.raw.button4));
      decodeStream(this.activity.getResources().openRawResource(R.raw.panel4));
    
      this.popupBitmap = decodeStream(this.activity.getResources().openRawResource(R.raw.popup480));
      this.popupSlice = 4;
      this.panelSlice = 10;
      this.buttonSlice = 2;
    } else if (buttonSize <= 54) {
      // 54 x 54
      this.iconSheet = decodeStream(this.activity.getResources().openRawResource(R.raw.icons54x54));
      this.iconSize = new Size(54, 54);

      decodeStream(this.activity.getResources().openRawResource(R.raw.button6));
      decodeStream(this.activity.getResources().openRawResource(R.raw.panel6));

      this.popupBitmap = decodeStream(this.activity.getResources().openRawResource(R.raw.popup720));
      this.popupSlice = 6;
      this.panelSlice = 15;
      this.buttonSlice = 3;
    } else if (buttonSize <= 72) {
      // 72 x 72
      this.iconSheet = decodeStream(this.activity.getResources().openRawResource(R.raw.icons72x72));
      this.iconSize = new Size(buttonSize, buttonSize);

      // Integer division counts whole 72 px cells, so the sheet keeps the same grid with each cell
      // exactly buttonSize pixels, e.g. a 720 px wide sheet at buttonSize 60 becomes 10 * 60 =
      // 600.
      if (buttonSize != 72) {
        // need to resize
        this.iconSheet = Bitmap.createScaledBitmap(iconSheet,
            (iconSheet.getWidth() / 72) * buttonSize,
            (iconSheet.getHeight() / 72) * buttonSize, true);
      }
      
      decodeStream(this.activity.getResources().openRawResource(R.raw.button8));
      decodeStream(this.activity.getResources().openRawResource(R.raw.panel8));

      this.popupBitmap = decodeStream(this.activity.getResources().openRawResource(R.raw.popup960));
      this.popupSlice = 7;
      this.panelSlice = 20;
      this.buttonSlice = 3;
    } else {
      // 144 x 144
      this.iconSheet = decodeStream(this.activity.getResources().openRawResource(R.raw.icons144x144));
      this.iconSize = new Size(buttonSize, buttonSize);

      if (buttonSize != 144) {
        // need to resize
        iconSheet = Bitmap.createScaledBitmap(iconSheet,
            (iconSheet.getWidth() / 144) * buttonSize,
            (iconSheet.getHeight() / 144) * buttonSize, true);
      }
    
      decodeStream(this.activity.getResources().openRawResource(R.raw.button8));
      decodeStream(this.activity.getResources().openRawResource(R.raw.panel8));
    
      this.popupBitmap = decodeStream(this.activity.getResources().openRawResource(R.raw.popup960));
      this.popupSlice = 7;
      this.panelSlice = 20;
      this.buttonSlice = 4;
    }

    // Theme first, so background and colors exist before the status-bar flags are applied from
    // preferences.
    applyTheme();
    restoreStatusBar();
  }

  private void buildBackground() {
    int rid;
    // Any index other than 1 to 5, including the initial -1, falls back to the emerald image.
    switch (theme) {
      default:
      case 0:
        rid = R.raw.emerald;
        break;
      case 1:
        rid = R.raw.amber;
        break;
      case 2:
        rid = R.raw.aqua;
        break;
      case 3:
        rid = R.raw.midnight;
        break;
      case 4:
        rid = R.raw.orchid;
        break;
      case 5:
        rid = R.raw.rubin;
        break;
    }

    this.themeBitmap = decodeStream(activity.getResources().openRawResource(rid));
    BitmapDrawable drawable = createDrawable(activity.getResources(), themeBitmap);
    drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    
    // The vignette fades from transparent to half-opaque black, centered horizontally and at 90%
    // of the height, with a radius of 1.1 times the screen height, so it must be rebuilt when the
    // size changes.
    GradientDrawable grad = new GradientDrawable(
      GradientDrawable.Orientation.TOP_BOTTOM,
      new int[] {0x00000000, 0x7F000000});
    
    grad.setGradientType(GradientDrawable.RADIAL_GRADIENT);
    grad.setGradientCenter(0.5f, 0.9f);
    grad.setGradientRadius(this.screenSize.height * 1.1f);

    // LayerDrawable draws in array order, so the gradient darkens the tiled bitmap beneath it.
    Drawable[] layers = { drawable, grad };
    this.background = new LayerDrawable(layers);
  }
  
  /**
   * Uses scale, not density, so the reference-width factor applies too, e.g. scale 2.25 turns 10
   * into 22.5, which rounds to 23.
   */
  public int dpToPx(int value) {
    return Math.round(scale * value);
  }
  
  public abstract Bitmap createBitmap(int width, int height, Bitmap.Config config);
  
  public abstract Bitmap decodeBitmap(Resources res, int rid);
  
  public abstract BitmapDrawable createDrawable(Resources res, Bitmap image);
  
  public abstract Bitmap decodeStream(InputStream in);
  
  public abstract BlockableScrollView createScrollView(final Context context);
  
  public String getUserAgent() {
    try {
      String versionName = this.activity.getPackageManager().getPackageInfo(
          this.activity.getPackageName(), 0).versionName;
          
      // Builds a Dalvik-style user agent from the VM version, Android release, device model, build
      // id, package name and version, manufacturer and brand.
      return "Dalvik/" + System.getProperty("java.vm.version") + " (Linux; U; Android " + Build.VERSION.RELEASE +
          "; " + Build.MODEL + " Build/" + Build.ID + ") " + this.activity.getPackageName() + "/" +
          versionName + " " + Build.MANUFACTURER + "/" + Build.BRAND;
    } catch (final Exception ex) {
      // Any failure, including the package lookup, gives null rather than a partial string.
      return null;
    }
  }

  public void setSize(int width, int height) {
    // Compared before the fields are overwritten. Only margins and the background follow a new
    // size; scale, paddings and sizeBucket keep their constructor values.
    boolean reapply = (this.screenSize.width != width || this.screenSize.height != height);

    this.screenSize.width = width;
    this.screenSize.height = height;

    this.marginX = (int) (this.screenSize.width * 0.025);
    this.marginY = (int) (this.screenSize.height * 0.025);
    
    if (this.themeBitmap == null || reapply) {
      applyTheme();
    }
  }
  
  public abstract void setupView(View view);

  public abstract WebView createWebView(final Context context);

  /**
   * Reads the saved index, default 0, and sends it through setTheme, which writes it back and
   * rebuilds the background.
   */
  protected void applyTheme() {
    SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
    setTheme(prefs.getInt("theme", 0));
  }

  public void setStatusBar(int mode) {
    this.statusBarMode = mode;

    // Mode 2 or window mode shows the status bar, mode 0 hides it, mode 1 shows it only in
    // portrait, and any other value hides it. The mode is saved even when window mode overrides
    // it.
    if (mode == 2 || this.isInWindowMode()) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else if (mode == 0) {
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else if (mode == 1) {
      // Portrait is judged from the current screenSize, so a later setSize does not re-evaluate
      // mode 1 until setStatusBar is called again.
      if (this.screenSize.width < this.screenSize.height) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      } else {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
    } else {
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("statusbar", mode);
    // commit writes synchronously, so the value is stored before this method returns.
    editor.commit();
  }
  
  protected void restoreStatusBar() {
    SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
    // With no saved value the default is mode 1, which hides the bar only in landscape.
    statusBarMode = prefs.getInt("statusbar", 1);
    
    setStatusBar(statusBarMode);
  }

  public void setTheme(int theme) {
    // theme must be 0 to 5 because it indexes the color palettes. The field and the preference are
    // written before those lookups run.
    this.theme = theme;
    SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("theme", theme);
    editor.commit();

    this.accentColor = accentColors[theme];
    this.highlightColor = highlightColors[theme];
    
    buildBackground();
  }
  
  public abstract boolean isInWindowMode();
}
