/*
 * Wraps another sync client and forwards its overridden connectivity, command, session and getter
 * calls to it, so extensions can be stacked into a chain whose innermost link is a plain
 * BaseSyncClient. The constructor registers the wrapper as a receiver of the wrapped client's
 * messages, and incoming messages then pass through this layer's onReceive. Playback commands pass
 * through protected should* hooks that default to true. A subclass returns false from a hook to
 * swallow a command before it reaches the inner client, and shouldReceive does the same for
 * incoming messages. getRootClient and logClientChain walk the chain recursively from the
 * outermost layer inwards.
 */
package tv.belsario.sync.client.wrapper;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.tracks.VideoTrackSelection;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Base of all SyncClient extensions.
 */

public class ForwardingSyncClient extends BaseSyncClient {


    /**
     * Inner client that each forwarded call goes to; it may itself be a ForwardingSyncClient. It
     * is public only so tests can reach it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public BaseSyncClient wrapped;

    public ForwardingSyncClient(BaseSyncClient aSyncClient) {
        wrapped = aSyncClient;

        // Registering before setup() means the layer is already attached to the inner client when
        // subclass setup code runs. Because setup() is called from this constructor, a subclass
        // override runs before the subclass's own field initialisers and constructor body, so it
        // must not rely on them.
        wrapped.addReceiver(this);
        setup();
    }

    /**
     * Follows wrapped recursively until it reaches a client that is not a ForwardingSyncClient.
     * For A wrapping B wrapping base C, A.getRootClient() returns C.
     */
    public BaseSyncClient getRootClient() {
        if (wrapped instanceof ForwardingSyncClient) {
            return ((ForwardingSyncClient)wrapped).getRootClient();
        } else {
            return wrapped;
        }
    }

    /**
     * Logs this layer's class name and then recurses inward, so the log lists layers outermost
     * first and ends with a [Sync Base] line for the root client.
     */
    public void logClientChain() {
        Logger.v("BaseSyncClient", String.format("[Sync Extension] %s", getClass().getSimpleName()));
        if (wrapped instanceof ForwardingSyncClient) {
            ((ForwardingSyncClient)wrapped).logClientChain();
        } else {
            Logger.v("BaseSyncClient", String.format("[Sync Base] %s", wrapped.getClass().getSimpleName()));
        }
    }

    /**
     * Empty by default; an override runs inside the base constructor, after wrapped is set and
     * registered.
     */
    protected void setup() {

    }

    //**************************************************************************
    //
    //region : Connectivity
    //
    //**************************************************************************

    @Override
    public void connect(SyncChannelConfig aChannelConfig, String anAlias, boolean isScanned, IChannelProvider.IChannelStatusCallback aStatusCallback) {
        wrapped.connect(aChannelConfig, anAlias, isScanned, aStatusCallback);
    }

    @Override
    public void disconnect() {
        wrapped.disconnect();
    }

    @Override
    public ConnectionState getConnectionState() {
        return wrapped.getConnectionState();
    }

    //**************************************************************************
    //
    //endregion : Connectivity
    //
    //**************************************************************************

    //**************************************************************************
    //
    //region : Commands
    //
    //**************************************************************************

    @Override
    public void sendMessage(SyncMessage aMessage, ICommandCallback aCommandCallback) {
        wrapped.sendMessage(aMessage, aCommandCallback);
    }

    @Override
    public void launchApplet(String anAppletURL) {
        wrapped.launchApplet(anAppletURL);
    }

    /**
     * The default veto hooks return true, so a plain wrapper passes every playback command
     * through. A subclass overrides one to return false, and the command is then dropped silently
     * with no call reaching wrapped.
     */
    protected boolean shouldStartPlaybackAt(ConnectedDevice aVideo, long aPlaybackPosition) {
        return true;
    }

    @Override
    public void startPlaybackAt(ConnectedDevice aVideo, long aPlaybackPosition) {
        if (shouldStartPlaybackAt(aVideo, aPlaybackPosition)) {
            wrapped.startPlaybackAt(aVideo, aPlaybackPosition);
        }
    }

