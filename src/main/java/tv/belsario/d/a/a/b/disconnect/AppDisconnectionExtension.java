/*
 * Adds disconnection monitoring on top of a wrapped device controller and reports a detected drop
 * to whichever launch or sync caller is still registered. Launch and sync requests pass through to
 * the superclass, and the callers' callbacks are kept in fields. A successful sync connection
 * starts the monitor, and disconnectFromSync stops it. The monitor's two callbacks route to
 * onAppDisconnected and onSyncDisconnected, and each of these reports a timeout error at most once
 * per stored callback and then clears it.
 */
package tv.belsario.d.a.a.b.disconnect;

import java.util.HashMap;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.controller.LaunchListener.ConnectionCallback;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.disconnect.DisconnectionMonitor;
import tv.belsario.device.extension.DeviceClientExtension;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * This layer monitors for disconnection, and give this information to both
 * the launch and sync channels
 */
public class AppDisconnectionExtension extends DeviceClientExtension {
    //---------------------------------------------------------------------
    //
    // constants and types
    //
    //---------------------------------------------------------------------

    private static final String TAG = "AppDisconnectionExtension";


    //---------------------------------------------------------------------
    //
    // member variables
    //
    //---------------------------------------------------------------------

    // Monitors for disconnection
    private DisconnectionMonitor disconnectionMonitor;

    // Callbacks for launch and sync
    private ConnectionCallback launchCallback;
    private IChannelProvider.IChannelStatusCallback syncCallback;


    //---------------------------------------------------------------------
    //
    // constructor
    //
    //---------------------------------------------------------------------
    public AppDisconnectionExtension(SyncDeviceController dc) {
        super(dc);
    }


    //--------------------------------------------------------------------------------------------
    // Setup
    //--------------------------------------------------------------------------------------------
    @Override
    protected void setup() {
        // startMonitoring and disconnectFromSync both dereference this monitor, so setup must have
        // run before either is called.
        disconnectionMonitor = new DisconnectionMonitor(this);
    }


    //--------------------------------------------------------------------------------------------
    // Launch
    //--------------------------------------------------------------------------------------------

    @Override
    public boolean launchAppIfNeeded(
            HashMap<String, String> launchData,
            final boolean autoReconnect,
            ConnectionCallback callback) {
        super.launchAppIfNeeded(launchData, autoReconnect, callback);
        // Kept so that a later app disconnection seen by the monitor can be reported to the launch
        // caller through onFailure.
        launchCallback = callback;
        // The result is always false, whatever the superclass call returned.
        return false;
    }


    //--------------------------------------------------------------------------------------------
    // Sync
    //--------------------------------------------------------------------------------------------

    @Override
    public void connectFromSync(SyncChannelConfig config, boolean autoReconnect, final IChannelProvider.IChannelStatusCallback callback) {
        // The superclass gets a wrapping callback, so a successful connection starts monitoring
        // before the caller hears of it; failure and disconnection pass through unchanged.
        super.connectFromSync(config, autoReconnect, new IChannelProvider.IChannelStatusCallback() {
            @Override
            public void onConnectionSuccess() {
                startMonitoring();
                callback.onConnectionSuccess();
            }

            @Override
            public void onConnectionFailure(BelsarioError error) {
                callback.onConnectionFailure(error);
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                callback.onDisconnection(error);
            }
        });
        // The caller's own callback is stored, not the wrapper, so onSyncDisconnected reports
        // straight to the caller.
        syncCallback = callback;
    }

    //--------------------------------------------------------------------------------------------
    // Monitoring
    //--------------------------------------------------------------------------------------------

    private void startMonitoring() {
        Logger.d(TAG, "start monitoring");
        // Each monitor event is forwarded to this extension's private handler of the same name.
        disconnectionMonitor.startMonitoring(new DisconnectionMonitor.DisconnectionCallback() {
            @Override
            public void onAppDisconnected() {
                AppDisconnectionExtension.this.onAppDisconnected();
            }
            @Override
            public void onSyncDisconnected() {
                AppDisconnectionExtension.this.onSyncDisconnected();
            }
        });
    }
    //--------------------------------------------------------------------------------------------
    // Disconnection
    //--------------------------------------------------------------------------------------------

    @Override
    public void disconnectFromSync() {
        super.disconnectFromSync();
        // Stops the monitor that a successful sync connection started; launchCallback and
        // syncCallback are left as they are.
        disconnectionMonitor.stopMonitoring();
    }

    private void onAppDisconnected() {
        Logger.w(TAG, "Monitoring detected disconnection from app");
        if (null != launchCallback) {
            launchCallback.onFailure(BelsarioError.newError("EXCEEDED_TIMEOUT", "Connection timed out"));
            // Cleared so a repeated detection does not report the failure a second time; a new
            // launchAppIfNeeded call stores a fresh callback.
            launchCallback = null;
        }
    }

    private void onSyncDisconnected() {
        Logger.w(TAG, "Monitoring detected disconnection from sync");
        if (null != syncCallback) {
            // The sync manager is disconnected before the caller is told, and only while a caller
            // is still registered.
            SyncManager.getInstance().disconnect();
            syncCallback.onDisconnection(BelsarioError.newError("EXCEEDED_TIMEOUT", "Connection timed out"));
            // Cleared so the timeout is reported once; a later connectFromSync stores a new
            // callback, which arms reporting again.
            syncCallback = null;
        }
    }
}
