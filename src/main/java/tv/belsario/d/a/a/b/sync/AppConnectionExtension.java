/*
 * Keeps the flags for one launch-and-connect attempt and turns the launch, sync and disconnect
 * events into at most one onSuccess-or-onError call and at most one onFailure call on the stored
 * listener. launchAndConnect clears the flags and stores the callback. The on... methods then set
 * flags or fire the callback once, guarded by successCalled or disconnectCalled. Subclasses call
 * these methods and must read the flags before calling super, because the super call sets them.
 */
package tv.belsario.d.a.a.b.sync;

import java.util.HashMap;

import tv.belsario.device.controller.LaunchListener;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.device.extension.DeviceClientExtension;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Tracks the launch and sync connection state and makes sure each connection listener
 * callback is delivered only once.
 */
public class AppConnectionExtension extends DeviceClientExtension {

    private static final String TAG2 = "AppConnectionExtension";

    // ************************************************************************
    // State
    // ************************************************************************

    protected boolean vtvMode;

    /**
     * Together with syncHelloReceived, marks how far the attempt got. Both true means connected,
     * and subclasses read the pair to choose their metrics events.
     */
    protected boolean appLaunched;

    protected boolean syncHelloReceived;

    protected boolean reconnection;

    /**
     * Shared by onConnectionSuccess2 and failConnection, so whichever of onSuccess or onError
     * fires first blocks the other until the next launchAndConnect.
     */
    protected boolean successCalled;

    /**
     * Shared by onDisconnection2 and onScreenAppDisconnected, so only the first of the two reaches
     * onFailure in an attempt.
     */
    protected boolean disconnectCalled;

    protected LaunchListener.ConnectionCallback launchCallback;

    // ************************************************************************
    // Constructor
    // ************************************************************************

    public AppConnectionExtension(SyncDeviceController deviceClient) {
        super(deviceClient);
    }

    // ************************************************************************
    // Public methods
    // ************************************************************************

    public void setVtvMode(boolean vtvMode) {
        this.vtvMode = vtvMode;
    }

    // ************************************************************************
    // Connection overrides
    // ************************************************************************

    @Override
    public void launchAndConnect(HashMap<String, String> queryMap, boolean reconnect, LaunchListener.ConnectionCallback callback) {
        // Resets every flag for a new attempt. It does not call super, so the delegate's own
        // launchAndConnect is not run here, and subclasses start the launch themselves.
        this.appLaunched = false;
        this.syncHelloReceived = false;
        this.reconnection = reconnect;
        this.successCalled = false;
        this.disconnectCalled = false;
        this.launchCallback = callback;
    }

    @Override
    public void disconnect(boolean shouldTeardownSession, String reason) {

        Logger.d(TAG2, "Before stop video");
        // Order of teardown: the delegate disconnects first, then the sync channel is closed, then
        // the app is unlaunched with the same reason. The flags and the stored callback are left
        // as they are.
        super.disconnect(shouldTeardownSession, reason);
        Logger.d(TAG2, "After stop video");

        disconnectFromSync();

        unlaunchApp(reason);
    }

    // ************************************************************************
    // App connection callbacks
    // ************************************************************************

    public void onAppLaunched() {
        appLaunched = true;
    }

    public void onSyncHelloReceived() {
        syncHelloReceived = true;
    }

    public void onConnectionSuccess2() {
        BaseSyncClient syncVideoClient = getChannel();
        // With no sync client the id falls back to an empty string. It is used only in the log
        // lines below.
        String syncChannelId = null != syncVideoClient ? syncVideoClient.getChannelId() : "";

        Logger.d(TAG2, "*** ON SUCCESS callback " + syncChannelId);
        // The else branch also runs when no callback is stored, and it only logs.
        if(null != launchCallback && !successCalled) {
            Logger.d(TAG2, "*** EXECUTING SUCCESS callback " + syncChannelId);
            successCalled = true;
            launchCallback.onSuccess();
        }
        else
            Logger.w(TAG2, "DUPLICATE SUCCESS callback ignored! " + syncChannelId);
    }

    public void onDisconnection2(BelsarioError error) {
        if(null != launchCallback && !disconnectCalled) {
            disconnectCalled = true;

            // The sync channel is closed before the listener hears about the failure.
            disconnectFromSync();

            launchCallback.onFailure(error);
        } else {
            Logger.w(TAG2, "DUPLICATE DISCONNECTION callback ignored!");
        }
    }


    public void onScreenAppDisconnected(BelsarioError error) {
        if (null != launchCallback && !disconnectCalled) {
            disconnectCalled = true;
            // Unlike onDisconnection2, this path unlaunches the app instead of closing the sync
            // channel.
            unlaunchApp(BaseSyncClient.REASON_APP_DISCONNECTED);
            launchCallback.onFailure(error);
        } else {
            Logger.w(TAG2, "DUPLICATE DISCONNECTION callback ignored!");
        }
    }

    public void onLaunchFailure(BelsarioError error) {
        failConnection();
    }

    public void onSyncFailure(BelsarioError error) {
        failConnection();
    }

    public void failConnection() {
        if(null != launchCallback && !successCalled) {
            successCalled = true;
            // The listener gets a new generic error, not the error passed to onLaunchFailure or
            // onSyncFailure. Example: a launch fails, onError fires and successCalled becomes
            // true, so a later onConnectionSuccess2 only logs a duplicate warning.
            launchCallback.onError(BelsarioError.newError("GENERIC_ERROR", "LaunchAndConnect connection failure!"));
            unlaunchApp(BaseSyncClient.REASON_CONNECTION_FAILURE);
        } else {
            Logger.w(TAG2, "DUPLICATE FAILURE callback ignored!");
        }
    }
}
