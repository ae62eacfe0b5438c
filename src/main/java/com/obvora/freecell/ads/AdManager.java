/*
 * Owns every ad the game shows and the choices made around them. The constructor builds the
 * banner, two interstitials and the rewarded video and gives each a listener that reloads it.
 * applyConsent, or the consent form it opens, then leads to scheduleStart, which loads them all
 * once on the UI thread. Game code reaches the single live object through static methods, and most
 * of them do nothing while it is absent or not started. The ad type, the consent choice and the
 * prompt answers are written to the activity's private preferences with commit, so they survive
 * restarts.
 */
package com.obvora.freecell.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.AdContainerView;
import ads.AdController;
import ads.AdEventListener;
import ads.AdLogListener;
import ads.AdTrackingListener;
import ads.AdmobBannerAd;
import ads.AdmobInterstitialAd;
import ads.AdmobRewardedAd;
import ads.AmazonInterstitialAd;
import ads.BannerAd;
import ads.InterstitialAd2;
import app.freecell.ui.service.callback.ResultCallback;
import app.i18n.LocalizedStrings;
import app.picker.ActionRow;
import app.picker.PickerFrame;
import app.ui.theme.AbstractTheme;
import app.ui.theme.Size;

import com.google.ads.consent.ConsentStatus;

import java.util.Locale;

/**
 * Joins the ads to the game. It builds the banner, the two full-screen ads and the rewarded video,
 * settles the user's consent, and keeps the ad type and the answers to the after-win prompts in the
 * activity's preferences. The game reaches it through static members; the launcher builds the one
 * instance.
 */
public class AdManager {

    /**
     * True once a user in the EEA has chosen between personalized and non-personalized ads.
     */
    public static boolean consentGiven;

    /**
     * True when the ads may be personalized.
     */
    public static boolean personalizedAds = true;

    /**
     * True once the ads run, so the user may choose how they are shown.
     */
    public static boolean freeAdsAllowed;

    /**
     * The one live AdManager that all static members read; each constructor replaces it.
     */
    private static AdManager instance;

    /**
     * 0 shows the banner strip, 1 a full-screen ad after a win.
     */
    private static int adType;

    /**
     * One shared Config whose answer is read from the current instance on every call, so it needs
     * no rebuilding when the activity is recreated.
     */
    private static final Config config = new Config();

    /**
     * A postponed app reward prompt comes back one day later.
     */
    private static final long APP_REWARD_DELAY = 24 * 60 * 60 * 1000L;

    /**
     * A full-screen or rewarded ad that failed to load is requested again one minute later.
     */
    private static final long RETRY_DELAY = 60 * 1000L;

    private final AdContainerView contentFrame;
    private final AbstractTheme theme;
    private final SharedPreferences preferences;
    private final AdmobBannerAd banner;
    private final InterstitialAd2 interstitial;
    private final InterstitialAd2 amazonInterstitial;
    private final AdmobRewardedAd rewarded;
    /**
     * Set by the first run of scheduleStart's posted task and cleared by onDestroy; the show,
     * pause and resume paths check it, so nothing is shown or rebuilt before the ads have started.
     */
    private boolean started;

