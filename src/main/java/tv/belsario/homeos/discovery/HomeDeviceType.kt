package tv.belsario.homeos.discovery

/**
 * The kind of a home device: the SDK's screen device types by name; any other name is UNKNOWN.
 */
enum class HomeDeviceType {
    /**
     * Entry names must stay equal to the SDK's device type names, because ofValue matches them
     * exactly, case included.
     */
    ANDROID,
    APPLETV,
    ROKU,
    FIRETV,
    CHROMECAST,
    LG_NETCAST,
    LG_WEBOS,
    VIZIO_SMARTCAST,
    VIZIO,
    SONYTV_2014,
    SONY_ANDROID_TV,
    VERIZON_STREAM_TV,
    SONY_BDP,
    SAMSUNGTV_SMART,
    SAMSUNGTV_TIZEN,
    XBOX_ONE,
    UNKNOWN;

    companion object {
        /** The type of the given device type name, UNKNOWN if none matches. */
        fun ofValue(value: String?): HomeDeviceType = entries.firstOrNull { it.name == value } ?: UNKNOWN
    }
}
