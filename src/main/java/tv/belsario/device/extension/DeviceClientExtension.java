/*
 * Wraps another SyncDeviceController and forwards each call to it, so subclasses can change chosen
 * calls and still reach the wrapped controller through super. Most forwards first log, at verbose
 * level, the calling class's simple name and a label. The volume, track, channel-event and
 * messaging calls and some state queries forward without logging. The wrapper gives its base class
 * the delegate's deviceInfo, and toString and getDeviceSession return the delegate's values, so
 * the wrapper shows as the wrapped device in logs and metrics. Wrappers can be stacked, because
 * each delegate is itself a SyncDeviceController.
 */
package tv.belsario.device.extension;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.tracks.VideoTrackSelection;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.controller.LaunchListener;
import tv.belsario.device.controller.ProgressListener;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.devices.control.RemoteKey;
import tv.belsario.devices.control.client.base.ChannelEvent;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Default device client extension that logs and forwards every call to the wrapped device client.
 * Subclasses override the calls they need to change.
 */
public class DeviceClientExtension extends SyncDeviceController {

    private final String TAG = "DeviceClientExtension";

    /**
     * The controller every call is forwarded to. It is public only for tests; the annotation marks
     * it protected for other code.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public SyncDeviceController delegate;

    // *********************************************************************************************
    // Initialization
    // *********************************************************************************************

    public DeviceClientExtension(SyncDeviceController delegate) {
        // delegate must not be null, since its deviceInfo is read here before the field is
        // assigned.
        super(delegate.deviceInfo);

        // The field is set before setup runs, so a setup override can use the delegate. A
        // subclass's own field initializers have not yet run at that point, because Java finishes
        // this constructor first.
        this.delegate = delegate;

        // Override this via a subclass to provide additional state.
        setup();
    }

    // Template method to be optionally overridden
    protected void setup() {};

    // *********************************************************************************************
    // Device client interface overrides
    // *********************************************************************************************

    @Override
    public boolean isPairingRequired() {
        // The log labels often differ from the method names; here isPairingRequired logs
        // requiresPairing, and launchApp below logs isAppRunning. Search the logs by label.
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "requiresPairing"));
        return delegate.isPairingRequired();
    }

    @Override
    public int getDefaultPinLength() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "getNumberOfPairingDigits"));
        return delegate.getDefaultPinLength();
    }

    @Override
    public void checkPairing(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "checkPairing"));
        delegate.checkPairing(callback);
    }

    @Override
    public void confirmPairing(String code, ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "confirmPairing"));
        delegate.confirmPairing(code, callback);
    }

    @Override
    public int getAppCheckLevel() {
        Logger.v(TAG, String.format("%s: %s",
                this.getClass().getSimpleName(),
                "getResponsivenessCheckLevel"));
        return delegate.getAppCheckLevel();
    }

    @Override
    public void launchApp(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "isAppRunning"));
        delegate.launchApp(callback);
    }

    @Override
    public void connect(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "connect"));
        delegate.connect(callback);
    }

    @Override
    public void isAppActive(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "isAnyAppRunning"));
        delegate.isAppActive(callback);
    }

    @Override
    public boolean isAppInstallRequired() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "requiresAppInstall"));
        return delegate.isAppInstallRequired();
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "isAppInstalled"));
        // The callback goes through noteAppInstalled before the delegate receives it, the same as
        // in updateAndCheckAppInstalled.
        delegate.checkAppInstalled(noteAppInstalled(callback));
    }

    @Override
    public void updateAndCheckAppInstalled(String appId, String dialName, ICommandCallback<Boolean> callback) {
        // The log text says isAppInstalled even though this is updateAndCheckAppInstalled, so the calls
        // look alike in logs.
        Logger.v(TAG, String.format("%s: isAppInstalled %s", this.getClass().getSimpleName(), appId));
        delegate.updateAndCheckAppInstalled(appId, dialName, noteAppInstalled(callback));
    }

    @Override
    public boolean canLaunchAppStore() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "canLaunchAppStore"));
        return delegate.canLaunchAppStore();
    }

    @Override
    public boolean canConfirmAppInstall() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "canConfirmAppInstall"));
        return delegate.canConfirmAppInstall();
    }

    @Override
    public void launchAppStore(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "launchAppStore"));
        delegate.launchAppStore(callback);
    }

    @Override
    public void confirmAppInstall(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "confirmAppInstall"));
        delegate.confirmAppInstall(callback);
    }

    @Override
    public void cancelAppInstall(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "cancelAppInstall"));
        delegate.cancelAppInstall(callback);
    }

    @Override
    public void pollAppInstalled(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "pollAppInstalled"));
        delegate.pollAppInstalled(callback);
    }

    @Override
    public void launchAndConnect(HashMap<String, String> queryMap,
                                 boolean reconnect,
                                 LaunchListener.ConnectionCallback listener) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "launchAndConnect"));
        // Runs only when a subclass calls super. In that case the delegate drives the whole launch
        // with the given listener.
        delegate.launchAndConnect(queryMap, reconnect, listener);
    }

    @Override
    public void disconnect(boolean shouldTeardownSession, String reason) {
        // Logged at debug level, unlike the verbose logs of the other forwards.
        Logger.d(TAG, String.format("In disconnect %s",this.getClass().getSimpleName()));
        delegate.disconnect(shouldTeardownSession, reason);
    }

    @Override
    public void startVideo(ConnectedDevice videoInfo) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "start"));
        delegate.startVideo(videoInfo);
    }

    @Override
    public void startVideoAt(ConnectedDevice videoInfo, long mediaStatePosition) {
        // Logs the start position and passes it on unchanged.
        Logger.v(TAG, String.format("%s: start with position: %d", this.getClass().getSimpleName(), mediaStatePosition));
        delegate.startVideoAt(videoInfo, mediaStatePosition);
    }

    @Override
    public void stopVideo(ConnectedDevice videoInfo, String reason) {
        Logger.v(TAG, String.format("%s: stop with reason: %s", this.getClass().getSimpleName(), reason));
        delegate.stopVideo(videoInfo, reason);
    }

    @Override
    public void playVideo(ConnectedDevice videoInfo) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "play"));
        delegate.playVideo(videoInfo);
    }

    @Override
    public void pauseVideo(ConnectedDevice videoInfo) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "pause"));
        delegate.pauseVideo(videoInfo);
    }

    @Override
    public void seekVideo(ConnectedDevice videoInfo, long position) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "seek"));
        delegate.seekVideo(videoInfo, position);
    }

    @Override
    public boolean isPlaying() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "isVideoPlaying"));
        return delegate.isPlaying();
    }

    @Override
    public boolean isChannelReady() {
        // Like the track, volume and channel-event calls below, this forwards without a log line.
        return delegate.isChannelReady();
    }

    @Override
    public void selectTracks(ConnectedDevice videoInfo, List<VideoTrackInfo> videoTracks) {
        delegate.selectTracks(videoInfo, videoTracks);
    }

    @Override
    public VideoTrackSelection getPlaybackState() {
        return delegate.getPlaybackState();
    }

    @Override
    public boolean isMuted() {
        return delegate.isMuted();
    }

    @Override
    public float getVolume() {
        return delegate.getVolume();
    }

    @Override
    public boolean isVolumeSupported() {
        return delegate.isVolumeSupported();
    }

    @Override
    public void setVolume(float volume) {
        delegate.setVolume(volume);
    }

    @Override
    public void setMuted(boolean muted) {
        delegate.setMuted(muted);
    }

    @Override
    public void addVolumeListener(ProgressListener listener) {
        delegate.addVolumeListener(listener);
    }

    @Override
    public void removeVolumeListener(ProgressListener listener) {
        delegate.removeVolumeListener(listener);
    }

    @Override
    public void registerChannelEvent(ChannelEvent listener) {
        delegate.registerChannelEvent(listener);
    }

    @Override
    public void unregisterChannelEvent(ChannelEvent listener) {
        delegate.unregisterChannelEvent(listener);
    }

    @Override
    public void launchApplet(String appID, ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "launchApplet"));
        delegate.launchApplet(appID, callback);
    }

    @Override
    public BaseSyncClient getChannel() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "getSyncVideoClient"));
        // Returns the delegate's sync client as is. The connection extensions null-check the
        // result before reading its channel id.
        return delegate.getChannel();
    }

    @Override
    public boolean launchAppIfNeeded(HashMap<String, String> queryMap, boolean reconnect, LaunchListener.ConnectionCallback listener) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "launchApp"));
        // Returns the delegate's boolean unchanged. The launch-sync flow ignores this value and
        // waits for the listener instead.
        return delegate.launchAppIfNeeded(queryMap, reconnect, listener);
    }

    @Override
    public void connectFromSync(SyncChannelConfig syncChannelConfig, boolean reconnect, IChannelProvider.IChannelStatusCallback callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "connectToSync"));
        // The callback is passed straight through, so the connection status events come from the
        // delegate.
        delegate.connectFromSync(syncChannelConfig, reconnect, callback);
    }

    @Override
    public void unlaunchApp(String reason) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "unLaunchApp"));
        // The reason is passed to the delegate unchanged. The connection extensions pass their own
        // reason constants or the disconnect reason here.
        delegate.unlaunchApp(reason);
    }

    @Override
    public void disconnectFromSync() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "disconnectFromSync"));
        delegate.disconnectFromSync();
    }

    @Override
    public void sendRemoteKey(RemoteKey key, ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: sendKey with key = %s", this.getClass().getSimpleName(), key));
        delegate.sendRemoteKey(key, callback);
    }

    @Override
    public void sendMessage(@NonNull String namespace, @NonNull JSONObject message) {
        // Forwards without logging. Both arguments are annotated as non-null.
        delegate.sendMessage(namespace, message);
    }

    public ClientRequest getDeviceSession() {
        // Returns the delegate's deviceInfo, the same value given to the base constructor. The
        // metrics reports send it as the device session.
        return delegate.deviceInfo;
    }

    @Override
    public SyncChannelConfig getSyncChannelConfig() {
        // The launch-sync flow calls this after a successful launch to choose the channel to
        // connect.
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "getSyncChannelConfig"));
        return delegate.getSyncChannelConfig();
    }

    @Override
    public SyncChannelConfig resolveChannelConfig(String appId) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "getSyncChannelConfig with appId"));
        // The appId is passed on to the delegate, but the log label does not include it.
        return delegate.resolveChannelConfig(appId);
    }

    @Override
    public String getChannelLabel() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "getChannelAlias"));
        return delegate.getChannelLabel();
    }

    @Override
    public String getTargetAppId() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "getAppID"));
        return delegate.getTargetAppId();
    }

    @Override
    public boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public String toString() {
        // Returns the delegate's text, so logs that print the wrapper show the wrapped device.
        return delegate.toString();
    }
}
