/*
 * Presents a delegate BaseDeviceController as a separate channel that reuses the delegate's device
 * info, so its label and identity match the delegate. Most calls pass straight through; the
 * optional pairing and install calls reach the delegate only when it implements PairingHandler or
 * AppInstallActions. launchAppIfNeeded starts the host app through the delegate's
 * launchAndConnect2, then either reports success or chains into launchApplet, bridging both steps
 * onto the caller's ConnectionCallback. The app id for launching and for channel config is read
 * from the ConfigManager singleton on each call.
 */
package tv.belsario.applet.channel;

import java.util.HashMap;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.controller.AppInstallActions;
import tv.belsario.device.controller.BaseDeviceController;
import tv.belsario.device.controller.LaunchListener;
import tv.belsario.device.controller.PairingHandler;
import tv.belsario.device.controller.ProgressListener;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * AppletChannel wraps another device controller and forwards its calls to it.
 * Launching launches the host app with the configured app id and, unless the
 * connection is kept, then launches the applet.
 */
public class AppletChannel extends BaseDeviceController implements AppInstallActions, PairingHandler{

    /**
     * Log tag used by every Logger call in this class.
     */
    private static final String TAG = AppletChannel.class.getSimpleName();

    /**
     * Assigned only in the constructor; every forwarded call in this class goes to this
     * controller.
     */
    private BaseDeviceController delegate;

    public AppletChannel(BaseDeviceController delegate) {

        // Passing the delegate's deviceInfo makes getChannelLabel show the delegate's friendly
        // name; a null delegate throws NullPointerException here.
        super(delegate.deviceInfo);
        this.delegate = delegate;
    }

    @Override
    public int getAppCheckLevel() {
        // This is a fixed check level and is not taken from the delegate.
        return 2;
    }

    @Override
    public void connect(ICommandCallback<Boolean> callback) {
        // Connection is owned entirely by the delegate; the callback is handed over unchanged.
        delegate.connect(callback);
    }

    @Override
    public void launchApp2(ICommandCallback<Boolean> callback) {
        delegate.launchApp2(callback);
    }

    @Override
    public int getDefaultPinLength() {
        // PIN length comes from the delegate, so pairing input rules follow the wrapped device.
        return delegate.getDefaultPinLength();
    }

    /******************************************************************
     * PairingHandler Interface Methods
     *****************************************************************/

    @Override
    public boolean isPairingRequired() {
        // Unlike checkPairing and confirmPairing, this needs no type check because
        // isPairingRequired is called on the delegate as a BaseDeviceController.
        return delegate.isPairingRequired();
    }

    /**
     * Check if pairing with this device is required.
     * The device controller ( PairingHandler in this case ),
     * will determine if pairing is required.
     */
    @Override
    public void checkPairing(ICommandCallback<Boolean> callback) {
        // When the delegate is not a PairingHandler, nothing is forwarded and the callback is not
        // called from here.
        if (delegate instanceof PairingHandler) {
            ((PairingHandler) delegate).checkPairing(callback);
        }
    }

    /**
     * Confirm status of pairing procedure with the device
     * The device controller ( PairingHandler in this case ),
     * will confirm the status of the pairing.
     */
    @Override
    public void confirmPairing(String pairCode, ICommandCallback<Boolean> callback) {
        // Same type gate as checkPairing: the pair code reaches the delegate only if it implements
        // PairingHandler.
        if (delegate instanceof PairingHandler) {
            ((PairingHandler)delegate).confirmPairing(pairCode, callback);
        }
    }
    /******************************************************************
     * Supported Features Methods
     *****************************************************************/

    @Override
    public boolean isAppInstallRequired() {
        return delegate.isAppInstallRequired();
    }


    /******************************************************************
     * App Installer Interface Methods
     *****************************************************************/

