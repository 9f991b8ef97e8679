package tv.belsario.d.a.a.b.disconnect;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.utils.Logger;

/**
 * The sync connection of the screen the app is connected to. disconnect() closes it through the
 * device's controller, so nothing more is sent to a screen found to have dropped.
 */
class SyncManager {

    private static final String TAG = "SyncManager";

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final SyncManager instance = new SyncManager();

    static SyncManager getInstance() {
        return instance;
    }

    void disconnect() {
        ClientRequest device = DeviceManager2.getInstance().getCurrentDevice();
        // With no current device, or one without a controller, nothing is closed and nothing is
        // logged.
        if (null != device && null != device.deviceController) {
            Logger.d(TAG, "Disconnecting sync of " + device.instanceName);
            device.deviceController.disconnectFromSync();
        }
    }
}
