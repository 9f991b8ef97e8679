package tv.belsario.storage.device;

/**
 * Holds the SDK's one connection-state manager. It is the auto-reconnect manager, which checks
 * the auto-reconnect setting at each step, so the setting may still come with the config after
 * the manager is made.
 */
public class DeviceManager2 {

    private static DeviceStateManager instance;

    public static synchronized void initialize() {
        if (null == instance) {
            instance = new AutoReconnectStateManager();
        }
    }

    /**
     * The manager is created on first use, so callers need not call initialize first. Both methods
     * lock on the class.
     */
    public static synchronized DeviceStateManager getInstance() {
        initialize();
        return instance;
    }
}
