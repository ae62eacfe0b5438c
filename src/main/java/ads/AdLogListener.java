package ads;

/**
 * Listener for interstitial ad events.
 */
public interface AdLogListener {

    /**
     * Event names are plain strings; no fixed set is defined here.
     */
    public void onEvent(String event);

    public void onEventWithValue(String event, int value);

    public void onError(String error);

}
