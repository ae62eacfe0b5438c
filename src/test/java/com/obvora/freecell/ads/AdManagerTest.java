/*
 * Tests the ad manager against a real ad container and theme in a Robolectric activity. It covers
 * the consent answer and whether a form is shown, the personalized or non-personalized requests
 * the ad classes log, and the banner strip's effect on the content's layout. It also covers
 * loading and muting of interstitial and rewarded ads, the rewarded path for solution access and
 * the kept rating refusal. Much of the manager's state is static (consentGiven, personalizedAds,
 * ad type and visibility), so it outlives launch(), and the restart checks rely on that.
 */
package com.obvora.freecell.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ads.AdContainerView;
import ads.AdmobInterstitialAd;
import ads.AdmobRewardedAd;
import ads.AmazonInterstitialAd;
import app.i18n.LocalizedStrings;
import app.picker.ActionRow;
import app.ui.theme.AbstractTheme;
import app.ui.theme.Size;
import app.ui.theme.WindowAwareTheme;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;
import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private Activity activity;
    private AdContainerView frame;
    private AdManager manager;

    /** Builds the container, theme and manager as the launcher does; a second call is a restart. */
    private void launch() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbstractTheme theme = new WindowAwareTheme(activity, new Timer(), new Size(480, 800));
        frame = new AdContainerView(activity, theme);
        activity.setContentView(frame);
        manager = new AdManager(frame, theme);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the AdMob ad logged for its last request: PERSONALIZED or NON_PERSONALIZED. */
    private static String lastRequest(String tag) {
        // Non-personalized messages also end in PERSONALIZED, so both kinds match; the last match
        // wins, and null means the ad logged no request under that tag.
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.endsWith("PERSONALIZED")) {
                last = item.msg;
            }
        }
        return last;
    }

    private static ActionRow findRow(View view, String text) {
        // Only an exact text match counts; from there the parents are climbed to the enclosing
        // ActionRow, so the text must sit inside one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View parent = view;
            while (!(parent instanceof ActionRow)) {
                parent = (View) parent.getParent();
            }
            return (ActionRow) parent;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionRow row = findRow(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private int contentTop(View content) {
        // Measuring and laying out the container at exactly 480 by 800 updates the content's
        // position at once; a top above zero means the banner strip sits over the content.
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);
        return content.getTop();
    }

    @Test
    public void outsideTheEeaAdsStartPersonalizedWithoutAForm() {
        launch();
        // With false first and an unknown status, applyConsent answers true and opens no dialog;
        // the ads then request personalized ads even though consentGiven stays false.
        assertTrue(manager.applyConsent(false, ConsentStatus.UNKNOWN, null));
        assertNull(ShadowDialog.getLatestDialog());
        manager.scheduleStart();
        idle();
        assertFalse(AdManager.consentGiven);
        assertEquals("PERSONALIZED", lastRequest("AdmobAds"));
        assertEquals("PERSONALIZED", lastRequest("AdmobAds_FS"));
    }

    @Test
    public void insideTheEeaTheFormsChoiceReachesTheAdsAndIsKept() {
        launch();
        final boolean[] started = {false};
        // With true first it answers false and shows a form; the start callback and any banner
        // request wait for the user's choice.
        assertFalse(manager.applyConsent(true, ConsentStatus.UNKNOWN, () -> started[0] = true));
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        idle();
        assertFalse(started[0]);
        assertNull(lastRequest("AdmobAds"));

        // The button's label comes from the strings for the default locale's language, so the
        // lookup matches whichever language the form uses.
        String notCustom = LocalizedStrings.forLanguage(Locale.getDefault().getLanguage()).notCustom();
        findRow(form.getWindow().getDecorView(), notCustom).getButton().performClick();
        idle();
        assertFalse(form.isShowing());
        assertTrue(started[0]);
        assertTrue(AdManager.consentGiven);
        assertFalse(AdManager.personalizedAds);
        assertEquals("NON_PERSONALIZED", lastRequest("AdmobAds"));
        assertEquals("NON_PERSONALIZED", lastRequest("AdmobAds_FS"));
        assertEquals("NON_PERSONALIZED", lastRequest("Admob_RV"));

        // A second launch builds a new manager while the static choice remains, so no form is
        // needed and personalized ads stay off.
        launch();
        assertTrue(manager.applyConsent(true, ConsentStatus.UNKNOWN, null));
        assertFalse(AdManager.personalizedAds);
    }

    @Test
    public void bannerTypeShowsAndHidesTheStrip() {
        launch();
        View content = new View(activity);
        frame.setContent(content);
        manager.applyConsent(false, ConsentStatus.PERSONALIZED, null);
        manager.scheduleStart();
        idle();
        // Type 0 with the ad visible leaves a strip above the content; hiding the ad or switching
        // to type 1 moves the content to the top.
        assertEquals(0, AdManager.getAdType());
        assertTrue(contentTop(content) > 0);
        AdManager.setAdVisible(false);
        assertEquals(0, contentTop(content));
        AdManager.setAdVisible(true);
        assertTrue(contentTop(content) > 0);
        AdManager.setAdType(1);
        assertEquals(0, contentTop(content));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewBannerOfAnotherSizeFillsTheStripThatKeepsItsSize() {
        launch();
        View content = new View(activity);
        frame.setContent(content);
        // The strip is fixed at 728 by 90 before any banner arrives, so contentTop must not change
        // when a banner of another size replaces the first.
        frame.setBannerSize(728, 90);
        frame.setBannerVisible(true);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        int strip = 0;
        for (AdSize size : new AdSize[] {AdSize.LEADERBOARD, AdSize.BANNER}) {
            AdView banner = new AdView(activity);
            banner.setAdSize(size);
            banner.setBackgroundColor(size == AdSize.BANNER ? Color.RED : Color.BLUE);
            frame.setBanner(banner);
            frame.requestRedraw();
            if (strip == 0) {
                strip = contentTop(content);
            }
            assertEquals(strip, contentTop(content));
            frame.draw(new Canvas(screen));
        }
        // The red BANNER is drawn last, over the blue one; x 470 lies past the 320 width of
        // AdSize.BANNER, so red there shows it was scaled to fill the strip.
        assertEquals(Color.RED, screen.getPixel(470, 5));
    }

    @Test
    public void adsAskedBeforeTheirListenersAreSetAreNotLoaded() {
        launch();
        // setVolume is called before any listener is set, and isLoaded must stay false for each ad
        // type.
        AdmobInterstitialAd interstitial = new AdmobInterstitialAd(activity, "interstitial");
        interstitial.setVolume(1, false);
        assertFalse(interstitial.isLoaded());
        AdmobRewardedAd rewarded = new AdmobRewardedAd(activity, "rewarded");
        rewarded.setVolume(1, false);
        assertFalse(rewarded.isLoaded());
        assertFalse(new AmazonInterstitialAd(activity, "amazon").isLoaded());
    }

    @Test
    public void mutedAdsShownBeforeTheyLoadLeaveTheMusicOn() {
        launch();
        AdmobInterstitialAd interstitial = new AdmobInterstitialAd(activity, "interstitial");
        // The listener and callback are set to null and show() is called before any load;
        // afterwards the music stream must not be left muted.
        interstitial.setListener(null);
        interstitial.setVolume(1, true);
        interstitial.show();
        AdmobRewardedAd rewarded = new AdmobRewardedAd(activity, "rewarded");
        rewarded.setCallback(null);
        rewarded.setVolume(1, true);
        rewarded.show();
        idle();
        assertFalse(((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void rewardedVideoAnswersTheSolutionCallback() {
        launch();
        final Boolean[] granted = {null};
        // Before the ads start, the request is refused with false and the config reports solution
        // mode 1; after the start it is accepted, and the callback receives true once the looper
        // runs.
        assertFalse(AdManager.requestSolutionAccess(result -> granted[0] = result));
        assertEquals(1, AdManager.getConfig().getSolutionMode());
        manager.applyConsent(false, ConsentStatus.PERSONALIZED, null);
        manager.scheduleStart();
        idle();
        assertTrue(AdManager.requestSolutionAccess(result -> granted[0] = result));
        idle();
        assertEquals(Boolean.TRUE, granted[0]);
    }

    @Test
    public void declinedRatingPromptDoesNotComeBackAfterARestart() {
        launch();
        assertTrue(AdManager.canAskForRating());
        AdManager.declineRating();
        // launch() builds a new activity and manager, so the refusal must be kept outside them.
        launch();
        assertFalse(AdManager.canAskForRating());
    }
}
