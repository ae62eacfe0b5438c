package ads;

import android.view.View;

/**
 * Custom ad.
 */
public interface AdController {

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
     * Sets the callback told whether the next showing granted a reward.
     *
     * @param listener the reward callback
     */
    public void setListener(OnMuteChangedListener listener);

    /**
     * Sets whether the ad may be personalized
     *
     * @param personalized true when the ad may be personalized
     */
    public void setPersonalized(boolean personalized);

    /**
     * Sets the sound volume of the ad
     */
    public void setVolume(float volume, boolean muted);

    /**
     * Sets the ad callbacks
     *
     * @param callbacks the new ad callbacks
     */
    public void setCallback(AdTrackingListener callbacks);

    /**
     * Returns the result of the last load request
     *
     * @return the result of the last load request
     */
    public int getLastError();

    /**
     * Whether or not the ad is loaded
     *
     * @return TRUE when the ad is loaded, FALSE otherwise
     */
    public boolean isLoaded();

    /**
     * Shows this ad if it was previously loaded.
     */
    public void show();

    /**
     * Interface definition for a callback to be invoked when a shown ad closes
     */
    public static interface OnMuteChangedListener {
        /**
         * Called when the shown ad closes, with true when it granted a reward. It is registered
         * through setListener, separately from the callbacks given to setCallback.
         */
        public void onRewardResult(boolean rewarded);
    }

}
