package com.amazon.whisperplay.discovery;

/**
 * A criterion of a discovery {@link Filter}. Its values travel to the discovery service as one
 * comma-separated string under the key's name.
 */
public final class FilterKey {
    /** The service id to find (one value). */
    public static final FilterKey SERVICE_IDENTIFIER = new FilterKey("serviceIdentifier");
    /** Only these communication channels (e.g. "inet"), in order of preference. */
    public static final FilterKey COMMUNICATION_CHANNELS = new FilterKey("channels");
    /** "ACCOUNT" for devices of the same account, "HOUSEHOLD" for the same household. */
    public static final FilterKey ACCOUNT = new FilterKey("account");
    /** Transports to search actively for a limited time (e.g. "cloud"). */
    public static final FilterKey ACTIVE_TRANSPORTS = new FilterKey("activeTransports");
    /** "true" for a search that completes ({@code refreshComplete}) instead of running on. */
    public static final FilterKey TIMED_SEARCH = new FilterKey("timedSearch");
    /** "true" to search the active transports only, without the passive search. */
    public static final FilterKey ACTIVE_SEARCH_ONLY = new FilterKey("activeSearchOnly");

    /**
     * Values are joined with this separator and nothing else; no spaces are added around it.
     */
    private static final String SEPARATOR = ",";

    private final String name;

    /**
     * Private, so these six constants are the only keys and can be compared by identity.
     */
    private FilterKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * An empty iterable gives "", one value gives that value alone, and ["inet", "cloud"] gives
     * "inet,cloud".
     */
    public String valueToString(Iterable<String> values) {
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            if (text.length() > 0) {
                text.append(SEPARATOR);
            }
            text.append(value);
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return name;
    }
}
