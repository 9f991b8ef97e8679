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
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.tracks.VideoTrackSelection;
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
 * Base class to be extended by specific client.
 * <p>
 * Base client does nothing except emitting received messages to SyncMessageReceiver
 */
public abstract class BaseSyncClient extends SyncMessageEmitter implements SyncMessageEmitter.SyncMessageReceiver {

    // ----------- STATIC VARS
    protected final String tag = "BaseSyncClient";

    /**
     * Values allowed by SessionAnnotation for the stop reason in stopPlayback.
     */
    public static final String STOP_BY_USER = "stop_by_user";
    public static final String STOP_IMPLICIT = "stop_implicit";

    /**
     * @hide
     */
    @StringDef({
            STOP_BY_USER,
            STOP_IMPLICIT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SessionAnnotation {}


    // ----------- INSTANCE VARS

    protected String alias = "";

    /**
     * Stays null until connect receives a non-null config; logClientState then shows an empty
     * channel id.
     */
    private SyncChannelConfig channelConfig = null;
    protected ConnectionState connectionState = ConnectionState.NOT_CONNECTED;
    protected IChannelProvider.IChannelStatusCallback statusCallback = null;
    private Date lastActivity = null;

    // ----------- LIFECYCLE

    public BaseSyncClient() {
    }

    // ----------- MUST OVERRIDE

    /**
     * Sets the channel {@link SyncChannelConfig} to the sync client
     *
     * @param channelConfig The channel config {@link SyncChannelConfig}
     */
    public void connect(SyncChannelConfig channelConfig, String alias, boolean blocking, IChannelProvider.IChannelStatusCallback callback) {
        Logger.d(tag, String.format("Connect to channel = %s alias = %s", channelConfig, alias));

        // A null config fails through the callback, if one is given, and leaves alias and the
        // earlier config unchanged.
        if (channelConfig == null) {
            if (null != callback) {
                callback.onConnectionFailure(BelsarioError.newError("GENERIC_ERROR", "Got null channel"));
            }
            return;
        }

        // This base version only records alias and config; it does not touch connectionState or
        // statusCallback, and the blocking and callback arguments are unused on success.
        this.alias = alias;
        this.channelConfig = channelConfig;
    }

    /**
     * Get the channel to be connected
     *
     * @return current channel to be connected
     */
    @Nullable
    public abstract BaseChannel getChannel();

    /**
     * get the channelName from the channel
     *
     * @return the current channel Id or else returns empty string if null
     */
    public String getChannelId() {
        BaseChannel channel = this.getChannel();
        // Returns an empty string rather than null when there is no channel, so callers can use
        // the result without a null check.
        if (channel != null) {
            return channel.getChannelID();
        }
        return "";
    }

    /**
     * Base behaviour only logs; subclasses supply the real disconnect, as with the other command
     * methods below.
     */
    public void disconnect() {
        Logger.d(tag, "DISCONNECT called");
    }

    /**
     * Get the connection state see {@link ConnectionState}
     *
     * @return the current connection state
     */
    public ConnectionState getConnectionState() {
        return this.connectionState;
    }

    /**
     * Send message to the sync client
     *
     * @param message The sync message {@link SyncMessage}
     * @param callback The callback
     */
    public void sendMessage(SyncMessage message, ICommandCallback<Boolean> callback) {
        Logger.d(tag, String.format("SEND called %s", message));
    }

    /**
     * Launch the applet
     *
     * @param appId the unique applet id to be launched specified by the client
     */
    public void launchApplet(String appId) {
        Logger.d(tag, String.format("LAUNCH_APPLET called %s", appId));
    }

    /**
     * Start the playback of the media connected to the sync client
     *
     * @param connectedDevice the media instance currently being casted to the sync client
     */
    public void startPlayback(ConnectedDevice connectedDevice) {
        Logger.d(tag, String.format("START called %s", connectedDevice));
    }

    /**
     * Start the playback of the media connected to the sync client
     *
     * @param connectedDevice the media instance currently being casted to the sync client
     * @param pos current position to be start the playback
     */
    public void startPlaybackAt(ConnectedDevice connectedDevice, long pos) {
        Logger.d(tag, String.format("START called %s at position %d", connectedDevice, pos));
    }

    /**
     * Pause the playback of the media connected to the sync client
     *
     * @param connectedDevice the media instance currently being casted to the sync client
     */
    public void pausePlayback(ConnectedDevice connectedDevice) {
        Logger.d(tag, String.format("PAUSE called %s", connectedDevice));
    }

    /**
     * Stops the playback of the media connected to the sync client
     *
     * @param connectedDevice The media instance currently being casted to the sync client
     * @param reason The reason for stopping the playback {@link SessionAnnotation}
     */
    public void stopPlayback(ConnectedDevice connectedDevice, @SessionAnnotation String reason) {
        Logger.d(tag, String.format("STOP called %s with reason %s", connectedDevice, reason));
    }

    /**
     * Exit the current casting media to the sync client
     *
     * @param reason Reason to exit casting media to the sync client
     */
    public void exit(String reason) {
        Logger.d(tag, "EXIT called - reason: " + reason);
    }

    /**
     * Say hello to the sync client
     *
     * @param message greetings from the caller
     */
    public void sayHello(String message) {
        Logger.d(tag, "HELLO called");
    }

    /**
     * Seek the playback of the media at the specified position
     *
     * @param connectedDevice The media instance currently being casted to the sync client
     * @param position current position to be start the seek
     */
    public void seekPlayback(ConnectedDevice connectedDevice, long position) {
        Logger.d(tag, String.format("SEEK called %s to position %d", connectedDevice, position));
    }

    /**
     * Send the event to the sync client
     *
     * @param event The event which needs to be sent to the sync client
     * @param data The data associated to the event
     */
    public void sendEvent(@NonNull String event, @NonNull JSONObject data) {
        Logger.d(tag, "SEND EVENT called" + " with name=" + event + " and data=" + data);
    }

    /**
     * Sets the video tracks which needs to be active
     *
     * @param connectedDevice The media device to be active
     * @param videoTracks The video tracks to be set for the corresponding media
     */
    public void setActiveTracks(ConnectedDevice connectedDevice, List<VideoTrackInfo> videoTracks) {
        Logger.d(tag, "SET ACTIVE TRACKS called");
    }

    // Api for checking the sync channel status
    public boolean isReady() {
        // The base client never reports ready.
        return false;
    }

    // ----------- GET / SET

    public IChannelProvider.IChannelStatusCallback getStatusCallback() {
        return statusCallback;
    }

    public SyncChannelConfig getChannelConfig() { return channelConfig; }

    public String getAlias() {
        return alias;
    }

    public void setLastActivity(Date lastActivity) {
        this.lastActivity = lastActivity;
    }

    // ----------- QUERY

    /**
     * Get the status of the track
     *
     * @return the status of the track connected to the sync client
     */
    public VideoTrackSelection getTrackStatus() {
        Logger.v(tag, "GET TRACK STATUS called");
        // Returns a fresh empty selection on every call; a subclass must override to report actual
        // tracks.
        return new VideoTrackSelection();
    }

    /**
     * Returns -1 until setLastActivity has been given a date; otherwise the milliseconds since
     * then, for example activity 1500 ms ago gives 1500.
     */
    public long getIdleMillis() {
        long idleTime = -1;
        if(null != this.lastActivity) {
            // Can be negative if lastActivity lies in the future.
            idleTime = new Date().getTime() - this.lastActivity.getTime();
        }
        return idleTime;
    }

    // ----------- CONSTANTS
    public static final String REASON_CONNECTION_FAILURE = "SCREEN_APP_CONNECTION_FAILURE";
    public static final String REASON_APP_UNLAUNCHED = "SCREEN_APP_UNLAUNCHED";
    public static final String REASON_APP_DISCONNECTED = "SCREEN_APP_DISCONNECTED";
    public static final String REASON_USER_DISCONNECT = "USER_INVOKED_DISCONNECT";
    public static final String REASON_WIFI_CHANGED = "WIFI_CHANGED";
    public static final String REASON_UNKNOWN = "UNKNOWN_REASON";

    // ----------- MODELS

    public enum ConnectionState {
        CONNECTING,
        CONNECTED,
        NOT_CONNECTED
    }

    /**
     * Source-only annotation restricting strings to the REASON_ constants above.
     */
    @StringDef({
            REASON_CONNECTION_FAILURE,
            REASON_APP_UNLAUNCHED,
            REASON_APP_DISCONNECTED,
            REASON_USER_DISCONNECT,
            REASON_WIFI_CHANGED,
            REASON_UNKNOWN
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetainedAnnotation {}

    // ----------- RECEIVING METHODS
    public void onReceive(SyncMessage msg) {
        // Logs before emitting so the log shows the message even if a receiver throws.
        logEmittedMessage(msg);
        this.emit(msg);
    }

    // ----------- MISC

    private void logEmittedMessage(SyncMessage msg) {
        // Trims the class name to 32 characters so the padded %-32s column stays aligned.
        String tagStr = StringUtils.subString(this.getClass().getSimpleName(), 32);
        String logMsg = String.format("%-32s %s", tagStr, msg.toString());
        Logger.v(tag, String.format("[EMIT] %s", logMsg));
    }

    protected void logClientState() {
        String logTxt = "";
        // Fixed-width columns of 32, 20, 32 and 16 characters; each value is trimmed to its column
        // width first so rows line up in the log.
        logTxt = String.format("%-32s %-20s %-32s %-16s",
                StringUtils.subString(this.getClass().getSimpleName(), 32),
                StringUtils.subString(this.alias, 20),
                StringUtils.subString(this.channelConfig != null ? this.channelConfig.getChannelId() : "", 32),
                StringUtils.subString(this.getConnectionState().toString(), 16));
        Logger.d(tag, logTxt);
    }

}
