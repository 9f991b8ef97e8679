/*
 * Base class for sync clients: it receives sync messages and passes them on to its own listeners,
 * so one client can be stacked on another. onReceive logs each incoming message and re-emits it to
 * the receivers registered on this client. connect checks for a null config, then only stores the
 * config and the alias. The playback and session command methods only write a log line here. The
 * connection state, alias and config are shared fields that subclasses update and logState prints,
 * and the idle time is derived from the last activity timestamp.
 */
package tv.belsario.sync.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.model.SenderTestResult;
import tv.belsario.model.TrackStatus;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;
import tv.belsario.utils.BelsarioError;

/**
 * Base class for all Sync Clients
 */
public abstract class BaseSyncClient extends SyncMessageEmitter implements SyncMessageEmitter.SyncMessageReceiver {

    //
    // Constants
    //
    public static final String STOP_BY_USER = "stop_by_user";
    public static final String STOP_IMPLICIT = "stop_implicit";

    // Use this to print log messages
    protected final String logTag = "BaseSyncClient";

    /**
     * Set by connect and empty until then; logState cuts it to 20 characters.
     */
    protected String channelAlias = "";
    /**
     * Stays null until connect gets a non-null config, so logState prints an empty channel id
     * before that.
     */
    private SyncChannelConfig channelConfig = null;

    /**
     * Nothing in this class changes it, so subclasses that track the connection assign it
     * themselves.
     */
    protected ConnectionState connectionState = ConnectionState.NOT_CONNECTED;

    /**
     * This class never assigns it, so getConnectionCallback returns null unless a subclass sets
     * it.
     */
    protected IChannelProvider.IChannelStatusCallback connectionCallback = null;

    /**
     * Null means no activity has been recorded, and getIdleTime then returns -1.
     */
    private Date lastActivityTime = null;

    public enum ConnectionState {
        CONNECTING,
        CONNECTED,
        NOT_CONNECTED
    }

