package tv.belsario.discovery.scanner;

/**
 * Base of the device scanners. DiscoveryManager sets the scan mode shared by all of them and
 * starts, pauses (passive scan) and stops them; the hooks a scanner does not need do nothing.
 */
public abstract class Scanner {

    /**
     * ACTIVE searches often (the SDK's UI is shown or was just started), PASSIVE only keeps what
     * is found up to date, STOPPED does not scan (app in the background, no Wi-Fi).
     */
    public enum ScanMode {
        ACTIVE,
        PASSIVE,
        STOPPED
    }

    /**
     * Static, so every scanner shares one mode. Volatile, so a mode set on one thread is seen by
     * scanners reading it on other threads.
     */
    public static volatile ScanMode currentMode = ScanMode.STOPPED;

    protected final ConnectionChannel connectionChannel;

    public Scanner(ConnectionChannel connectionChannel) {
        this.connectionChannel = connectionChannel;
    }

    public static void setCurrentMode(ScanMode scanMode) {
        currentMode = scanMode;
    }

    /**
     * Whether scanners should search at their fast rate, i.e. the mode is ACTIVE.
     */
    public static boolean isFastScanMode() {
        // PASSIVE and STOPPED both count as slow.
        return ScanMode.ACTIVE == currentMode;
    }

    /**
     * Set-up that needs no config (e.g. the fixed search targets).
     */
    public void initPreConfig() {
    }

    /**
     * Set-up that reads the fetched config.
     */
    public void initPostConfig() {
    }

    public abstract void startScan();

    /**
     * Called when the mode drops from ACTIVE to PASSIVE.
     */
    public void startPassiveScan() {
    }

    public abstract void stopScan();

    /**
     * Called after stopScan when discovery is torn down (no Wi-Fi, config failure).
     */
    public void uninit() {
    }
}
