/*
 * Wraps another SyncDeviceController and forwards most calls to it, while fixing the app check
 * level at 2, labelling itself with the device's instance name and always launching the app ID
 * taken from ConfigManager. Power calls reach the delegate only when it implements PowerControl.
 * Otherwise the support queries return false and the commands return without calling back.
 * launchAppIfNeeded chains two asynchronous steps on the delegate: launchAndConnect, then, unless
 * only the channel connection is wanted, launchApplet, with the outcome reported to the caller's
 * listener.
 */
package tv.belsario.applet;

import java.util.HashMap;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.devices.control.RemoteKey;
import tv.belsario.device.controller.LaunchListener;
import tv.belsario.device.controller.PairingActions;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.devices.control.client.base.ChannelEvent;
import tv.belsario.devices.control.client.base.PowerControl;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class AppletChannel extends SyncDeviceController implements PowerControl, PairingActions {

    private static final String TAG = AppletChannel.class.getSimpleName();

    /**
     * Wrapped controller that receives the forwarded calls; it is set once in the constructor, and
     * every forwarding method assumes it is non-null.
     */
    private SyncDeviceController delegate;

    public AppletChannel(SyncDeviceController delegate) {
        // Reuses the delegate's device info so this wrapper describes the same device; a null
        // delegate fails here when its deviceInfo is read.
        super(delegate.deviceInfo);
        this.delegate = delegate;
    }

    @Override
    public boolean isPairingRequired() {
        return delegate.isPairingRequired();
    }

    @Override
    public int getDefaultPinLength() {
        return delegate.getDefaultPinLength();
    }

    @Override
    public void checkPairing(ICommandCallback<Boolean> callback) {
        // Pairing calls are dropped without invoking the callback when the delegate does not
        // implement PairingActions.
        if (delegate instanceof PairingActions)
            delegate.checkPairing(callback);
    }

    @Override
    public void confirmPairing(String pairingCode, ICommandCallback<Boolean> callback) {
        if (delegate instanceof PairingActions)
            delegate.confirmPairing(pairingCode, callback);
    }

    @Override
    public int getAppCheckLevel() {
        // Fixed at 2 whatever level the delegate itself reports.
        return 2;
    }

    @Override
    public void launchApp(ICommandCallback<Boolean> callback) {
        // delegate to underlying device channel
        delegate.launchApp(callback);
    }

    @Override
    public void isAppActive(ICommandCallback<Boolean> callback) {
        // delegate to underlying device channel
        delegate.isAppActive(callback);
    }

    @Override
    public boolean isChannelReady() {
        return delegate.isChannelReady();
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "isAppInstalled");
        delegate.checkAppInstalled(callback);
    }

    @Override
    public void updateAndCheckAppInstalled(String appId, String dialName, ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "isAppInstalled " + appId);
        delegate.updateAndCheckAppInstalled(appId, dialName, callback);
    }

    @Override
    public boolean supportsPowerOn() {

        // Support is claimed only when the delegate can do power control and also reports support;
        // otherwise the answer is false.
        if (delegate instanceof PowerControl) {
            return delegate.supportsPowerOn();
        }

        return false;
    }

    @Override
    public boolean supportsPowerOff() {

        if (delegate instanceof PowerControl) {
            return delegate.supportsPowerOff();
        }

        return false;
    }

    @Override
    public void powerOn(ICommandCallback<Boolean> callback) {
        // Without PowerControl on the delegate, the callback is never invoked; powerOff, wakeUp
        // and standby below behave the same way.
        if (delegate instanceof PowerControl) {
            delegate.powerOn(callback);
        }
    }

    @Override
    public void powerOff(ICommandCallback<Boolean> callback) {
        if (delegate instanceof PowerControl) {
            delegate.powerOff(callback);
        }
    }

    @Override
    public void wakeUp(ICommandCallback<Boolean> callback) {
        if (delegate instanceof PowerControl) {
            delegate.wakeUp(callback);
        }
    }

    @Override
    public void standby(ICommandCallback<Boolean> callback) {
        if (delegate instanceof PowerControl) {
            delegate.standby(callback);
        }
    }

    @Override
    public String getChannelLabel() {
        // For an instanceName of "Living Room", this yields "AppletChannel [Living Room]".
        return String.format("AppletChannel [%s]", deviceInfo.instanceName);
    }

    @Override
    public SyncChannelConfig getSyncChannelConfig() {
        // Asks the delegate to resolve the config for the configured app ID rather than returning
        // the delegate's own channel config.
        return delegate.resolveChannelConfig(ConfigManager.getInstance().getAppID());
    }

    @Override
    public String getChannelId() {
        return delegate.getChannelId();
    }

    @Override
    public boolean launchAppIfNeeded(HashMap<String, String> launchOptions, final boolean connectChannelOnly, final LaunchListener.ConnectionCallback listener) {

        // The caller's launchOptions are not passed on; a fresh map holding only "appid" is built,
        // using an anonymous HashMap subclass with an instance initializer.
        final HashMap<String, String> finalLaunchOptions = new HashMap<String, String>(){{
            put("appid", ConfigManager.getInstance().getAppID());
        }};

        Logger.v(TAG, "VGA [A] Launching VGA App with params: appid=" + ConfigManager.getInstance().getAppID());
        // onError, onProgress and onFailure are relayed to the caller's listener unchanged, and
        // onSuccess continues the chain. onFailure, logged as a disconnect, stays distinct from
        // onError on the listener.
        delegate.launchAndConnect(finalLaunchOptions, connectChannelOnly, new LaunchListener.ConnectionCallback() {
            @Override
            public void onError(BelsarioError error) {
                Logger.w(TAG, "VGA [A] LaunchAndConnect FAILED for real device!");
                listener.onError(error);
            }

            @Override
            public void onProgress(int step, String message, int steps) {
                listener.onProgress(step, message, steps);
            }

            @Override
            public void onSuccess() {
                Logger.w(TAG, "VGA [A] LaunchAndConnect SUCCEEDED for real device!");

                // Connect channel only; return connection success
                if (connectChannelOnly) {
                    listener.onSuccess();
                    return;
                }

                // channel was just connected; launch the applet
                launchApplet(new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean channelConnected) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        listener.onError(error);
                    }
                });


            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "VGA [A] LaunchAndConnect DISCONNECTED for real device!");
                listener.onFailure(error);
            }
        });

        // Returns before the launch finishes; the real outcome arrives only through the listener.
        return true;

    }


    /**
     * Reads the app ID at call time, asks the delegate to launch that applet and passes its
     * Boolean result or error straight to the callback.
     */
    private void launchApplet(final ICommandCallback<Boolean> callback) {
        String app_id = ConfigManager.getInstance().getAppID();
        Logger.d(TAG, "VGA [B] Starting LaunchApplet for applet = " + app_id);
        delegate.launchApplet(app_id, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean appLaunched) {
                Logger.d(TAG, "VGA [B] LaunchApplet for applet succeeded");
                callback.onSuccess(appLaunched);
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.d(TAG, "VGA [B] LaunchApplet for applet failed");
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void unlaunchApp(String reason) {
        // Unlaunching disconnects the delegate, passing false and the given reason through.
        delegate.disconnect(false, reason);
    }

    /**
     * Volume, mute, channel-event and remote-key calls from here on forward to the delegate with
     * no capability check, unlike the power calls.
     */
    @Override
    public boolean isVolumeSupported() {
        return delegate.isVolumeSupported();
    }

    @Override
    public boolean supportsMute() {
        return delegate.supportsMute();
    }

    @Override
    public float getVolume() {
        return delegate.getVolume();
    }

    @Override
    public boolean isMuted() {
        return delegate.isMuted();
    }

    @Override
    public void setVolume(float devicePosition) {
        delegate.setVolume(devicePosition);
    }

    @Override
    public void setMuted(boolean shouldMute) {
        delegate.setMuted(shouldMute);
    }

    @Override
    public void registerChannelEvent(ChannelEvent channelEvent) {
        delegate.registerChannelEvent(channelEvent);
    }

    @Override
    public void unregisterChannelEvent(ChannelEvent channelEvent) {
        delegate.unregisterChannelEvent(channelEvent);
    }

    @Override
    public void sendRemoteKey(RemoteKey key, ICommandCallback<Boolean> callback) {
        delegate.sendRemoteKey(key, callback);
    }

    @Override
    public boolean supportsRemoteKeys() {
        return delegate.supportsRemoteKeys();
    }
}
