package tv.belsario.config.api;

/**
 * The config is not there to read: none was fetched (or it was reset).
 */
public class ConfigDBException extends Exception {

    /**
     * Thrown by ConfigManager getters that need data.items when no config is loaded.
     */
    public ConfigDBException(String message) {
        super(message);
    }
}
