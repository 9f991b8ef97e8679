package tv.belsario.device.control.impl.session;

import tv.belsario.device.info.ScanDevice;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.devices.client.core.basic.DeviceController;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;

/**
 * The controller of the test devices, their DeviceType session class: with no launch protocol of its
 * own, it has the basic controller's launch and sync. Its install steps follow the test options the
 * device was registered with: the check answers after the app status delay, the store opens and
 * the install is confirmed at once, and once the store is open the app counts as installed after
 * the install delay.
 */
public class TestDeviceSession extends DeviceController {

    /**
     * Set by launchAppStore and never cleared here, so every later poll reports the app installed.
     */
    private boolean storeOpened;

    public TestDeviceSession(ClientRequest device) {
        super(device);
    }

    @Override
    public void checkAppInstalled(final ICommandCallback<Boolean> cb) {
        // Without a ScanDevice record, the check goes to the basic controller.
        final ScanDevice record = testRecord();
        if (null == record) {
            super.checkAppInstalled(cb);
            return;
        }
        final ICommandCallback<Boolean> noted = noteAppInstalled(cb);
        // record.appInstalled is read when the delayed task runs, not when it is scheduled.
        AsyncManager.runOnUIDelayed(() -> noted.onSuccess(record.appInstalled), record.options.appStatusDelay);
    }

    @Override
    public void launchAppStore(final ICommandCallback<Boolean> cb) {
        storeOpened = true;
        AsyncManager.runOnUI(() -> cb.onSuccess(true));
    }

    @Override
    public void confirmAppInstall(final ICommandCallback<Boolean> cb) {
        AsyncManager.runOnUI(() -> cb.onSuccess(true));
    }

    @Override
    public void pollAppInstallStatus(final ICommandCallback<Boolean> cb) {
        final ScanDevice record = testRecord();
        // A poll before the store was opened, or without a test record, goes to the basic
        // controller.
        if (null == record || !storeOpened) {
            super.pollAppInstallStatus(cb);
            return;
        }
        AsyncManager.runOnUIDelayed(() -> {
            record.markAppInstalled();
            // Noted for isAppInstalled only after the record is marked installed.
            noteAppInstalled(cb).onSuccess(true);
        }, record.options.pairingInstallDelay);
    }

    /**
     * The first ScanDevice among the device's records, in the map's iteration order, or null when
     * there is none.
     */
    private ScanDevice testRecord() {
        for (DeviceContext record : deviceInfo.devices.values()) {
            if (record instanceof ScanDevice) {
                return (ScanDevice) record;
            }
        }
        return null;
    }
}