    protected boolean shouldStartPlayback(ConnectedDevice aVideo) {
        return true;
    }

    @Override
    public void startPlayback(ConnectedDevice aVideo) {
        if (shouldStartPlayback(aVideo)) {
            wrapped.startPlayback(aVideo);
        }
    }

    protected boolean shouldPausePlayback(ConnectedDevice aVideo) {
        return true;
    }

    @Override
    public void pausePlayback(ConnectedDevice aVideo) {
        if (shouldPausePlayback(aVideo)) {
            wrapped.pausePlayback(aVideo);
        }
    }

    protected boolean shouldSeekPlayback(ConnectedDevice aVideo, long position) {
        return true;
    }

    @Override
    public void seekPlayback(ConnectedDevice aVideo, long position) {
        if (shouldSeekPlayback(aVideo, position)) {
            wrapped.seekPlayback(aVideo, position);
        }
    }

    protected boolean shouldStopPlayback(ConnectedDevice aVideo, String aReason) {
        return true;
    }

    @Override
    public void stopPlayback(ConnectedDevice aVideo, String aReason) {
        if (shouldStopPlayback(aVideo, aReason)) {
            wrapped.stopPlayback(aVideo, aReason);
        }
    }

    @Override
    public boolean isReady() {
        return wrapped.isReady();
    }

    @Override
    public void setActiveTracks(ConnectedDevice aVideo, List<VideoTrackInfo> tracks) {
        wrapped.setActiveTracks(aVideo, tracks);
    }

    @Override
    public VideoTrackSelection getTrackStatus() {
        return wrapped.getTrackStatus();
    }

    @Override
    public void exit(String aReason) {
        wrapped.exit(aReason);
    }

    //**************************************************************************
    //
    //endregion : Commands
    //
    //**************************************************************************

    //**************************************************************************
    //
    //region : Session messages
    //
    //**************************************************************************

    @Override
    public void sayHello(String anAppInfo) {
        wrapped.sayHello(anAppInfo);
    }

    @Override
    public void sendEvent(@NonNull String anEventType, @NonNull JSONObject anEventPayload) {
        wrapped.sendEvent(anEventType, anEventPayload);
    }

    //**************************************************************************
    //
    //endregion : Session messages
    //
    //**************************************************************************

    //**************************************************************************
    //
    //region : Handling activity & messages
    //
    //**************************************************************************

    @Override
    public long getIdleMillis() {
        return wrapped.getIdleMillis();
    }

    @Override
    public void setLastActivity(Date lastActivity) {
        wrapped.setLastActivity(lastActivity);
    }

    /**
     * Returning false stops the message at this layer: super.onReceive is skipped for it.
     */
    protected boolean shouldReceive(SyncMessage aMessage) {
        return true;
    }

    @Override
    public void onReceive(SyncMessage aMessage) {
        if (shouldReceive(aMessage)) {
            super.onReceive(aMessage);
        }
    }

    //**************************************************************************
    //
    //endregion : Handling activity & messages
    //
    //**************************************************************************

    //**************************************************************************
    //
    //region : Getters / Setters
    //
    //**************************************************************************

    @Override
    public IChannelProvider.IChannelStatusCallback getStatusCallback() {
        // These getters read from wrapped, so config, channel, channel id, alias and status
        // callback come from the inner client rather than being stored per layer.
        return wrapped.getStatusCallback();
    }

    @Override
    public SyncChannelConfig getChannelConfig() {
        return wrapped.getChannelConfig();
    }

    @Override
    public BaseChannel getChannel() {
        return wrapped.getChannel();
    }

    @Override
    public String getChannelId() {
        return wrapped.getChannelId();
    }

    @Override
    public String getAlias() {
        return wrapped.getAlias();
    }

    //**************************************************************************
    //
    //endregion : Getters / Setters
    //
    //**************************************************************************
}
