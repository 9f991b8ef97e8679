/*
 * Wraps another BaseSyncClient and by default passes every call through to it, so subclasses can
 * change only the behaviour they need. The constructor registers this wrapper as a receiver on the
 * delegate. Messages the delegate emits then go through allowReceive before being re-emitted to
 * this wrapper's own receivers. Outgoing playback commands first ask an allow hook that a subclass
 * can override to drop them. Wrappers can nest, and getRootClient and logChain walk inward to the
 * innermost client.
 */
package tv.belsario.sync.client.forward;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.tracks.VideoTrackSelection;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * An extendable synchronization client
 */
public class ForwardingSyncClient extends BaseSyncClient {

    /**
     * The next client inward in the chain. It is set once, in the constructor, and is not final,
     * so subclasses can read it directly.
     */
    protected BaseSyncClient delegate;

    public ForwardingSyncClient(BaseSyncClient delegate) {
        this.delegate = delegate;
        // This registration routes the delegate's incoming messages into onReceive below; without
        // it the wrapper would see no messages.
        this.delegate.addReceiver(this);
        // init runs inside this constructor, before a subclass's field initializers and
        // constructor body, so a subclass field with an explicit initializer would overwrite what
        // init sets.
        init();
    }


    /**
     * Recurses through nested wrappers to the first delegate that is not a ForwardingSyncClient.
     * For example, if A wraps B and B wraps base client C, the result is C.
     */
    public BaseSyncClient getRootClient() {
        if (delegate instanceof ForwardingSyncClient) {
            return ((ForwardingSyncClient) delegate).getRootClient();
        } else {
            return delegate;
        }
    }

    /**
     * Logs this wrapper first, then each nested extension inward, and ends with a [Sync Base] line
     * for the innermost client.
     */
    public void logChain() {
        Logger.v(tag, String.format("[Sync Extension] %s", getClass().getSimpleName()));
        if (delegate instanceof ForwardingSyncClient) {
            ((ForwardingSyncClient) delegate).logChain();
        } else {
            Logger.v(tag, String.format("[Sync Base] %s", delegate.getClass().getSimpleName()));
        }
    }

    /**
     * Empty by default; subclasses override it to set defaults that must exist before the
     * constructor returns.
     */
    protected void init() {

    }


    /*
        // ---------------------- Belsario - platform sync extension client -------------------------
    */

    @Override
    public void connect(SyncChannelConfig channelConfig, String belsarioChannelAlias, boolean isReconnect, IChannelProvider.IChannelStatusCallback callback) {
        // The caller's callback is passed on unchanged, so the delegate reports straight to the
        // caller.
        delegate.connect(channelConfig, belsarioChannelAlias, isReconnect, callback);
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public ConnectionState getConnectionState() {
        // Reports the delegate's state, not this wrapper's own connectionState field.
        return delegate.getConnectionState();
    }

    /*
        // ---------------------- Virtual Player Commands -------------------------
    */

    @Override
    public void sendMessage(SyncMessage syncMessage, ICommandCallback callback) {
        delegate.sendMessage(syncMessage, callback);
    }

    /*
        // ---------------------- Screen Session Commands -------------------------
    */

    @Override
    public void launchApplet(String appUrl) {
        delegate.launchApplet(appUrl);
    }

    /**
     * Every allow hook returns true by default. A subclass that returns false drops the command
     * silently, and the caller gets no notice.
     */
    protected boolean allowStart(ConnectedDevice contentInfo, long position) {
        return true;
    }

    @Override
    public void startPlaybackAt(ConnectedDevice contentInfo, long position) {
        if (allowStart(contentInfo, position)) {
            delegate.startPlaybackAt(contentInfo, position);
        }
    }

    /**
     * This overload guards startPlayback only; overriding the positioned allowStart does not
     * affect it.
     */
    protected boolean allowStart(ConnectedDevice contentInfo) {
        return true;
    }

    @Override
    public void startPlayback(ConnectedDevice contentInfo) {
        if (allowStart(contentInfo)) {
            delegate.startPlayback(contentInfo);
        }
    }

    protected boolean allowPause(ConnectedDevice contentInfo) {
        return true;
    }

    @Override
    public void pausePlayback(ConnectedDevice contentInfo) {
        if (allowPause(contentInfo)) {
            delegate.pausePlayback(contentInfo);
        }
    }

    protected boolean allowSeek(ConnectedDevice contentInfo, long position) {
        return true;
    }

    @Override
    public void seekPlayback(ConnectedDevice contentInfo, long position) {
        if (allowSeek(contentInfo, position)) {
            delegate.seekPlayback(contentInfo, position);
        }
    }

    /**
     * stopReason is handed to the hook unchanged, so an override can decide based on why playback
     * is stopping.
     */
    protected boolean allowStop(ConnectedDevice contentInfo, @SessionAnnotation String stopReason) {
        return true;
    }

    @Override
    public void stopPlayback(ConnectedDevice contentInfo, @SessionAnnotation String stopReason) {
        if (allowStop(contentInfo, stopReason)) {
            delegate.stopPlayback(contentInfo, stopReason);
        }
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    /**
     * Track, lifecycle and getter calls from here on are forwarded without any allow hook, so to
     * intercept them a subclass must override the method itself.
     */
    @Override
    public void setActiveTracks(ConnectedDevice contentInfo, List<VideoTrackInfo> activeTracks) {
        delegate.setActiveTracks(contentInfo, activeTracks);
    }

    @Override
    public VideoTrackSelection getTrackStatus() {
        return delegate.getTrackStatus();
    }

    /*
        // ---------------------- App lifecycle Commands -------------------------
    */

    /**
     * Command to exit the applet
     */
    @Override
    public void exit(String reasonStr) {
        delegate.exit(reasonStr);
    }

    @Override
    public void sayHello(String type) {
        delegate.sayHello(type);
    }

    @Override
    public void sendEvent(@NonNull String eventName, @NonNull JSONObject eventData) {
        delegate.sendEvent(eventName, eventData);
    }

    @Override
    public long getIdleMillis() {
        // Both reading and setting activity go to the delegate, so the whole chain shares the
        // delegate's timestamp.
        return delegate.getIdleMillis();
    }

    @Override
    public void setLastActivity(Date lastActivityTime) {
        delegate.setLastActivity(lastActivityTime);
    }

    /**
     * Filter for received messages; return false to drop the message.
     */
    protected boolean allowReceive(SyncMessage message) {
        return true;
    }

    //
    // Handling messages
    //

    @Override
    public void onReceive(SyncMessage message) {

        // A rejected message stops here. It is neither logged nor re-emitted, so receivers of this
        // wrapper never see it.
        if (allowReceive(message)) {
            super.onReceive(message);
        }

    }


    /*
            Other getters and setters
     */

    @Override
    public IChannelProvider.IChannelStatusCallback getStatusCallback() {
        // These getters answer from the delegate rather than from the fields this wrapper
        // inherits.
        return delegate.getStatusCallback();
    }

    @Override
    public SyncChannelConfig getChannelConfig() {
        return delegate.getChannelConfig();
    }

    @Override
    public BaseChannel getChannel() {
        return delegate.getChannel();
    }

    @Override
    public String getChannelId() {
        return delegate.getChannelId();
    }

    @Override
    public String getAlias() {
        return delegate.getAlias();
    }
}
