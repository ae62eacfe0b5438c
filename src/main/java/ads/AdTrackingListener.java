package ads;

/**
 * Listener for custom ad events.
 */
public interface AdTrackingListener {

    public void onLoaded(String adUnitId);

    public void onFailedToLoad(String adUnitId, int error);

    /**
     * Carries the reward's type and amount with the ad unit id.
     */
    public void onRewarded(String adUnitId, String type, int amount);

    public void onClosed(String adUnitId);

}
