/*
 * Extends the forwarding client so that connection success is reported only after the player state
 * has received a message, and so that readiness comes from that state rather than from the link.
 * init creates a SyncMessageState and registers it as a receiver. connect, startPlaybackAt and
 * disconnect reset it together with the connectedNotified flag, so each new session or playback
 * start waits for fresh data. Success is signalled from the wrapped callback if a message has
 * already arrived, or otherwise from onReceive on the first message afterwards.
 */
package tv.belsario.sync.client.state;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.client.forward.ForwardingSyncClient;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.tracks.VideoTrackSelection;
import tv.belsario.utils.BelsarioError;

/**
 * Sync client extension that tracks the remote player state and reports
 * readiness from it.
 *
 */

public class PlayerSyncClient extends ForwardingSyncClient {


    /**
     * Created in init, not in a field initialiser, because init runs during the super
     * constructor.
     */
    private SyncMessageState state;
    /**
     * Keeps success from being reported twice between resets, since both the link callback and
     * onReceive can trigger it.
     */
    private boolean connectedNotified;

    public PlayerSyncClient(BaseSyncClient aClient) {
        super(aClient);
    }

    @Override
    protected void init() {
        state = new SyncMessageState();
        connectedNotified = false;

        addReceiver(state);
    }

    @Override
    public void connect(SyncChannelConfig aChannelConfig, String anAlias, boolean isScanned, IChannelProvider.IChannelStatusCallback aStatusCallback) {
        state.reset();
        connectedNotified = false;
        // Stored so that onReceive can report success later, after connect has returned.
        statusCallback = aStatusCallback;

        // Failure and disconnection pass straight through; only success is held back until
        // state.received is true.
        delegate.connect(aChannelConfig, anAlias, isScanned, new IChannelProvider.IChannelStatusCallback() {
            @Override
            public void onConnectionSuccess() {
                if (state.received && !connectedNotified) {
                    aStatusCallback.onConnectionSuccess();
                    connectedNotified = true;
                }
            }

            @Override
            public void onConnectionFailure(BelsarioError error) {
                aStatusCallback.onConnectionFailure(error);
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                aStatusCallback.onDisconnection(error);
            }
        });
    }

    @Override
    public void startPlaybackAt(ConnectedDevice aConnectedDevice, long aPlaybackPosition) {
        super.startPlaybackAt(aConnectedDevice, aPlaybackPosition);

        // The reset comes after forwarding, so isReady reads false until the next message updates
        // the state.
        state.reset();
        connectedNotified = false;
    }

    @Override
    public void disconnect() {
        super.disconnect();

        state.reset();
        connectedNotified = false;
    }

    @Override
    public void onReceive(SyncMessage aMessage) {
        super.onReceive(aMessage);

        if (!connectedNotified && state.received) {
            statusCallback.onConnectionSuccess();
            connectedNotified = true;
        }
    }

    @Override
    public boolean isReady() {
        // Ready means the last hello or status message reported a video in progress, not that the
        // link is up.
        return state.videoInProgress;
    }

    @Override
    public VideoTrackSelection getTrackStatus() {
        // We have the latest status right away
        return getState().closedCaptions;
    }

    public SyncMessageState getState() {
        return state;
    }

}
