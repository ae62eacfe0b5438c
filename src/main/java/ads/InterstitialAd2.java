package ads;

import android.view.View;

/**
 * Interstitial ad.
 */
public interface InterstitialAd2 {

    /**
     * Tells the ad to begin loading.
     */
    public void load();

    /**
     * Loads the ad after the given delay.
     *
     * @param view view that the delayed load is posted to
     */
    public void loadLater(View view, long delay);

    /**
     * Sets the ad to auto play or not
     *
     * @param autoPlay true when ad is to auto play, false otherwise
     */
    public void setAutoPlay(boolean autoPlay);

    /**
     * Sets an ad event listener for this ad
     *
     * @param listener Ad Event listener
     */
    public void setListener(AdLogListener listener);

    /**
     * Sets the sound volume of the ad
     */
    public void setVolume(float volume, boolean muted);

    /**
     * Gets the ad unit id
     *
     * @return the ad unit id
     */
    public String getAdUnitId();

    /**
     * Whether or not the ad is loaded
     *
     * @return True when ad is loaded, false otherwise
     */
    public boolean isLoaded();

    /**
     * Shows this ad if it was previously loaded.
     */
    public void show();
}
