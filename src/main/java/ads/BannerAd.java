package ads;

import android.view.View;
import app.ui.theme.Size;

/**
 * Banner ad.
 */
public interface BannerAd {

    /**
     * Supported ad sizes
     */
    Size[] SIZES = {
            new Size(728, 90),  //Leaderboard
            new Size(468, 60),  //Banner
            new Size(320, 50)
    };

    /**
     * Tells the ad to begin loading.
     */
    public void load();

    /**
     * Sets an ad event listener for this ad
     *
     * @param listener Ad Event listener
     */
    public void setListener(AdEventListener listener);

    /**
     * Sets whether the ad may be personalized
     *
     * @param personalized true when the ad may be personalized
     */
    public void setPersonalized(boolean personalized);

    /**
     * Returns the index of the banner's size in SIZES.
     *
     * @return the size index
     */
    public int getSizeIndex();

    /**
     * The view used to show the ad
     *
     * @return the banner view
     */
    public View getView();

    /**
     * Pauses the ad
     */
    public void pause();

    /**
     * Resumes the ad
     */
    public void resume();
}
