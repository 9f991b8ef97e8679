package tv.belsario.config.api;

/**
 * What the cloud config allows the SDK to do for the app: ACTIVE runs it, INACTIVE keeps it off.
 */
public enum SDKMode {
    ACTIVE,
    INACTIVE;

    /**
     * The mode named in the config (case ignored); anything else is INACTIVE.
     */
    static SDKMode fromConfig(String name) {
        // A null or unknown name gives INACTIVE, since equalsIgnoreCase returns false for null.
        return ACTIVE.name().equalsIgnoreCase(name) ? ACTIVE : INACTIVE;
    }
}
