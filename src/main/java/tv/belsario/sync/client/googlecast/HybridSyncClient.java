package tv.belsario.sync.client.googlecast;

import tv.belsario.device.controller.client.sync.impl.googlecast.GCCustomChannelClient;
import tv.belsario.devices.client.support.sync.disconnect.app.AppDisconnectionClient;

/**
 * Google Cast for the media, the receiver app's sync channel for the messages: the status comes
 * both from the Cast media channel and from the app's heartbeats.
 */
public class HybridSyncClient extends GCCustomChannelClient implements AppDisconnectionClient {

    public HybridSyncClient() {
    }

    @Override
    public void onStatusUpdated() {
        super.onStatusUpdated();
        // Each Cast media update is also emitted as a media status, after the base class has
        // handled it.
        emitMediaStatus();
    }
}
