package tv.belsario.devices.connection.mode;

/**
 * Singleton that the SDK's init creates ("bootstraps"). No caller reads anything from it yet:
 * the SDK mode itself is kept by BelsarioContext and persisted by PreferenceStorage.
 */
public class ModeStore {

    private static ModeStore instance;

    private ModeStore() {
    }

    /**
     * Lazy singleton; the method is synchronized so that concurrent first calls create only one
     * instance.
     */
    public static synchronized ModeStore getInstance() {
        if (null == instance) {
            instance = new ModeStore();
        }
        return instance;
    }
}
