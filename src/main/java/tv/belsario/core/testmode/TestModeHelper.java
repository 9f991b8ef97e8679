package tv.belsario.core.testmode;

import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.DiscoveryManager;
import tv.belsario.discovery.scanner.ConnectionChannel;
import tv.belsario.utils.Logger;

/**
 * Runs while the fetched config is in test mode. Discovery picks its scanners when it starts, on
 * the network connect before the config arrives; this helper restarts it so that, once the config
 * says test mode, only the test scanner (fake devices) runs, and after test mode the real
 * scanners run again.
 */
public class TestModeHelper {

    private static final String TAG = "TestModeHelper";

    public void start() {
        Logger.i(TAG, "Test mode on");
        // Restarts only when the test scanner is absent, so a second start does nothing.
        restartDiscoveryIf(false);
    }

    public void stop() {
        Logger.i(TAG, "Test mode off");
        // Restarts only while the test scanner is present, so a second stop does nothing.
        restartDiscoveryIf(true);
    }

    /**
     * Restarts a running discovery whose test scanner presence equals the given value.
     */
    private void restartDiscoveryIf(boolean testScannerPresent) {
        DiscoveryManager discoveryManager = DiscoveryManager.getInstance();
        // Discovery that is not yet initialized is left alone, because it picks its scanners when
        // it starts.
        if (discoveryManager.isInitialized()
                && discoveryManager.scanners.containsKey(ConnectionChannel.TEST) == testScannerPresent) {
            Logger.d(TAG, "Restarting discovery");
            // The old scanners are torn down before the new set is built.
            discoveryManager.uninitScan();
            // The config is already fetched: set up the post-config scan as onConfigFetchSuccess
            // does, without counting a second config fetch.
            discoveryManager.initPostConfigScan();
            DeviceRegistry.onConfigFetched();
        }
    }
}
