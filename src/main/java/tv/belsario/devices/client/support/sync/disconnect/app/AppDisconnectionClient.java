package tv.belsario.devices.client.support.sync.disconnect.app;

/**
 * Marks a sync client bound to a screen app session that can end under it (a Cast receiver app
 * with a relay channel): its controller gets the disconnection extension, which checks both the
 * app and the channel.
 */
public interface AppDisconnectionClient {
}