    @Override
    public void checkAppInstalled(final ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "isAppInstalled");
        // The log text names isAppInstalled, but the call forwarded is the delegate's
        // checkAppInstalled with the same callback.
        delegate.checkAppInstalled(callback);
    }

    @Override
    public boolean canLaunchAppStore() {
        // Returning false when the delegate lacks AppInstallActions tells callers that
        // launchAppStore2 will not forward anything.
        if (delegate instanceof AppInstallActions) {
            return  ((AppInstallActions) delegate).canLaunchAppStore();
        } else {
            return false;
        }
    }

    @Override
    public void launchAppStore2(ICommandCallback<Boolean> callback ) {
        if (delegate instanceof AppInstallActions) {
            ((AppInstallActions) delegate).launchAppStore2(callback);
        }
    }

    @Override
    public boolean canConfirmAppInstall() {
        // Same gate as canLaunchAppStore; false means confirmAppInstall2 has no delegate to reach.
        if (delegate instanceof AppInstallActions) {
            return  ((AppInstallActions) delegate).canConfirmAppInstall();
        } else {
            return false;
        }
    }

    @Override
    public void confirmAppInstall2(ICommandCallback<Boolean> callback) {
        if (delegate instanceof AppInstallActions) {
            ((AppInstallActions)delegate).confirmAppInstall2(callback);
        }
    }

    @Override
    public void cancelAppInstall2(ICommandCallback<Boolean> callback) {
        if (delegate instanceof AppInstallActions) {
            ((AppInstallActions)delegate).cancelAppInstall2(callback);
        }
    }

    @Override
    public void pollAppInstalled2(ICommandCallback<Boolean> callback) {
        if (delegate instanceof AppInstallActions) {
            ((AppInstallActions)delegate).pollAppInstalled2(callback);
        }
    }

    @Override
    public String getChannelLabel() {
        // For a device whose friendlyName is "Living Room" this returns "AppletChannel [Living
        // Room]".
        return String.format("AppletChannel [%s]", deviceInfo.friendlyName);
    }

    /******************************************************************
     * Device Controller Methods
     *****************************************************************/
    @Override
    public SyncChannelConfig getSyncChannelConfig2(){

        // The config is resolved by the delegate, but for the app id from ConfigManager rather
        // than for the delegate's getTargetAppId.
        return delegate.resolveChannelConfig(ConfigManager.getInstance().getAppID());
    }

    @Override
    public String getTargetAppId() {

        // The target id comes from the delegate, while the launch steps below use the configured
        // app id from ConfigManager.
        return delegate.getTargetAppId();
    }

    @Override
    public boolean launchAppIfNeeded(HashMap<String, String> additionalExtras,
                                     final boolean connectAfter,
                                     final LaunchListener.ConnectionCallback callback) {


        HashMap<String, String> launchExtras = new HashMap<String, String>() {{
            // The double-brace initializer builds an anonymous HashMap subclass holding the single
            // entry "appid" mapped to the configured app id.
            put("appid", ConfigManager.getInstance().getAppID()); }};

        Logger.v(TAG, "VGA [A] Launching VGA App with params: appid=" + ConfigManager.getInstance().getAppID());

        // connectAfter is passed to the delegate unchanged and also decides below whether the
        // applet step runs; outcomes arrive later on this anonymous callback.
        delegate.launchAndConnect2(launchExtras, connectAfter,
                    new LaunchListener.ConnectionCallback() {

                        @Override
                        public void onSuccess() {

                            Logger.w(TAG, "VGA [A] LaunchAndConnect SUCCEEDED for real device!");

                            // With connectAfter true the caller gets onSuccess straight after the
                            // host launch; with false, success waits for launchApplet, so the
                            // caller's onSuccess fires once the applet launch also succeeds.
                            if (connectAfter) {
                                callback.onSuccess();
                            } else {
                                launchApplet(new ICommandCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        callback.onSuccess();
                                    }
                                    @Override
                                    public void onFailure(BelsarioError error) {
                                        // An applet launch failure is reported through onError,
                                        // the same path as a failed host launch, not through
                                        // onFailure.
                                        callback.onError(error);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(BelsarioError error) {
                            Logger.w(TAG, "VGA [A] LaunchAndConnect FAILED for real device!");
                            callback.onError(error);
                        }

                        @Override
                        public void onFailure(BelsarioError error) {
                            Logger.w(TAG, "VGA [A] LaunchAndConnect DISCONNECTED for real device!");
                            // onFailure from the delegate stays onFailure for the caller, so the
                            // caller can tell this case apart from onError.
                            callback.onFailure(error);
                        }

                        @Override
                        public void onProgress(int percentComplete,
                                               String notificationString,
                                               int substatusType) {
                            // Progress values pass through unchanged, so percentages are the
                            // delegate's own.
                            callback.onProgress(percentComplete, notificationString, substatusType);
                        }
                    });

        // Always returns true at once; the real outcome is known only through the callback.
        return (true);
    }

    /**
     * Called only from the host launch's onSuccess when connectAfter is false; its callback is the
     * bridge built there.
     */
    private void launchApplet(final ICommandCallback<Boolean> callback) {

        String appletAppId = ConfigManager.getInstance().getAppID();

        Logger.d(TAG, "VGA [B] Starting LaunchApplet for applet = " + appletAppId);

        // The applet step calls launchApplet on the delegate with the configured app id, and passes its
        // result and error straight through to the caller.
        delegate.launchApplet(appletAppId,  new ICommandCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean value) {
                Logger.d(TAG, "VGA [B] LaunchApplet for applet succeeded");

                callback.onSuccess(value);
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.d(TAG, "VGA [B] LaunchApplet for applet failed");

                callback.onFailure(error);
            }
        });
    }

    /******************************************************************
     * Unlaunches the app
     ******************************************************************/
    @Override
    public void unlaunchApp(String appId) {

        // Unlaunching is carried out as a disconnect on the delegate, passing the app id through.
        delegate.disconnect(false, appId);
    }

    /******************************************************************
     * Volume Controller Interface Methods
     *****************************************************************/

    @Override
    public float getVolume() {
        // All volume state, support checks and listeners belong to the delegate; this class keeps
        // none of its own.
        return delegate.getVolume();
    }

    @Override
    public boolean isVolumeSupported() {
        return delegate.isVolumeSupported();
    }

    @Override
    public void setVolume(float level) {
        delegate.setVolume(level);
    }

    @Override
    public void setMuted(boolean muted) {
        delegate.setMuted(muted);
    }

    @Override
    public void addVolumeListener(ProgressListener volumeListener) {
        delegate.addVolumeListener(volumeListener);
    }

    @Override
    public void removeVolumeListener(ProgressListener volumeListener) {
        delegate.removeVolumeListener(volumeListener);
    }

}
