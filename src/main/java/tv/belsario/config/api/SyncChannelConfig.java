package tv.belsario.config.api;

import org.json.JSONObject;

/**
 * The sync channel of a TV app: the relay type (e.g. "pubnub"), and either a fixed channel id or
 * the names of the values (colon-separated, e.g. "ext_ip:int_ip") the channel id is made of.
 */
public class SyncChannelConfig {

    private final String type;
    private final String channelId;
    private final String idKeys;

    public SyncChannelConfig(String type, String channelId, String idKeys) {
        this.type = type;
        this.channelId = channelId;
        this.idKeys = idKeys;
    }

    SyncChannelConfig(JSONObject json) {
        // Missing keys become null, not "", so every getter can return null.
        this(json.optString("type", null), json.optString("channelId", null), json.optString("idKeys", null));
    }

    public String getType() {
        return type;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getIdKeys() {
        return idKeys;
    }

    /**
     * Valid: it names a type and a channel id or the keys to make one from.
     */
    public boolean isValid() {
        // Example: type "pubnub" with only idKeys "ext_ip:int_ip" is valid. A type with neither id
        // nor keys is not, and neither is an id with no type.
        return !isEmpty(type) && (!isEmpty(channelId) || !isEmpty(idKeys));
    }

    private static boolean isEmpty(String s) {
        // null and "" count alike as empty.
        return null == s || s.isEmpty();
    }

    @Override
    public String toString() {
        return "SyncChannelConfig{type=" + type + ", channelId=" + channelId + ", idKeys=" + idKeys + "}";
    }
}
