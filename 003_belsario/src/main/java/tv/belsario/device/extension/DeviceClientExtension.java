package tv.belsario.device.extension;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.api.session.VideoTrackStatus;
import tv.belsario.video.SenderTestVideoInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.control.RemoteKey;
import tv.belsario.device.control.client.base.ChannelConnectionHandler;
import tv.belsario.device.control.client.base.ChannelEvent;
import tv.belsario.device.control.client.base.DeviceClient;
import tv.belsario.device.control.remote.sync.video.SyncVideoClient;
import tv.belsario.device.instance.model.DeviceInstance;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Default device client extension that logs and forwards every call to the wrapped device client.
 * Subclasses override the calls they need to change.
 */
public class DeviceClientExtension extends DeviceClient {

    private final String TAG = "DeviceClientExtension";

    /**
     * Subclasses reach the wrapped client directly through this field, which skips any override in
     * the wrapper chain.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public DeviceClient delegate;

    // *********************************************************************************************
    // Initialization
    // *********************************************************************************************

    public DeviceClientExtension(DeviceClient delegate) {
        // The wrapper shares the delegate's device instance, so the base class sees the same
        // device as the wrapped client.
        super(delegate.deviceInstance);

        // The delegate is assigned before setup() runs, so a subclass setup can already call
        // through to it. Subclass field initializers have not run yet at this point, so setup must
        // not rely on them.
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
    public boolean requiresPairing() {
        // Every logged call prefixes the concrete subclass name, so a stack of extensions shows
        // which layer handled the call.
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "requiresPairing"));
        return delegate.requiresPairing();
    }

    @Override
    public int getPairingDigitCount() {
        // The logged name differs from the method name, so searching logs for getPairingDigitCount
        // will not find it.
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "getNumberOfPairingDigits"));
        return delegate.getPairingDigitCount();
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
    public int getResponsivenessCheckLevel() {
        Logger.v(TAG, String.format("%s: %s",
                this.getClass().getSimpleName(),
                "getResponsivenessCheckLevel"));
        return delegate.getResponsivenessCheckLevel();
    }

    @Override
    public void isAppRunning(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "isAppRunning"));
        delegate.isAppRunning(callback);
    }

    @Override
    public void isAnyAppRunning(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "isAnyAppRunning"));
        delegate.isAnyAppRunning(callback);
    }

    @Override
    public boolean requiresAppInstall() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "requiresAppInstall"));
        return delegate.requiresAppInstall();
    }

    @Override
    public void isAppInstalled(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "isAppInstalled"));
        delegate.isAppInstalled(callback);
    }

    @Override
    public void checkAppInstalled(String appId, String url, ICommandCallback<Boolean> callback) {
        // The log text says isAppInstalled even though this is checkAppInstalled, so the two calls
        // look alike in logs.
        Logger.v(TAG, String.format("%s: isAppInstalled %s", this.getClass().getSimpleName(), appId));
        delegate.checkAppInstalled(appId, url, callback);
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
                                 ChannelConnectionHandler.ConnectionListener listener) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "launchAndConnect"));
        delegate.launchAndConnect(queryMap, reconnect, listener);
    }

    @Override
    public void disconnect(boolean shouldTeardownSession, String reason) {
        // Disconnect logs at debug level, not verbose like the other forwards, so it still shows
        // when verbose logging is off.
        Logger.d(TAG, String.format("In disconnect %s",this.getClass().getSimpleName()));
        delegate.disconnect(shouldTeardownSession, reason);
    }

    @Override
    public void start(SenderTestVideoInfo videoInfo) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "start"));
        delegate.start(videoInfo);
    }

    @Override
    public void start(SenderTestVideoInfo videoInfo, long mediaStatePosition) {
        Logger.v(TAG, String.format("%s: start with position: %d", this.getClass().getSimpleName(), mediaStatePosition));
        delegate.start(videoInfo, mediaStatePosition);
    }

    @Override
    public void stop(SenderTestVideoInfo videoInfo, String reason) {
        Logger.v(TAG, String.format("%s: stop with reason: %s", this.getClass().getSimpleName(), reason));
        delegate.stop(videoInfo, reason);
    }

    @Override
    public void play(SenderTestVideoInfo videoInfo) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "play"));
        delegate.play(videoInfo);
    }

    @Override
    public void pause(SenderTestVideoInfo videoInfo) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "pause"));
        delegate.pause(videoInfo);
    }

    @Override
    public void seek(SenderTestVideoInfo videoInfo, long position) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "seek"));
        delegate.seek(videoInfo, position);
    }

    @Override
    public boolean isVideoPlaying() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "isVideoPlaying"));
        return delegate.isVideoPlaying();
    }

    /**
     * The state getters and setters from here on forward without logging, which keeps frequent
     * polling out of the log.
     */
    @Override
    public boolean isSyncConnected() {
        return delegate.isSyncConnected();
    }

