package tv.belsario.sync.channel.factory;

import java.util.HashMap;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.utils.Logger;

/**
 * Makes sync channel configs, and fills in the channel id of a config that names only the keys
 * it is made of.
 */
public class SyncChannelConfigFactory {

    private static final String TAG = "SyncChannelConfigFactory";

    /**
     * Supplies the values (device id, addresses, app id ...) a channel id is made of.
     */
    public interface ChannelConfigDataProvider {
        HashMap<String, String> getData();
    }

    /**
     * A relay channel whose id is made of the values of the colon-separated keys.
     */
    public static SyncChannelConfig createPubnubChannelConfig(String idKeys) {
        // The channel id stays null here; getEnrichedSyncChannelConfig fills it in from the keys
        // later.
        return new SyncChannelConfig("pubnub", null, idKeys);
    }

    /**
     * The config with its channel id: a config that has one is returned as it is; otherwise the
     * id is the provider's values of its keys, joined by ':' in the keys' order (a missing value
     * counts as empty), e.g. keys "ext_ip:int_ip" give "203.0.113.7:192.168.1.20".
     */
    public SyncChannelConfig getEnrichedSyncChannelConfig(SyncChannelConfig config,
                                                          ChannelConfigDataProvider dataProvider) {
        if (null != config.getChannelId() && !config.getChannelId().isEmpty()) {
            return config;
        }
        HashMap<String, String> data = dataProvider.getData();
        StringBuilder channelId = new StringBuilder();
        // A null key list gives an empty id. String.split drops trailing empty parts but keeps
        // leading ones, so "a::" yields the single key "a", while ":a" yields an empty key before
        // "a" and the id starts with ':'.
        String[] keys = null != config.getIdKeys() ? config.getIdKeys().split(":") : new String[0];
        for (int i = 0; i < keys.length; i++) {
            // Keys are trimmed, so "ext_ip : int_ip" looks up the same values as "ext_ip:int_ip".
            String value = data.get(keys[i].trim());
            channelId.append(i > 0 ? ":" : "").append(null != value ? value : "");
        }
        // A new config is returned; the one passed in is left as it was.
        SyncChannelConfig enriched = new SyncChannelConfig(config.getType(), channelId.toString(), config.getIdKeys());
        Logger.d(TAG, "Enriched channel config " + enriched);
        return enriched;
    }
}
