package tv.belsario.config.api;

/**
 * Which of the config service's environments the config comes from.
 */
public enum URLMode {
    PRODUCTION("production"),
    STAGING("staging");

    /**
     * The environment's name in lowercase, set per constant and apart from name().
     */
    final String path;

    URLMode(String path) {
        this.path = path;
    }
}
