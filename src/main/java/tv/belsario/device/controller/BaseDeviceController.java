package tv.belsario.device.controller;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.video.VideoSessionManager;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.tracks.VideoTrackSelection;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Base for device controllers: capability flags come from the device type of deviceInfo, and every
 * command is forwarded to channel, which must be set before any video, exit or message call.
 */
public abstract class BaseDeviceController implements
        AppInstallChecker,
        AppInstallActions,
        PairingActions,
        PairingHandler,
        VideoCommands {

    private final String logTag = "DeviceController";

    public ClientRequest deviceInfo;
    public BaseSyncClient channel;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ControllerFlag {
    }

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DISCONNECTED = 3;

    /**
     * deviceInfo is required; isPairingRequired, toString and the other capability getters
     * dereference it and its device type.
     */
    public BaseDeviceController(final ClientRequest deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public BaseSyncClient getChannel() {
        return channel;
    }

    /**
     * Which app check the disconnection monitor runs (0: none); subclasses override this to pick
     * one.
     */
    public int getAppCheckLevel() {
        return 0;
    }

    public abstract void connect(ICommandCallback<Boolean> cb);

    public abstract void launchApp(ICommandCallback<Boolean> cb);

    // PairingActions Methods
    @Override
    public boolean isPairingRequired() {
        return deviceInfo.getDeviceType().isPairable;
    }

    @Override
    public int getDefaultPinLength() {
        return deviceInfo.getDeviceType().pinLength;
    }

    /**
     * Checks pairing with device
     */
    @Override
    public void checkPairing(ICommandCallback<Boolean> cb) {
        // Default fails through the callback rather than throwing, so callers always get an answer
        // even when a subclass does not support pairing.
        cb.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "Check pairing is not implemented"));
    }

    /**
     * Confirm pairing with input pairing code
     */
    @Override
    public void confirmPairing(final String pairingCode, final ICommandCallback<Boolean> cb) {
        cb.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "Confirm pairing is not implemented"));
    }

    // Is App installed methods

    /**
     * Checks if app is installed on device
     */
    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> cb) {
        cb.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "Is app installed check is not implemented"));
    }

    // AppInstallActions methods

    @Override
    public boolean isAppInstallRequired() {
        return deviceInfo.getDeviceType().supportsAppLaunch;
    }

    @Override
    public boolean canLaunchAppStore() {
        return deviceInfo.getDeviceType().supportsAppInstall;
    }

    @Override
    public boolean canConfirmAppInstall() {
        return deviceInfo.getDeviceType().supportsStatus;
    }

    @Override
    public void launchAppStore(ICommandCallback<Boolean> cb) {
        cb.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "launchAppStore() not implemented"));
    }

    @Override
    public void confirmAppInstall(ICommandCallback<Boolean> cb) {
        cb.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "confirmAppInstall() not implemented"));
    }

    @Override
    public void cancelAppInstall(ICommandCallback<Boolean> cb) {
        cb.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "cancelAppInstall() not implemented"));
    }

    @Override
    public void pollAppInstalled(ICommandCallback<Boolean> cb) {
        cb.onFailure(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "pollAppInstalled() not implemented"));
    }

    /**
     * Launches and Connects to app
     */
    public void launchAndConnect(final HashMap<String, String> launchData, final boolean retrying, final LaunchListener.ConnectionCallback cb) {
        // Reports through onError, not onFailure, so listeners that only handle onError still see
        // the unsupported case.
        cb.onError(BelsarioError.newError("ABSTRACT_METHOD_NOT_IMPLEMENTED", "launchAndConnect() not implemented"));
    }


    /**
     * Disconnects from the app
     *
     * @param isManual whether the video should be stopped
     */
    public void disconnect(final boolean isManual, String disconnectReason) {
        // isManual only decides whether the local video session is stopped; the remote exit is
        // driven by the reason string.
        Logger.d(logTag, "In Disconnect shouldStopVideo = " + isManual);
        if (isManual) {
            Logger.d(logTag, "Calling stop video");
            VideoSessionManager.getInstance().stopVideo();
        }
        // disconnectReason must be non-null. Only the exact reason USER_INVOKED_DISCONNECT, in any
        // letter case, tells the channel to exit.
        if (disconnectReason.equalsIgnoreCase(BaseSyncClient.REASON_USER_DISCONNECT)) {
            channel.exit(disconnectReason);
        }
    }

    /**
     * Starts video on device at default position
     */
    @Override
    public void startVideo(final ConnectedDevice videoInfo) {
        // Default start position is 0, the beginning of the video.
        startVideoAt(videoInfo, 0L);
    }

    /**
     * Starts video on device at input position
     */
    @Override
    public void startVideoAt(final ConnectedDevice videoInfo, final long position) {
        // channel must be non-null here; the log line reads its id before the command is sent.
        Logger.d(logTag, String.format("START_VIDEO: Sending command on channel=%s for video=%s", channel.getChannelId(), videoInfo));

        channel.startPlaybackAt(videoInfo, position);
    }

    @Override
    public void stopVideo(final ConnectedDevice videoInfo, final String reason) {
        // Forwards to the channel's stop call with the reason.
        channel.stopPlayback(videoInfo, reason);
    }

    @Override
    public void playVideo(final ConnectedDevice videoInfo) {
        // Playing is forwarded as a plain channel start.
        channel.startPlayback(videoInfo);
    }

    @Override
    public void pauseVideo(final ConnectedDevice videoInfo) {
        // Pausing is forwarded as a channel pause, so the remote session is kept.
        channel.pausePlayback(videoInfo);
    }

    /**
     * Seeks video position of video on device to input position
     */
    @Override
    public void seekVideo(final ConnectedDevice videoInfo, final long position) {
        channel.seekPlayback(videoInfo, position);
    }

    /**
     * Is video playing on device
     */
    @Override
    public boolean isPlaying() {
        // Playing is reported as whether the channel is ready, not from playback state.
        return channel.isReady();
    }

    // Remote Control methods

    /**
     * Is remote control supported
     */
    public boolean isRemoteControlSupported() {
        return deviceInfo.getDeviceType().supportsMirroring;
    }

    // Track Info methods

    /**
     * Select tracks for video
     */
    public void selectTracks(final ConnectedDevice videoInfo, final List<VideoTrackInfo> tracks) {
        channel.setActiveTracks(videoInfo, tracks);
    }

    /**
     * Get playback state
     */
    public VideoTrackSelection getPlaybackState() {
        return channel.getTrackStatus();
    }

    /**
     * is track switching supported
     */
    public boolean isTrackSwitchSupported() {
        return deviceInfo.getDeviceType().supportsTrackSwitch;
    }

    // Volume Methods
    /**
     * Get Volume level
     */
    public float getVolume() {
        // Volume is unsupported at this level: level reads as 0 and the setters and listener
        // methods do nothing until a subclass overrides them.
        return 0.0f;
    }

    /**
     * Is volume supported
     */
    public boolean isVolumeSupported() {
        return false;
    }

    /**
     * Set Volume level
     */
    public void setVolume(final float volume) {
    }

    /**
     * Set Mute flag
     */
    public void setMuted(final boolean isMuted) {
    }

    /**
     * Registers a volume listener
     */
    public void addVolumeListener(ProgressListener listener) {
    }

    /**
     * Unregisters a volume listener
     */
    public void removeVolumeListener(ProgressListener listener) {

    }

    /**
     * Sends the package name to the channel's applet launch and reports success at once, without
     * waiting for any reply from the device.
     */
    public void launchApplet(String packageName, final ICommandCallback<Boolean> cb) {
        channel.launchApplet(packageName);
        cb.onSuccess(true);
    }

    public void sendMessage(@NonNull String namespace, @NonNull JSONObject message) {
        channel.sendEvent(namespace, message);
    }

    @Override
    public String toString() {
        // Debug summary built only from deviceInfo fields; a null field prints as "null".
        return String.format(
                "[Device TYP:%s MAN:%s MOD:%s IP:%s MOD#:%s ID:%s]",
                deviceInfo.getDeviceType().configName,
                deviceInfo.manufacturer,
                deviceInfo.modelName,
                deviceInfo.ipAddress,
                deviceInfo.modelNumber,
                deviceInfo.deviceId);
    }

}
