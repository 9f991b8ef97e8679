package tv.belsario.config.api;

import org.json.JSONObject;

/**
 * The config's system settings ("systemConfig").
 */
public class SystemConfig {

    private final JSONObject json;

    SystemConfig(JSONObject json) {
        // A null section becomes an empty object, so each getter returns null instead of throwing.
        this.json = null == json ? new JSONObject() : json;
    }

    /**
     * The first LG webOS version that pairs with an 8-digit PIN code (older ones take 6 digits).
     */
    public String getLGWebOSVersionFor8DigitPinCode() {
        // Null when the key is missing. The version comes back as the text the config holds.
        return json.optString("lgWebOSVersionFor8DigitPinCode", null);
    }

    /**
     * The remote key sent to wake an LG webOS TV's screen.
     */
    public String getLGWebOSWakeUpKey() {
        return json.optString("lgWebOSWakeUpKey", null);
    }
}
