package ads;

/**
 * Listener for banner ad events.
 */
public interface AdEventListener {

    /**
     * Each callback is given the ad unit id.
     */
    public void onLoaded(String adUnitId);

    public void onFailedToLoad(String adUnitId, int error);

    public void onError(String adUnitId);

}