    /**
     * Source retention means this only lets lint check that an annotated string is one of the six
     * constants below; it has no runtime effect.
     */
    @StringDef({CONNECTION_FAILURE, APP_UNLAUNCHED, APP_DISCONNECTED, USER_INVOKED_DISCONNECT, WIFI_CHANGED, UNKNOWN_REASON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisconnectReason {
    }

    /**
     * Compare reasons using these constants, because the first three values carry a SCREEN_APP_
     * prefix that their names lack.
     */
    public static final String CONNECTION_FAILURE = "SCREEN_APP_CONNECTION_FAILURE";
    public static final String APP_UNLAUNCHED = "SCREEN_APP_UNLAUNCHED";
    public static final String APP_DISCONNECTED = "SCREEN_APP_DISCONNECTED";
    public static final String USER_INVOKED_DISCONNECT = "USER_INVOKED_DISCONNECT";
    public static final String WIFI_CHANGED = "WIFI_CHANGED";
    public static final String UNKNOWN_REASON = "UNKNOWN_REASON";

    /**
     * Lint-only like DisconnectReason; the stopReason parameter of stop must be STOP_IMPLICIT or
     * STOP_BY_USER.
     */
    @StringDef({STOP_IMPLICIT, STOP_BY_USER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StopReason {
    }

    /**
     * Call this API to connect to start observing commands/events on the remote channel.
     *
     * @param callback Callback to receive success and/or failure of a connection
     */
    public void connect(SyncChannelConfig channelConfig, String belsarioChannelAlias, boolean isReconnect, IChannelProvider.IChannelStatusCallback callback) {

        // Logged before the null check, so a failed call with a null config still appears in the
        // log.
        Logger.d(logTag, String.format("Connect to channel = %s alias = %s", channelConfig, belsarioChannelAlias));

        // A null config is reported to the callback as GENERIC_ERROR and leaves the stored alias
        // and config unchanged. If the callback is also null, the call returns silently.
        if (channelConfig == null) {
            if (null != callback) {
                callback.onConnectionFailure(BelsarioError.newError("GENERIC_ERROR", "Got null channel"));
            }
            return;
        }

        // On this path the base only stores the values and never calls onConnectionSuccess, so a
        // subclass or wrapper must report success.
        this.channelAlias = belsarioChannelAlias;
        this.channelConfig = channelConfig;

    }

    /**
     * Call this API when you are done with this sync client. It will disconnect from the remote channel.
     */
    public void disconnect() {

        // Only logs; connectionState, alias and config keep their values.
        Logger.d(logTag, "DISCONNECT called");

    }

    /**
     * Get connection state
     */
    public ConnectionState getConnectionState() {
        return connectionState;
    }

    // ---------------------- Virtual Player Commands -------------------------

    /**
     * Command to send a sync-message.
     */
    public void send(SyncMessage syncMessage, ICommandCallback callback) {

        // The callback is never invoked here.
        Logger.d(logTag, String.format("SEND called %s", syncMessage));

    }

    // ---------------------- Screen Session Commands -------------------------

    /**
     * Command to launch an applet on the screen
     */
    public void launchApplet(String appUrl) {

        Logger.d(logTag, String.format("LAUNCH_APPLET called %s", appUrl));

    }

    /**
     * Commands to control video.
     */
    public void startAt(SenderTestResult contentInfo, long position) {

        Logger.d(logTag, String.format("START called %s at position %d", contentInfo, position));

    }

    /**
     * stopReason should be STOP_BY_USER or STOP_IMPLICIT, as the annotation requires.
     */
    public void stop(SenderTestResult contentInfo, @StopReason String stopReason) {

        Logger.d(logTag, String.format("STOP called %s with reason %s", contentInfo, stopReason));

    }

    public void start(SenderTestResult contentInfo) {

        Logger.d(logTag, String.format("START called %s", contentInfo));

    }

    public void pause(SenderTestResult contentInfo) {

        Logger.d(logTag, String.format("PAUSE called %s", contentInfo));

    }

    public void seek(SenderTestResult contentInfo, long position) {

        Logger.d(logTag, String.format("SEEK called %s to position %d", contentInfo, position));

    }

    public boolean isLive() {
        // The base client always reports not live; subclasses override this to report otherwise.
        return false;
    }

    public void setActiveTracks(SenderTestResult contentInfo, List<VideoTrackInfo> activeTracks) {
        Logger.d(logTag, "SET ACTIVE TRACKS called");
    }

    public TrackStatus getTrackStatus() {
        Logger.v(logTag, "GET TRACK STATUS called");
        // Returns a new default TrackStatus on each call rather than null.
        return new TrackStatus();
    }

    /**
     * Command to exit the applet
     */
    public void exit(String reasonStr) {

        Logger.d(logTag, "EXIT called - reason: " + reasonStr);

    }

    public void hello(String type) {

        Logger.d(logTag, "HELLO called");

    }

    public void sendEvent(@NonNull String eventName, @NonNull JSONObject eventData) {
        Logger.d(logTag, "SEND EVENT called with name=" + eventName + " and data=" + eventData);
    }

    /**
     * Last active time stamp
     */
    public void setLastActivity(Date lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    /**
     * Milliseconds since the last recorded activity. For example, a last activity time of 1000 and
     * a current time of 6250 gives 5250.
     */
    public long getIdleTime() {

        if (null != lastActivityTime) {
            Date now = new Date();
            long diff = now.getTime() - lastActivityTime.getTime();
            return diff;
        }
        // -1 marks that no activity was ever set, so callers can tell that case from zero idle
        // time.
        return -1;
    }

    //
    // Handling messages
    //
    public void onReceive(SyncMessage message) {

        // Useful for debugging
        logEmittedMessage(message);

        // Re-emitting is what lets receivers added with addReceiver, such as a wrapping
        // ForwardingSyncClient, see messages that arrive at this client.
        emit(message);

    }

    private void logEmittedMessage(SyncMessage message) {

        // %-32s pads the class name on the right to 32 characters after cutting it to 32, so the
        // message column lines up across log lines.
        String emitterValue = String.format(
                "%-32s %s",
                StringUtils.subString(getClass().getSimpleName(), 32),
                message.toString());
        Logger.v(logTag, String.format("[EMIT] %s", emitterValue));

    }

    protected void logState() {
        // Four left-aligned columns of widths 32, 20, 32 and 16, with each value cut to its column
        // width so rows stay aligned. A missing config prints an empty channel id.
        String stateStr = String.format(
                "%-32s %-20s %-32s %-16s",
                StringUtils.subString(getClass().getSimpleName(), 32),
                StringUtils.subString(channelAlias, 20),
                StringUtils.subString((channelConfig != null ? channelConfig.getChannelId() : ""), 32),
                StringUtils.subString(getConnectionState().toString(), 16));
        Logger.d(logTag, stateStr);
    }

    //
    // Getters and Setters
    //
    public IChannelProvider.IChannelStatusCallback getConnectionCallback() {
        return connectionCallback;
    }

    public SyncChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public String getChannelAlias() {
        return channelAlias;
    }

    /**
     * Subclasses supply their channel and may return null.
     */
    @Nullable
    public abstract BaseChannel getChannel();

    public String getChannelId() {

        BaseChannel channel = this.getChannel();

        // Falls back to an empty string, so callers never get null from this method.
        return channel != null ? channel.getChannelID() : "";

    }

}