    @Override
    public void setTrackInfo(SenderTestVideoInfo videoInfo, List<VideoTrackInfo> videoTracks) {
        delegate.setTrackInfo(videoInfo, videoTracks);
    }

    @Override
    public VideoTrackStatus getTrackStatus() {
        return delegate.getTrackStatus();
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
    public boolean isPlaybackReady() {
        return delegate.isPlaybackReady();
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
    public void addChannelListener(ChannelEvent listener) {
        delegate.addChannelListener(listener);
    }

    @Override
    public void removeChannelListener(ChannelEvent listener) {
        delegate.removeChannelListener(listener);
    }

    @Override
    public void launchApplet(String appID, ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "launchApplet"));
        delegate.launchApplet(appID, callback);
    }

    @Override
    public SyncVideoClient getSyncVideoClient() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "getSyncVideoClient"));
        return delegate.getSyncVideoClient();
    }

    @Override
    public boolean launchApp(HashMap<String, String> queryMap, boolean reconnect, ChannelConnectionHandler.ConnectionListener listener) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "launchApp"));
        return delegate.launchApp(queryMap, reconnect, listener);
    }

    @Override
    public void connectToSync(SyncChannelConfig syncChannelConfig, boolean reconnect, IChannelProvider.IChannelStatusCallback callback) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "connectToSync"));
        delegate.connectToSync(syncChannelConfig, reconnect, callback);
    }

    @Override
    public void unLaunchApp(String reason) {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "unLaunchApp"));
        delegate.unLaunchApp(reason);
    }

    @Override
    public void disconnectFromSync() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "disconnectFromSync"));
        delegate.disconnectFromSync();
    }

    @Override
    public void sendKey(RemoteKey key, ICommandCallback<Boolean> callback) {
        Logger.v(TAG, String.format("%s: sendKey with key = %s", this.getClass().getSimpleName(), key));
        delegate.sendKey(key, callback);
    }

    @Override
    public void sendMessage(@NonNull String namespace, @NonNull JSONObject message) {
        delegate.sendMessage(namespace, message);
    }

    /**
     * This returns the delegate's device instance, which is the same one handed to super in the
     * constructor.
     */
    public DeviceInstance getDeviceSession() {
        return delegate.deviceInstance;
    }

    @Override
    public SyncChannelConfig getSyncChannelConfig() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "getSyncChannelConfig"));
        return delegate.getSyncChannelConfig();
    }

    @Override
    public SyncChannelConfig getSyncChannelConfigForApp(String appId) {
        // The log label matches getSyncChannelConfig apart from the appId suffix, so read the
        // suffix to tell the two apart.
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "getSyncChannelConfig with appId"));
        return delegate.getSyncChannelConfigForApp(appId);
    }

    @Override
    public String getChannelAlias() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "getChannelAlias"));
        return delegate.getChannelAlias();
    }

    @Override
    public String getAppId() {
        Logger.v(TAG, String.format("%s: %s", this.getClass().getSimpleName(), "getAppID"));
        return delegate.getAppId();
    }

    @Override
    public boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public String toString() {
        // Printing the extension shows the wrapped client, so logs identify the device rather than
        // the wrapper.
        return delegate.toString();
    }
}
