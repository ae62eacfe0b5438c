package ads;

/**
 * Listener for custom ad events.
 */
public interface AdTrackingListener {

    public void onEvent(String event);

    public void onEventWithValue(String event, int value);

    /**
     * Carries a string payload and an integer value with the event name.
     */
    public void onEventWithData(String event, String data, int value);

    public void onError(String error);

}
