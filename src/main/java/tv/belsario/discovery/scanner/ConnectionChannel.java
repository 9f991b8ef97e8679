package tv.belsario.discovery.scanner;

/**
 * The channel a scanner finds devices through; DiscoveryManager keeps one scanner per channel.
 */
public enum ConnectionChannel {
    /**
     * TEST is the channel TestScanner is built with.
     */
    TEST,
    SSDP,
    MSF,
    GCAST,
    MDNS
}
