package tv.belsario.config.api;

/**
 * The kind of app the SDK launches on a TV: a plain receiver, or a receiver that hosts applets
 * (the host app's own TV app runs inside it).
 */
public enum TargetAppType {
    RECEIVER,
    RECEIVER_WITH_APPLETS;

    static TargetAppType fromConfig(String name) {
        // Null, "" and any other name give RECEIVER, and case is ignored.
        return RECEIVER_WITH_APPLETS.name().equalsIgnoreCase(name) ? RECEIVER_WITH_APPLETS : RECEIVER;
    }
}
