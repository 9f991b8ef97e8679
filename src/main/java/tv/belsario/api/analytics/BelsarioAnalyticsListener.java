package tv.belsario.api.analytics;

/**
 * Hears the SDK's analytics events (cards shown).
 */
public interface BelsarioAnalyticsListener {

    /**
     * Gets the event type together with its payload, which may be any object.
     */
    void onAnalyticsEvent(BelsarioAnalyticsManager.VZBAnalyticsEventType eventType, Object data);
}
