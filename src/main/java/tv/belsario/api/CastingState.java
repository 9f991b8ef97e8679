package tv.belsario.api;

/**
 * What the cast icon shows.
 */
public enum CastingState {
    /** The SDK is inactive. */
    DEACTIVATED,
    /** The SDK is active but no TV has been found. */
    UNAVAILABLE,
    /** TVs are found and none is connected. */
    DISCONNECTED,
    /** A TV is being selected, paired, set up or connected. */
    CONNECTING,
    /** A TV is connected. */
    CONNECTED
}