    /**
     * Only builds and wires the ads: nothing here calls load, so loading begins in scheduleStart.
     */
    public AdManager(AdContainerView contentFrame, AbstractTheme theme) {
        instance = this;
        this.contentFrame = contentFrame;
        this.theme = theme;
        this.preferences = theme.activity.getPreferences(Context.MODE_PRIVATE);
        // setAdType is the only writer of this key and refuses other values, so only 0 or 1 can be
        // stored; a fresh install reads the default 0, the banner.
        adType = preferences.getInt("adType", 0);
        // The static flags outlive the object, so a recreated activity starts with no consent,
        // personalized ads and ads not yet allowed until consent is settled again.
        consentGiven = false;
        personalizedAds = true;
        freeAdsAllowed = false;

        // Each ad gets its listener before anything asks isLoaded, which answers false until
        // setListener/setCallback has created the ad object.
        banner = new AdmobBannerAd(theme.activity, theme, "ca-app-pub-0000000000000000/0000000001");
        banner.setListener(new AdEventListener() {
            @Override
            public void onLoaded(String adUnitId) {
                // Loaded: the container measures and shows the new banner.
                AdManager.this.contentFrame.requestRedraw();
            }

            @Override
            public void onFailedToLoad(String adUnitId, int error) {
                // Failed: the banner decides whether to step to another size.
                banner.load();
            }

            @Override
            public void onError(String adUnitId) {
                // The size changed: only a new view takes it.
                banner.pause();
                resumeBanner();
            }
        });
        interstitial = new AdmobInterstitialAd(theme.activity, "ca-app-pub-0000000000000000/0000000002");
        interstitial.setListener(fullScreenListener(interstitial));
        amazonInterstitial = new AmazonInterstitialAd(theme.activity, "YOUR_AMAZON_APP_KEY");
        amazonInterstitial.setListener(fullScreenListener(amazonInterstitial));
        rewarded = new AdmobRewardedAd(theme.activity, "ca-app-pub-0000000000000000/0000000003");
        rewarded.setCallback(new AdTrackingListener() {
            @Override
            public void onLoaded(String adUnitId) {
            }

            @Override
            public void onFailedToLoad(String adUnitId, int error) {
                // Unlike the banner, a failed video is not reloaded at once; loadLater gets the
                // content frame and RETRY_DELAY, 60,000 ms.
                rewarded.loadLater(AdManager.this.contentFrame, RETRY_DELAY);
            }

            @Override
            public void onRewarded(String adUnitId, String type, int amount) {
            }

            @Override
            public void onClosed(String adUnitId) {
                // Closed: the next video loads.
                rewarded.load();
            }
        });

        // Shown in the strip while no banner fits, so it must be set before the strip is shown.
        Size size = BannerAd.SIZES[banner.getSizeIndex()];
        // The placeholder takes the theme's accent colour and the size at the banner's current
        // size index.
        PaintDrawable defaultBanner = new PaintDrawable(theme.accentColor);
        defaultBanner.setIntrinsicWidth(size.width);
        defaultBanner.setIntrinsicHeight(size.height);
        contentFrame.setDefaultBanner(defaultBanner);
    }

    /**
     * Both interstitials share this code, but each listener holds its own ad, so a failure or a
     * close reloads only that ad and leaves the other one's loaded state alone.
     */
    private AdLogListener fullScreenListener(final InterstitialAd2 ad) {
        return new AdLogListener() {
            @Override
            public void onLoaded(String adUnitId) {
            }

            @Override
            public void onFailedToLoad(String adUnitId, int error) {
                ad.loadLater(contentFrame, RETRY_DELAY);
            }

            @Override
            public void onClosed(String adUnitId) {
                // Closed: the next ad loads.
                ad.load();
            }
        };
    }

    /**
     * Null before the first constructor runs and after the current one's onDestroy; the static
     * callers check for that.
     */
    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Settles consent. Returns true when the ads may start now. Otherwise the consent form is shown,
     * and the ads start and the starter runs once the user has chosen.
     */
    public boolean applyConsent(boolean inEea, ConsentStatus status, final Runnable starter) {
        // Outside the EEA no form is needed: only an explicit NON_PERSONALIZED answer turns
        // personalization off, UNKNOWN and PERSONALIZED both keep it on, and consentGiven stays
        // false.
        if (!inEea) {
            personalizedAds = status != ConsentStatus.NON_PERSONALIZED;
            return true;
        }
        // A stored form answer wins over the SDK status. With no key stored, PERSONALIZED gives
        // true and NON_PERSONALIZED gives false; with a key stored, the status only decides that
        // no form is shown.
        if (preferences.contains("personalizedAds") || status != ConsentStatus.UNKNOWN) {
            consentGiven = true;
            personalizedAds = preferences.getBoolean("personalizedAds", status == ConsentStatus.PERSONALIZED);
            return true;
        }
        // Reached only in the EEA with UNKNOWN status and no stored answer; the caller gets false
        // and must not start the ads itself.
        showConsentForm(new Runnable() {
            @Override
            public void run() {
                // Both runnables go to the same view's queue in this order, so the ads are started
                // before the starter runs.
                scheduleStart();
                contentFrame.post(starter);
            }
        });
        return false;
    }

