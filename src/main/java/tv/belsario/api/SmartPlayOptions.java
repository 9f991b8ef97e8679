package tv.belsario.api;

/**
 * Options of one smartPlay call.
 */
public class SmartPlayOptions {

    /**
     * The call comes from a tap on a smart notification. Such a call may wait for the config
     * while the SDK is still inactive, if {@link BelsarioOptions} enables the config fetch waiter.
     */
    public boolean isFromSmartNotification = false;
}
