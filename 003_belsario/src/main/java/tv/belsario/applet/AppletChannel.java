package tv.belsario.applet;

import java.util.HashMap;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.devices.control.RemoteKey;
import tv.belsario.devices.control.client.base.ChannelConnectionHandler;
import tv.belsario.devices.control.client.base.ChannelEvent;
import tv.belsario.devices.control.client.base.DeviceClient;
import tv.belsario.devices.control.client.base.PairingSupport;
import tv.belsario.devices.control.client.base.PowerControl;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Wraps a real device client and runs an applet on top of it; most calls are forwarded unchanged
 * to the delegate, while launch adds an applet start step after the channel connects.
 */
public class AppletChannel extends DeviceClient implements PowerControl, PairingSupport {

    private static final String TAG = AppletChannel.class.getSimpleName();

    private DeviceClient delegate;

    public AppletChannel(DeviceClient delegate) {
        // Shares the delegate's device instance, so both refer to the same device.
        super(delegate.deviceInstance);
        this.delegate = delegate;
    }

    @Override
    public boolean requiresPairing() {
        return delegate.requiresPairing();
    }

    @Override
    public int getPairingMode() {
        return delegate.getPairingMode();
    }

    @Override
    public void startPairing(ICommandCallback<Boolean> callback) {
        // Pairing calls are dropped without invoking the callback when the delegate does not
        // implement PairingSupport.
        if (delegate instanceof PairingSupport)
            delegate.startPairing(callback);
    }

    @Override
    public void submitPairingCode(String parameterName, ICommandCallback<Boolean> callback) {
        if (delegate instanceof PairingSupport)
            delegate.submitPairingCode(parameterName, callback);
    }

    @Override
    public int getClientType() {
        return 2;
    }

    @Override
    public void isAppRunning(ICommandCallback<Boolean> callback) {
        // delegate to underlying device channel
        delegate.isAppRunning(callback);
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
    public void isAppInstalled(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "isAppInstalled");
        delegate.isAppInstalled(callback);
    }

    @Override
    public void updateAndCheckAppInstalled(String parameterName, String parameterValue, ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "isAppInstalled " + parameterName);
        delegate.updateAndCheckAppInstalled(parameterName, parameterValue, callback);
    }

    @Override
    public boolean supportsPowerOn() {

        // Power support is reported only when the delegate implements PowerControl.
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
        // When the delegate lacks PowerControl, power commands do nothing and the callback is
        // never invoked.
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
    public String getChannelDescription() {
        return String.format("AppletChannel [%s]", deviceInstance.name);
    }

    @Override
    public SyncChannelConfig getSyncChannelConfig() {
        // Uses the delegate's sync config for the current app id rather than the delegate's own
        // default config.
        return delegate.getSyncChannelConfigForApp(ConfigManager.getInstance().getAppID());
    }

    @Override
    public String getChannelId() {
        return delegate.getChannelId();
    }

    @Override
    public boolean performLaunchAndConnect(HashMap<String, String> launchOptions, final boolean connectChannelOnly, final ChannelConnectionHandler.ConnectionListener listener) {

        // The caller's launch options are discarded; the delegate always gets only the current app
        // id.
        final HashMap<String, String> finalLaunchOptions = new HashMap<String, String>(){{
            put("appid", ConfigManager.getInstance().getAppID());
        }};

        Logger.v(TAG, "VGA [A] Launching VGA App with params: appid=" + ConfigManager.getInstance().getAppID());
        delegate.launchAndConnect(finalLaunchOptions, connectChannelOnly, new ChannelConnectionHandler.ConnectionListener() {
            @Override
            public void onConnectionFailure(BelsarioError error) {
                Logger.w(TAG, "VGA [A] LaunchAndConnect FAILED for real device!");
                listener.onConnectionFailure(error);
            }

            @Override
            public void onConnectionError(int errCode, String errorMsg, int retryAfter) {
                listener.onConnectionError(errCode, errorMsg, retryAfter);
            }

            @Override
            public void onConnectionSuccess() {
                Logger.w(TAG, "VGA [A] LaunchAndConnect SUCCEEDED for real device!");

                // Connect channel only; return connection success
                if (connectChannelOnly) {
                    listener.onConnectionSuccess();
                    return;
                }

                // channel was just connected; launch the applet
                launchApplet(new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean channelConnected) {
                        listener.onConnectionSuccess();
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        listener.onConnectionFailure(error);
                    }
                });


            }

            @Override
            public void onDisconnected(BelsarioError error) {
                Logger.w(TAG, "VGA [A] LaunchAndConnect DISCONNECTED for real device!");
                listener.onDisconnected(error);
            }
        });

        // Returns true at once; results arrive through the listener, which must be non-null.
        return true;

    }


    private void launchApplet(final ICommandCallback<Boolean> callback) {
        String app_id = ConfigManager.getInstance().getAppID();
        Logger.d(TAG, "VGA [B] Starting LaunchApplet for applet = " + app_id);
        delegate.startApplet(app_id, new ICommandCallback<Boolean>() {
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
    public void disconnect(String append) {
        // Only the delegate's channel is disconnected; the first argument is always false.
        delegate.disconnectChannel(false, append);
    }

    @Override
    public boolean supportsVolume() {
        return delegate.supportsVolume();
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
    public void setMute(boolean shouldMute) {
        delegate.setMute(shouldMute);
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