    /**
     * Asks for personalized or non-personalized ads, passes the choice to the ads and keeps it, then
     * runs the callback.
     */
    public void showConsentForm(final Runnable callback) {
        LocalizedStrings strings = LocalizedStrings.forLanguage(Locale.getDefault().getLanguage());
        final Dialog dialog = new Dialog(theme.activity, R.style.Theme_Popup);
        // The dialog cannot be cancelled, so it closes only through one of the two rows, and the
        // callback always follows a choice.
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(theme.activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(createText(strings.ads()));
        String[] names = {strings.custom(), strings.notCustom()};
        for (int i = 0; i < names.length; i++) {
            // Row 0 is the personalized choice and row 1 the non-personalized one; the two flags
            // tell ActionRow whether it is the first or the last row.
            final boolean personalized = i == 0;
            ActionRow row = new ActionRow(theme.activity, theme, i == 0, i == names.length - 1,
                    theme.iconGap - theme.buttonSlice);
            row.setName(createText(names[i]));
            row.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    consentGiven = true;
                    personalizedAds = personalized;
                    // commit writes at once, so the answer is stored before the callback starts
                    // the ads; applyConsent reads this key on every later start and skips the
                    // form.
                    preferences.edit().putBoolean("personalizedAds", personalized).commit();
                    applyPersonalization();
                    // When the ads already run, the banner is paused and rebuilt through
                    // resumeBanner so the change reaches a new view; before the start,
                    // scheduleStart applies the setting instead.
                    if (started) {
                        banner.pause();
                        resumeBanner();
                    }
                    callback.run();
                }
            });
            layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, theme.panelHeight));
        }
        PickerFrame frame = new PickerFrame(theme.activity, theme);
        frame.addView(layout);
        dialog.setContentView(frame);
        dialog.show();
    }

    private TextView createText(String text) {
        TextView label = new TextView(theme.activity);
        label.setTextColor(Color.WHITE);
        // The size is given in pixels taken from the theme's gutter, so it follows the theme's
        // scale and ignores the system font scale.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.gutter);
        label.setText(text);
        label.setTypeface(Typeface.DEFAULT);
        label.setPadding(theme.iconGap, theme.iconGap, theme.iconGap, theme.iconGap);
        return label;
    }

    /**
     * The AdMob interstitial reads its setAutoPlay flag as "personalized".
     */
    private void applyPersonalization() {
        banner.setPersonalized(personalizedAds);
        interstitial.setAutoPlay(personalizedAds);
        rewarded.setPersonalized(personalizedAds);
    }

    /**
     * Starts the ads on the UI thread once consent is settled.
     */
    public void scheduleStart() {
        // Posting moves the work to the UI thread. A second call, before or after the first one
        // has run, is absorbed by the started check.
        contentFrame.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    return;
                }
                started = true;
                freeAdsAllowed = true;
                // Personalization is applied before any load, so the first requests already use
                // the settled consent.
                applyPersonalization();
                // For the Amazon ad this flag enables loading.
                amazonInterstitial.setAutoPlay(true);
                // The banner view is built and placed for both ad types; only the strip's
                // visibility depends on adType.
                resumeBanner();
                interstitial.load();
                amazonInterstitial.load();
                rewarded.load();
                if (adType == 0) {
                    contentFrame.setBannerVisible(true);
                }
            }
        });
    }

    /**
     * Called as the activity is destroyed: the ads stop and the banner view is released.
     */
    public void onDestroy() {
        // started is cleared first, so later static calls treat the ads as stopped.
        started = false;
        banner.pause();
        contentFrame.setBanner(null);
        // Cleared only while this object is still the registered one, so destroying an old
        // activity after its replacement was built keeps the new instance reachable.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Builds a new banner view (a paused one is destroyed) and hands it to the container.
     */
    private void resumeBanner() {
        // The size index is read after resume, since the banner may have stepped to another size;
        // the container is sized before it gets the view.
        banner.resume();
        Size size = BannerAd.SIZES[banner.getSizeIndex()];
        contentFrame.setBannerSize(size.width, size.height);
        contentFrame.setBanner(banner.getView());
    }

    public static int getAdType() {
        return adType;
    }

    /**
     * Keeps 0 (banner) or 1 (full screen) and refuses other values.
     */
    public static void setAdType(int type) {
        // For example, setAdType(2) returns with nothing changed, neither the static value nor the
        // stored one.
        if (type != 0 && type != 1) {
            return;
        }
        adType = type;
        // Without an instance the type changes only for this process and is not stored, and the
        // next constructor's read from preferences replaces it.
        if (instance != null) {
            instance.preferences.edit().putInt("adType", type).commit();
            // Switching to full screen hides the strip at once; switching back to 0 leaves it
            // hidden until setAdVisible(true) or onNewGameDialogShown.
            if (type != 0) {
                instance.contentFrame.setBannerVisible(false);
            }
        }
    }

    /**
     * With the banner type this shows or hides the strip. With the full-screen type, true shows a
     * loaded full-screen ad.
     */
    public static void setAdVisible(boolean visible) {
        // Before the ads have started, nothing is shown or hidden, even for the banner type.
        if (instance == null || !instance.started) {
            return;
        }
        if (adType == 0) {
            instance.contentFrame.setBannerVisible(visible);
        } else if (visible) {
            // The first interstitial is preferred, and the second is shown only when the first has
            // none loaded. With neither loaded, or with visible false and type 1, the call does
            // nothing.
            if (instance.interstitial.isLoaded()) {
                instance.interstitial.show();
            } else if (instance.amazonInterstitial.isLoaded()) {
                instance.amazonInterstitial.show();
            }
        }
    }

    /**
     * The user is between games, so the banner strip shows.
     */
    public static void onNewGameDialogShown() {
        if (adType == 0) {
            setAdVisible(true);
        }
    }

    /**
     * Only the banner follows the activity lifecycle: a pause here is undone in onResume by
     * building a new view through resumeBanner.
     */
    public static void onPause() {
        if (instance != null && instance.started) {
            instance.banner.pause();
        }
    }

    public static void onResume() {
        if (instance != null && instance.started) {
            instance.resumeBanner();
        }
    }

    /**
     * Hands the game's sound on to the ads that play it.
     */
    public static void setVolume(float volume, boolean muted) {
        // Unlike the show paths, this does not wait for the start, so a volume set early is passed
        // on before any ad plays.
        if (instance != null) {
            instance.interstitial.setVolume(volume, muted);
            instance.amazonInterstitial.setVolume(volume, muted);
            instance.rewarded.setVolume(volume, muted);
        }
    }

    /**
     * Shows the rewarded video when one is loaded and returns true; the callback then learns
     * whether the reward was earned. Returns false when no video is ready.
     */
    public static boolean requestSolutionAccess(final ResultCallback callback) {
        // false tells the caller that no video was shown; Config's solution mode then decides the
        // fallback.
        if (instance == null || !instance.rewarded.isLoaded()) {
            return false;
        }
        // The reward listener is cleared after each showing, so it is set every time.
        instance.rewarded.setListener(new AdController.OnMuteChangedListener() {
            @Override
            public void onRewardResult(boolean rewarded) {
                // Passes the ad's reward result straight on, once for each showing, since the
                // listener is replaced before every show.
                callback.onResult(rewarded);
            }
        });
        instance.rewarded.show();
        return true;
    }

    public static Config getConfig() {
        return config;
    }

    /**
     * How a solution is given when no rewarded video can be shown.
     */
    public static class Config {

        /**
         * 1 gives the solution without a video. 0 when the video failed on the network (error 2),
         * which the game reports as a connection error.
         */
        public int getSolutionMode() {
            // Any other last error gives 1, and so does a missing instance.
            return instance != null && instance.rewarded.getLastError() == 2 ? 0 : 1;
        }
    }

    public static boolean canAskForRating() {
        // Either answer stores the key, so after an accept (1) or a decline (0) the rating prompt
        // is not offered again; the stored value itself is never read.
        return instance != null && !instance.preferences.contains("rating");
    }

    public static void acceptRating() {
        remember("rating", 1);
    }

    public static void declineRating() {
        remember("rating", 0);
    }

    /**
     * True until the user has answered the app reward prompt, except for a day after "Later".
     */
    public static boolean canShowAppReward() {
        // Worked case: "Later" at time T stores T + 86,400,000 ms, so the prompt comes back once
        // the clock reaches that time. With no time stored, the default 0 lets it show at once;
        // any stored answer ends it for good.
        return instance != null && !instance.preferences.contains("appReward")
                && System.currentTimeMillis() >= instance.preferences.getLong("appRewardTime", 0);
    }

    public static void setAppRewardAccepted(boolean accepted) {
        remember("appReward", accepted ? 1 : 0);
    }

    public static void postponeAppReward() {
        if (instance != null) {
            instance.preferences.edit().putLong("appRewardTime", System.currentTimeMillis() + APP_REWARD_DELAY).commit();
        }
    }

    /**
     * Used for the prompt answers; without an instance the answer is dropped, not kept for later.
     */
    private static void remember(String key, int value) {
        if (instance != null) {
            instance.preferences.edit().putInt(key, value).commit();
        }
    }
}
