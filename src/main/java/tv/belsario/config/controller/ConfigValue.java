package tv.belsario.config.controller;

/**
 * A value read from the config, which may be missing.
 */
public class ConfigValue<T> {

    private final T value;

    public ConfigValue(T value) {
        this.value = value;
    }

    /**
     * The value, or null when the config does not have it.
     */
    public T getValue() {
        return value;
    }

    public T getValueOrDefault(T defaultValue) {
        // Only null falls back to the default. false, 0 or an empty string are returned as they
        // are.
        return null == value ? defaultValue : value;
    }
}
