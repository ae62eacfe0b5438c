package ads;

/**
 * Listener for interstitial ad events.
 */
public interface AdLogListener {

    /**
     * Each callback is given the ad unit id.
     */
    public void onLoaded(String adUnitId);

    public void onFailedToLoad(String adUnitId, int error);

    public void onClosed(String adUnitId);

}
