package ads;

/**
 * Listener for interstitial ad events.
 */
public interface AdLogListener {

    /**
     * Event names are plain strings; no fixed set is defined here.
     */
    public void onLog(String event);

    public void onLogValue(String event, int value);

    public void onWarn(String error);

}
