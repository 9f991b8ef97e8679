package tv.belsario.device.ssdp;

/**
 * The kind of service a device record was found through. The SSDP kinds are the ones the SSDP
 * scanner re-verifies; the mDNS kinds carry the DNS-SD type they are browsed under.
 */
public enum ServiceType {
    /**
     * Stored records hold these names, so renaming one changes how old records read back. UNKNOWN
     * and TEST are neither SSDP kinds nor browsed over mDNS.
     */
    UNKNOWN(false, null),
    TEST(false, null),
    WAN_DEVICE(true, null),
    WIFI_DEVICE(true, null),
    AIRPLAY(false, "_airplay._tcp."),
    DIAL(true, null),
    ECP(true, null),
    GOOGLECAST(false, "_googlecast._tcp."),
    MEDIA_RENDERER(true, null),
    LG_WEBOS(true, null),
    VIZIOCAST(false, "_viziocast._tcp."),
    SONY_SCALAR_WEB_API(true, null),
    SAMSUNG_MSF(false, null),
    SONY_IRCC(true, null),
    UPNP_ROOT(true, null),
    AV_TRANSPORT(true, null),
    CONNECTION_MANAGER(true, null),
    RENDERING_CONTROL(true, null),
    UDAP(false, null);

    /**
     * The DNS-SD service type browsed for this kind, or null when it is not found over mDNS.
     */
    public final String serviceType;

    private final boolean supported;

    /**
     * In this table no kind is both an SSDP kind and an mDNS kind; every supported kind has a null
     * DNS-SD type.
     */
    ServiceType(boolean supported, String serviceType) {
        this.supported = supported;
        this.serviceType = serviceType;
    }

    /**
     * True for the kinds found by an SSDP search, whose records are SsdpDevices.
     */
    public boolean isSupported() {
        return supported;
    }
}
