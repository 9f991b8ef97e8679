package tv.belsario.device.info;

/**
 * Reachability of one device record: answering, being re-checked, not answering, or gone.
 */
public enum RouteStatus {
    ON("ON"),
    VERIFYING("VER"),
    OFF("OFF"),
    INVALID("INV");

    /**
     * At most three characters, so each value fits the "%-3s" status column of the table rows.
     */
    private final String shortString;

    RouteStatus(String shortString) {
        this.shortString = shortString;
    }

    /**
     * At most three characters, for the status column of the device tables.
     */
    public String toShortString() {
        return shortString;
    }
}
