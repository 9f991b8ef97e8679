/*
 * Drives a two-step launch-then-sync connection. launchAndConnect starts the app through
 * launchAppIfNeeded. A successful launch opens the sync channel through connectFromSync, and a
 * sync success marks the hello as received. Only when both flags are set does
 * checkConnectionComplete report success. Launch errors, sync errors and disconnections go to the
 * parent's once-only handlers, and every step passes through the metrics layer first because each
 * override calls super.
 */
package tv.belsario.d.a.a.b.sync;

import java.util.HashMap;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.controller.LaunchListener;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Class used to implement a LaunchSync strategy for device clients
 */
public class LaunchSyncConnectionExtension extends MetricsConnectionExtension {

    private static final String TAG3 = "LaunchSyncConnectionExtension";

    // ************************************************************************
    // State
    // ************************************************************************

    private boolean reconnection2 ;

    // ************************************************************************
    // Constructor
    // ************************************************************************

    public LaunchSyncConnectionExtension(SyncDeviceController deviceClient) {
        super(deviceClient);
    }

    // ************************************************************************
    // Connection overrides
    // ************************************************************************

    @Override
    public void launchAndConnect(HashMap<String, String> queryMap, boolean reconnect, LaunchListener.ConnectionCallback listener) {

        // The parent chain runs first: it starts the timer, reports the start and clears the
        // once-only flags. Running it after the launch began could clear a flag the launch had
        // already set.
        super.launchAndConnect(queryMap, reconnect, listener);

        // The reconnect value is kept here so that onAppLaunched can pass it on to connectFromSync.
        this.reconnection2 = reconnect;

        // 1. launch app
        Logger.d(TAG3, "L&S [1]: STARTING launch app");
        if(null == queryMap) {
            // A null map is replaced so the marker below can always be added. A map passed in by
            // the caller is changed in place.
            queryMap = new HashMap<String,String>();
        }
        queryMap.put("vzb", "y");
        // These anonymous callbacks call the outer instance's methods, so the overrides in this
        // class run and not only the parent versions.
        launchAppIfNeeded(queryMap, reconnect, new LaunchListener.ConnectionCallback() {

            @Override
            public void onProgress(int step, String action, int total) {

            }

            @Override
            public void onSuccess() {
                Logger.d(TAG3, "L&S [1]: SUCCESS with launch app!");
                onAppLaunched();
            }

            @Override
            public void onError(BelsarioError error) {
                Logger.w(TAG3, "L&S [1]: FAILED with launch app!");
                onLaunchFailure(error);
            }

            @Override
            public void onFailure(BelsarioError canceled) {
                Logger.w(TAG3, "L&S [1]: DISCONNECTION with launch app!");
                onDisconnection2(canceled);
            }
        });
    }

    // ************************************************************************
    // App connection callbacks
    // ************************************************************************

    @Override
    public void onSyncHelloReceived() {
        super.onSyncHelloReceived();
        // super sets syncHelloReceived first, so the completeness check sees it.
        checkConnectionComplete();
    }

    @Override
    public void onAppLaunched() {
        // super runs first so the launch metric is reported and appLaunched is set before the sync
        // step begins.
        super.onAppLaunched();
        // 2. when launch successful, connect to sync channel
        SyncChannelConfig config = getSyncChannelConfig();

        // Reports progress as step 1 of 2 to the caller's listener, but only when a listener was
        // given.
        if (null != launchCallback)
            this.launchCallback.onProgress(1, "launched", 2);

        Logger.d(TAG3, String.format("L&S [2]: STARTING sync connect on channel=%s ...", config));
        // Passes on the reconnect value kept in launchAndConnect. A sync success re-enters
        // onSyncHelloReceived, which checks for completion.
        connectFromSync(config, reconnection2, new IChannelProvider.IChannelStatusCallback() {
            @Override
            public void onConnectionSuccess() {
                Logger.d(TAG3, String.format("L&S [2]: SUCCESS with sync connect on channel=%s!", config));
                onSyncHelloReceived();
            }

            @Override
            public void onConnectionFailure(BelsarioError error) {
                Logger.w(TAG3, String.format("L&S [2]: FAILED with sync connect on channel=%s", config));
                onSyncFailure(error);
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                Logger.e(TAG3, String.format("L&S [2]: DISCONNECTED from sync on channel=%s", config));
                // A drop after connecting goes to onScreenAppDisconnected, which unlaunches the
                // app and fires onFailure once.
                onScreenAppDisconnected(error);
            }

        });
    }

    // ************************************************************************
    // Internal methods
    // ************************************************************************

    /**
     * Checks whether the application connected and sync connection is ready
     */
    private void checkConnectionComplete() {
        // 3. check if we are connected
        if (appLaunched && syncHelloReceived) {
            Logger.i(TAG3, "L&S [3]: CONNECTION-SUCCESS! (both isAppLaunched and isSyncHelloReceived are true");
            onConnectionSuccess2();
        } else {
            // With only one step done, for example appLaunched=true and syncHelloReceived=false,
            // this just logs and success waits for the other event.
            Logger.i(TAG3, String.format("L&S [3]: STILL-CONNECTING! ... (isAppLaunched=%s isSyncHelloReceived=%s", appLaunched, syncHelloReceived));
        }
        // otherwise, wait for other receivers
    }

}
