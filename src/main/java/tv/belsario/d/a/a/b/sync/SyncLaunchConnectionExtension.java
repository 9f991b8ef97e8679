package tv.belsario.d.a.a.b.sync;

import java.util.HashMap;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.controller.LaunchListener.ConnectionCallback;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Layer that monitors both launch and sync channels and
 * signals successful connection when both succeed
 */
public class SyncLaunchConnectionExtension extends MetricsConnectionExtension {

    private static final String TAG4 = "SyncLaunchConnectionExtension";

    public SyncLaunchConnectionExtension(SyncDeviceController dc) {
        super(dc);
    }

    @Override
    public void launchAndConnect(final HashMap<String, String> launchData, final boolean autoReconnect, final ConnectionCallback callback) {
        // The base launchAndConnect runs first so its state is set up before either channel
        // reports back; sync and launch then start together, and either may finish first.
        super.launchAndConnect(launchData, autoReconnect, callback);

        // Connect to Sync
        final SyncChannelConfig config = this.getSyncChannelConfig();
        Logger.d(TAG4, String.format("S&L [1]: STARTING sync connect on channel = %s ...", config));
        this.connectFromSync(config, autoReconnect,
                new IChannelProvider.IChannelStatusCallback() {
                    @Override
                    public void onConnectionSuccess() {
                        Logger.d(TAG4, String.format("S&L [1]: SUCCESS with sync connect on channel = %s", config));
                        // Success is reported only through checkConnectionState, which waits until
                        // the launch side has also succeeded.
                        onSyncHelloReceived();
                    }

                    @Override
                    public void onConnectionFailure(BelsarioError error) {
                        Logger.w(TAG4, String.format("S&L [1]: FAILED with sync connect on channel = %s", config));
                        onSyncFailure(error);
                    }

                    @Override
                    public void onDisconnection(BelsarioError error) {
                        Logger.w(TAG4, String.format("S&L [1]: DISCONNECTED with sync connect on channel = %s", config));
                        // A sync drop after connecting is reported as a screen app disconnection,
                        // not as a sync failure.
                        onScreenAppDisconnected(error);
                    }
                });

        // Launch app
        Logger.d(TAG4, "S&L [2]: STARTING Launch apps ...");
        HashMap<String, String> aLaunchData;
        // A null launchData is replaced with an empty map so the marker below can always be added.
        // A non-null map belongs to the caller and is changed in place.
        if (null != launchData) {
            aLaunchData = launchData;
        } else {
            aLaunchData = new HashMap<String, String>();
        }
        // Every launch from this layer carries vzb=y, and it overwrites any vzb value the caller
        // passed.
        aLaunchData.put("vzb","y");
        launchAppIfNeeded(aLaunchData, autoReconnect, new ConnectionCallback() {

            @Override
            public void onProgress(int step, String message, int maxSteps) {
                // DO NOTHING
            }

            @Override
            public void onSuccess() {
                Logger.d(TAG4, "S&L [2]: SUCCESS with launch app " + config);
                onAppLaunched();
            }

            @Override
            public void onError(BelsarioError error) {
                Logger.w(TAG4, "S&L [2]: FAILED with launch app " + config);
                onLaunchFailure(error);
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG4, "S&L [2]: DISCONNECTED with launch app " + config);
                onDisconnection2(error);
            }
        });
    }

    @Override
    public void onSyncHelloReceived() {
        super.onSyncHelloReceived();
        checkConnectionState();
    }

    @Override
    public void onAppLaunched()   {
        super.onAppLaunched();
        checkConnectionState();
    }

    private void checkConnectionState() {
        // Both flags are set by the superclass calls before this runs, so the second arrival of
        // the two is the one that establishes the connection. If one event repeats after both are
        // true, onConnectionSuccess2 runs again.
        if (appLaunched && syncHelloReceived) {
            Logger.i(TAG4, "S&L [3]: CONNECTION-SUCCESS! (both isAppLaunched and isSyncHelloReceived are true");
            onConnectionSuccess2();
        } else {
            Logger.i(TAG4, String.format("S&L [3]: STILL-CONNECTING! ... (isAppLaunched=%s isSyncHelloReceived=%s", appLaunched, syncHelloReceived));
            if (launchCallback != null) {
                // Progress is reported as step 1 of 2. The message names whichever side has
                // finished so far: "launched" if the app is up, otherwise "connected" for sync.
                launchCallback.onProgress(1, appLaunched ? "launched" : "connected", 2);
            }
        }
    }
}
