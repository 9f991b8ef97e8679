package tv.belsario.sync.channel.factory;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.implementations.relay.RelayChannel;
import tv.belsario.utils.Logger;

/**
 * Makes the sync channel of a channel config. Every relay type of the config (e.g. "pubnub")
 * goes through the message relay whose address the setting {@value #RELAY_URL_PROPERTY} (a Java
 * system property, e.g. ws://127.0.0.1:8081) gives; unset, the channel fails to connect.
 */
public class SyncChannelFactory {

    private static final String TAG = "SyncChannelFactory";

    public static final String RELAY_URL_PROPERTY = "tv.belsario.sync.url";

    public static BaseChannel create(SyncChannelConfig channelConfig) {
        // Read on every call, so setting the property later affects only channels created
        // afterwards. When it is unset, null is passed on and RelayChannel reports the failure
        // when it connects.
        String relayUrl = System.getProperty(RELAY_URL_PROPERTY);
        Logger.d(TAG, String.format("Creating %s channel %s on relay %s", channelConfig.getType(),
                channelConfig.getChannelId(), relayUrl));
        // The config's type appears only in the log above.
        return new RelayChannel(channelConfig.getChannelId(), relayUrl);
    }
}
