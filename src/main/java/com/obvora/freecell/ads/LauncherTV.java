/*
 * Starts the game on a television-style screen. It follows the same sequence of theme, logo
 * splash, delayed game view and consent request, except that the theme's ready flag is set on
 * every device. The logo is shrunk in fixed steps to fit the display, the game view takes over the
 * bitmap and saved state, and a consent result accepted by the ad manager schedules ads and posts
 * a menu request. Lifecycle calls reach the game only after it has been created, and destruction
 * kills the process.
 */
package com.obvora.freecell.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.freecell.board.GameView;
import app.ui.theme.AbstractTheme;
import app.ui.theme.BasicTheme;
import app.ui.theme.LayerTheme;
import app.ui.theme.Size;
import app.ui.theme.WindowAwareTheme;
import ads.AdContainerView;
import app.picker.DrawerContainer;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.Timer;

public class LauncherTV extends Activity {

    private DrawerContainer drawer;
    private GameView game;
    private AbstractTheme theme;
    private ImageView logoView;
    private Bitmap logoBitmap;
    /**
     * Carries the Bundle from onCreate to the game view, which is built only in startGame.
     */
    private Bundle savedState;
    private AdContainerView contentFrame;
    private AdManager adManager;
    /**
     * Shared by both consent callbacks and the ad manager; it does nothing until the game view
     * exists.
     */
    private Runnable gameStarter;

    /**
     * Called from the task posted in onCreate; it clears the logo references once the game view
     * holds the bitmap, then attaches the game and installs it through setGLView.
     */
    public void startGame() {
        game = new GameView(this, theme, drawer, logoBitmap, savedState);
        logoView = null;
        logoBitmap = null; 
        System.gc();
        game.attachToDrawer();
        contentFrame.setGLView(game);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        WindowManager wm = (WindowManager) LauncherTV.this.getSystemService(Context.WINDOW_SERVICE);
        // Size in pixels of the default display, used by the theme and the logo fit.
        Size size = new Size(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        // API level picks the theme: 24 and up, 11 to 23, or older, each with a fresh Timer.
        theme = (Build.VERSION.SDK_INT >= 24) ? new WindowAwareTheme(this, new Timer(), size) :
                (Build.VERSION.SDK_INT >= 11) ? new LayerTheme(this, new Timer(), size) :
                        new BasicTheme(this, new Timer(), size);
        // Unconditional here, with no device-feature check.
        theme.ready = true;

        Bitmap bm = theme.decodeStream(getResources().openRawResource(theme.sizeBucket >= 10 ? R.raw.logo1920 : R.raw.logo));
        // 95% of the shorter side; for a 1920x1080 display that is 1026, so any logo wider than
        // 1026 is scaled.
        int windowSize = (int) (Math.min(size.width, size.height) * 0.95f);
        if (windowSize < bm.getWidth()) {
            // The first factor that brings the width to at most windowSize wins: 0.8, then 0.75,
            // then 0.5. A 1300-wide logo fails 0.8 (1040) and takes 0.75 (975).
            if (windowSize >= (bm.getWidth() * 0.8f)) {
                bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * .8f), (int) (bm.getHeight() * .8f), true);
            } else if (windowSize >= (bm.getWidth() * 0.75f)) {
                bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * .75f), (int) (bm.getHeight() * .75f), true);
            } else if (windowSize >= (bm.getWidth() * 0.5f)) {
                bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * .5f), (int) (bm.getHeight() * .5f), true);
            } else {
                // Halved first, then reduced by 2/3, giving about one third of the width, with
                // truncation at each step.
                bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * .5f), (int) (bm.getHeight() * .5f), true);
                bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * .6666667f), (int) (bm.getHeight() * .6666667f), true);
            }
        }
        this.logoBitmap = bm;

        // The drawer holds the logo layout until the game view attaches to it.
        drawer = new DrawerContainer(this, R.style.Theme_Options, theme);
        LinearLayout content = new LinearLayout(this);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundDrawable(theme.background);
        logoView = new ImageView(this);
        logoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        logoView.setImageDrawable(theme.createDrawable(getResources(), logoBitmap));
        content.addView(logoView);
        drawer.setContent(content);

        contentFrame = new AdContainerView(this, theme);
        contentFrame.setBackgroundColor(Color.BLACK);

        // The ad manager is created with the container before that container becomes the content
        // view.
        adManager = new AdManager(contentFrame, theme);
        drawer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentFrame.setContent(drawer);
        setContentView(contentFrame);

        // Assigned before the delayed post so startGame finds it.
        savedState = savedInstanceState;
        Runnable post = new Runnable() {
            @Override
            public void run() {
                startGame();
            }};
        // The 200 ms delay lets onCreate finish and the logo appear before the game view is built.
        drawer.postDelayed(post, 200);

        gameStarter = new Runnable() {
            @Override
            public void run() {
                if (game != null) {
                    game.openMenuIfIdle();
                }
            }
        };

        {
            // The listener may run before or after startGame, so gameStarter guards against a null
            // game.
            ConsentInformation consentInfo = ConsentInformation.getInstance(this);
            String[] publisherIds = {"pub-0000000000000000", "pub-0000000000000001"};
            consentInfo.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.
                    boolean inEea = consentInfo.isRequestLocationInEeaOrUnknown();
                    // Ads are scheduled and the menu task posted only when applyConsent returns
                    // true.
                    if (adManager.applyConsent(inEea, consentStatus, gameStarter)) {
                        adManager.scheduleStart();
                        drawer.post(gameStarter);
                    }
                    Log.e("ConsentInfo", consentStatus.toString());
                }

                // A failed update falls back to not-in-EEA with PERSONALIZED status and then takes
                // the same path.
                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // User's consent status failed to update.
                    if (adManager.applyConsent(false, ConsentStatus.PERSONALIZED, gameStarter)) {
                        adManager.scheduleStart();
                        drawer.post(gameStarter);
                    }
                    Log.e("ConsentInfo", errorDescription);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The ad manager is notified before the base teardown.
        if (adManager != null) {
            adManager.onDestroy();
        }
        super.onDestroy();
        // Null when destroyed before the delayed start has run.
        if (game != null) {
            game.destroy(true);
        }
        // Kills the process. The ad manager is notified and the game destroyed first, because nothing
        // after this runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded only after startGame has set the game.
        if (game != null) {
            game.pauseGame();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers the first onResume, which comes before the delayed start.
        if (game != null) {
            game.resumeGame();
        }
    }

    /**
     * Nothing extra is saved, so onCreate's Bundle holds only the base class state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
