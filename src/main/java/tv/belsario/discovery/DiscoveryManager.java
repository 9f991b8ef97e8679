package tv.belsario.discovery;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.discovery.scanner.ConnectionChannel;
import tv.belsario.discovery.scanner.Scanner;
import tv.belsario.discovery.scanner.TestScanner;
import tv.belsario.scanner.gcast.GCastScanner;
import tv.belsario.scanner.mdns.MdnsScanner;
import tv.belsario.devices.discovery.scanner.msf.MsfScanner;
import tv.belsario.ssdp.SsdpScanner;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.DeviceType;
import tv.belsario.metrics.DiscoveryMetrics;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

/**
 * DiscoveryManager contains the start up logic for the discovery mechanism
 */
public class DiscoveryManager implements AppStateListener {

    /**
     * Tag passed to every Logger call in this class so its output can be filtered together.
     */
    public static final String LOG_TAG = "VZBDiscoveryManager";

    /**
     * Created lazily by getInstance() with no locking, so the first call is expected to come from
     * a single thread.
     */
    private static DiscoveryManager instance;

    /**
     * Created in the constructor with no Looper argument, so it binds to the calling thread's
     * Looper; the passive timeout therefore runs on that thread.
     */
    protected Handler passiveHandler;
    /**
     * True only while a delayed switch to PASSIVE is posted on passiveHandler; it is compared with
     * the requested value in applyScanMode to decide whether to re-post or cancel.
     */
    protected boolean passiveTimerSet;

    private Context appContext;
    /**
     * Keyed by channel, so each channel holds at most one scanner and putting it again replaces
     * the earlier one. The concurrent map lets the loops over values() run while entries are added
     * or cleared.
     */
    public Map<ConnectionChannel, Scanner> scanners;

    // Tracks whether the necessary steps and checks required for the scanners
    // before config is fetched have been carried out or not
    @VisibleForTesting
    boolean preConfigInit;

    // Tracks whether the necessary steps and checks required for the scanners
    // after config is fetched have been carried out or not
    @VisibleForTesting
    boolean postConfigInit;


    public static DiscoveryManager getInstance() {
        if (null == instance)
            instance = new DiscoveryManager();

        return instance;
    }

    private DiscoveryManager() {
        passiveHandler = new Handler();
        passiveTimerSet = false;

        preConfigInit = false;
        postConfigInit = false;

        scanners = new ConcurrentHashMap<>();
    }

    //----------------------------------------------------------------------------------------------------
    // State manipulation
    //----------------------------------------------------------------------------------------------------



    public void init(Application application) {
        // The application context is kept rather than the Application so the scanners created
        // later do not hold on to a shorter-lived context.
        this.appContext = application.getApplicationContext();
        // Registers for foreground and background callbacks, which drive onForeground and
        // onBackground below.
        AppStateMonitor.getInstance().addListener(this);
    }

    public boolean isInitialized() {
        // Either flag counts, because initPostConfigScan always runs the pre-config step first;
        // uninitScan clears both together.
        return preConfigInit || postConfigInit;
    }

    /**
     * Idempotent: a second call does nothing until uninitScan clears the flag. Wi-Fi connect and
     * initPostConfigScan both call it.
     */
    public void initPreConfigScan() {

        if (!preConfigInit) {
            Logger.d(LOG_TAG, "Initializing scan pre config");
            // Set before the work starts, so a repeated call during setup does not add the
            // scanners a second time.
            preConfigInit = true;

            DeviceRegistry.init();

            // Add and initialize all the scanners which can be
            // used *before* Device config is fetched and is available
            addScanners();
            for (Scanner scanner : scanners.values()) {
                scanner.initPreConfig();
            }

            // Passing true posts a 30 second timeout that drops the scanners to PASSIVE unless the
            // mode is changed first.
            applyScanMode(Scanner.ScanMode.ACTIVE, true);

        }

    }

    //----------------------------------------------------------------------------------------
    // IMPORTANT: initPostConfigScan()
    //
    // Initialize scanners which need to used *after* Device config is fetched from
    // the server. These scanners are *not* to be initialized in scanner.initPreConfig().
    //
    //----------------------------------------------------------------------------------------

    public void initPostConfigScan() {

        // Make sure preconfig scan is already initialized
        // before we get into post config scan
        initPreConfigScan();

        // Guarded separately from the pre-config step, so a config fetch that succeeds again does
        // not add or start the GCAST and MDNS scanners twice.
        if (!postConfigInit) {
            Logger.d(LOG_TAG, "Initializing scan post config");
            postConfigInit = true;

            // Add and initialize all the scanners which can be
            // used *after* Device config is fetched and is available
            initPostConfigScanners();
            // initPostConfig runs on every scanner, including the ones already set up before
            // config, not only the GCAST and MDNS scanners added just above.
            for (Scanner scanner : scanners.values()) {
                scanner.initPostConfig();
            }

            // if the current ScanMode is STOPPED at the time of PostConfigScan,
            // do not start the scanner
            if (Scanner.currentMode != Scanner.ScanMode.STOPPED) {
                // Only GCAST and MDNS are started here; the other scanners were already started by
                // applyScanMode during the pre-config step.
                Scanner scanner = scanners.get(ConnectionChannel.GCAST);
                if (null != scanner) {
                    Logger.d(LOG_TAG, "Starting scan (post config scanners)");
                    scanner.startScan();
                }
                Scanner mdnsScanner = scanners.get(ConnectionChannel.MDNS);
                if (null != mdnsScanner) {
                    mdnsScanner.startScan();
                }
            }
        }

    }

    /**
     * Does nothing unless initialized, so repeated Wi-Fi disconnects or config failures are
     * harmless.
     */
    public void uninitScan() {
        if (isInitialized()) {
            // Stopping comes before uninit and clear so each scanner is stopped while it is still
            // in the map; this also cancels any pending passive timeout.
            setScanMode(Scanner.ScanMode.STOPPED);
            for (Scanner scanner : scanners.values()) {
                scanner.uninit();
            }
            removeAllScanners();
            DeviceRegistry.uninit();
            Logger.d(LOG_TAG, "Uninitializing scan");
            // Clearing both flags lets the next Wi-Fi connect or config success run the full setup
            // again.
            this.preConfigInit = false;
            this.postConfigInit = false;
        }
    }

    private void startScan() {
        Logger.d(LOG_TAG, "Starting scan");
        for (Scanner scanner : scanners.values()) {
            scanner.startScan();
        }
    }

    private void startPassiveScan() {
        Logger.d(LOG_TAG, "Starting passive scan");
        for (Scanner scanner : scanners.values()) {
            scanner.startPassiveScan();
        }
    }

    private void stopScan() {
        Logger.d(LOG_TAG, "Stopping scan");
        for (Scanner scanner : scanners.values())
            scanner.stopScan();
    }

    private void addScanners() {
        // In test mode only the test scanner is added, so SSDP and MSF discovery do not run.
        if (BelsarioContext.getInstance().isTestMode()) {
            Logger.i(LOG_TAG, "Adding TEST scanner");
            scanners.put(ConnectionChannel.TEST, TestScanner.getInstance());
        } else {
            Logger.d(LOG_TAG, "Adding SSDP scanner");
            scanners.put(ConnectionChannel.SSDP, SsdpScanner.getInstance(appContext));
            Logger.d(LOG_TAG, "Adding MSF scanner");
            scanners.put(ConnectionChannel.MSF, MsfScanner.getInstance(appContext));
        }
    }

    private void initPostConfigScanners() {
        initGoogleCastScanner();
        initMdnsScanner();
    }

    /**
     * Vizio SmartCast TVs are found over mDNS only, so the mDNS scanner is added (after the
     * config is fetched) only when the config lists them.
     */
    private void initMdnsScanner() {
        try {
            if (scanners.containsKey(ConnectionChannel.MDNS)
                    || null == ConfigManager.getInstance().getScreenDeviceConfig(DeviceType.VIZIO_SMARTCAST.configName)) {
                return;
            }
        } catch (ConfigDBException ex) {
            Logger.e(LOG_TAG, "initMdnsScanner_postConfig - FAILED to fetch ScreenDeviceConfig " + ex);
            return;
        }
        Logger.d(LOG_TAG, "Adding MDNS scanner");
        MdnsScanner mdnsScanner = MdnsScanner.getInstance(appContext);
        mdnsScanner.addServiceTypes(ServiceType.VIZIOCAST);
        scanners.put(ConnectionChannel.MDNS, mdnsScanner);
    }

    //----------------------------------------------------------------------------------------
    // IMPORTANT: initGoogleCastScanner()
    //
    // Initialize gcast scanner *after* Device config is fetched from the server
    // This way we can disable this gcast scanner if client can't support Chromecast devices
    //
    //---------------------------------------------------------------------------------------

    private void initGoogleCastScanner() {
        // init GoogleCast scanner if not already added
        if (scanners.containsKey(ConnectionChannel.GCAST)) {
            // Returning here keeps the existing GCAST scanner, so getInstance is not called again
            // with a possibly different app id.
            Logger.w(LOG_TAG, "initGooglecastScanner_postConfig - IGNORING as googlecast has already been added.");
            return;
        }

        // GCAST is added only when the screen-device config lists Chromecast or Sony Android TV;
        // if neither is listed, or the config lookup throws, no GCAST scanner is added.
        try {
            // Ensure either Chromecast or Sony Android TV device is supported
            // Else there is no point in instantiating GCastScanner
            if ((null == ConfigManager.getInstance().getScreenDeviceConfig(DeviceType.CHROMECAST.configName))
                    && (null == ConfigManager.getInstance().getScreenDeviceConfig(DeviceType.SONY_ANDROID_TV.configName))) {
                Logger.d(LOG_TAG, "initGooglecastScanner_postConfig - NOT ADDING googlecast as neither Chromecast nor Sony Android TV are allowed");
                return;
            }
        } catch (ConfigDBException ex) {
            Logger.e(LOG_TAG, "initGoogleCastScanner_postConfig - FAILED to fetch ScreenDeviceConfig " + ex);
            return;
        }

        String gcastAppId = DeviceType.CHROMECAST.getConfig().mAppStoreId;
        // A null or empty app id also means no GCAST scanner is added, with no log line to say so.
        if (!TextUtils.isEmpty(gcastAppId)) {
            Logger.d(LOG_TAG, "Adding GCAST scanner");
            GCastScanner gCastScanner = GCastScanner.getInstance(appContext, gcastAppId);
            scanners.put(ConnectionChannel.GCAST, gCastScanner);
        }

        logScannerState();

    }

    private void removeAllScanners() {
        Logger.d(LOG_TAG, "Removing all scanners");
        // The entries are only dropped from the map; uninitScan has already called uninit on each
        // scanner.
        scanners.clear();
        logScannerState();
    }

    //----------------------------------------------------------------------------------------------------
    // Network listener
    //----------------------------------------------------------------------------------------------------

    public void onWifiConnected() {
        Logger.i(LOG_TAG, "External signal - onWifiConnected");
        // Only the pre-config scanners can start here; the post-config ones wait for
        // onConfigFetchSuccess.
        initPreConfigScan();
    }

    public void onWifiDisconnected() {
        Logger.i(LOG_TAG, "External signal - onWifiDisconnected");
        uninitScan();
    }


    //----------------------------------------------------------------------------------------------------
    // Config fetched listener
    //----------------------------------------------------------------------------------------------------

    public void onConfigFetchSuccess() {
        Logger.i(LOG_TAG, "External signal - onConfigFetchSuccess");

        // Runs before the metrics and registry calls, so post-config scanners are in place when
        // DeviceRegistry hears that config was fetched.
        initPostConfigScan();

        DiscoveryMetrics.recordConfigFetched();
        DeviceRegistry.onConfigFetched();
    }

    public void onConfigFetchFailure() {
        Logger.i(LOG_TAG, "External signal - onConfigFetchFailure");
        // A config failure tears down scanning completely, including the pre-config scanners that
        // were already running.
        uninitScan();
    }



    //----------------------------------------------------------------------------------------------------
    // Application listener
    //----------------------------------------------------------------------------------------------------

    public void onForeground() {
        Logger.i(LOG_TAG, "External signal - onAppForeground");
        // Comes back ACTIVE with the 30 second timeout, the same as the first start.
        applyScanMode(Scanner.ScanMode.ACTIVE, true);
    }

    public void onBackground() {
        Logger.i(LOG_TAG, "External signal - onAppBackground");
        setScanMode(Scanner.ScanMode.STOPPED);
    }

    //----------------------------------------------------------------------------------------------------
    // Belsario UI related
    //----------------------------------------------------------------------------------------------------

    public void onBelsarioUIShown() {
        Logger.i(LOG_TAG, "External signal - onBelsarioUIShown");
        // false cancels any pending passive timeout, so scanning stays ACTIVE while the UI is
        // shown.
        setScanMode(Scanner.ScanMode.ACTIVE);
    }

    public void onBelsarioUIHidden() {
        Logger.i(LOG_TAG, "External signal - onBelsarioUIHidden");
        setScanMode(Scanner.ScanMode.PASSIVE);
    }


    //----------------------------------------------------------------------------------------------------
    // State manipulation
    //----------------------------------------------------------------------------------------------------

    private void setScanMode(Scanner.ScanMode scanMode) {
        applyScanMode(scanMode, false);
    }

    @VisibleForTesting
    synchronized void applyScanMode(Scanner.ScanMode scanMode, boolean delayedPassiveMode) {
        // Must be initialized first before being asked to set mode.
        if (!isInitialized()) {
            Logger.e(LOG_TAG, "Called change scan mode when didInitScan is false");
            return;
        }

        switch (scanMode) {
            case ACTIVE:
                // When changing to Active, start the scan if it is not already active.
                if (Scanner.currentMode != Scanner.ScanMode.ACTIVE) {
                    Logger.i(LOG_TAG, "Changing mode - ACTIVE");
                    Scanner.setCurrentMode(Scanner.ScanMode.ACTIVE);
                    startScan();
                }
                // If the requested timer state differs from the current one,
                // remove the prexisting timer and reset to match the new call.
                if (delayedPassiveMode != passiveTimerSet) {
                    // Set the timeout to go to passive mode
                    if (delayedPassiveMode) {
                        passiveHandler.removeCallbacks(passiveRunnable);
                        // 30 * 1000 ms is 30 seconds; the earlier callback is removed first so
                        // only one timeout is ever pending.
                        passiveHandler.postDelayed(passiveRunnable, 30 * 1000);
                        passiveTimerSet = true;
                        Logger.v(LOG_TAG, "Set 30 secs timeout to go to passive state");
                    } else {
                        // Remove the set timeout
                        passiveHandler.removeCallbacks(passiveRunnable);
                        passiveTimerSet = false;
                    }
                }
                break;

            case PASSIVE:
                // When changing to Passive, start the passive scan only if currently active.
                if (Scanner.currentMode == Scanner.ScanMode.ACTIVE) {
                    Logger.i(LOG_TAG, "Changing mode - PASSIVE");
                    Scanner.setCurrentMode(Scanner.ScanMode.PASSIVE);
                    startPassiveScan();
                }
                // always remove the prexisting timer
                passiveHandler.removeCallbacks(passiveRunnable);
                passiveTimerSet = false;
                break;

            case STOPPED:
                // When changing state to stopped, stop the scan only if it is not already stopped.
                if (Scanner.currentMode != Scanner.ScanMode.STOPPED) {
                    Logger.i(LOG_TAG, "Changing mode - STOPPED");
                    Scanner.setCurrentMode(Scanner.ScanMode.STOPPED);
                    stopScan();
                }
                // always remove the prexisting timer
                passiveHandler.removeCallbacks(passiveRunnable);
                passiveTimerSet = false;
                break;

            default:
                Logger.e(LOG_TAG, "Unexpected scan mode!");
                break;
        }
        logScannerState();
    }

    private final Runnable passiveRunnable = new Runnable() {
        public void run() {
            setScanMode(Scanner.ScanMode.PASSIVE);
            // Cleared after setScanMode, which has already cleared it through the PASSIVE branch,
            // so the flag ends up false either way.
            passiveTimerSet = false;
        }
    };

    private String describeScanners() {
        StringBuilder descr = new StringBuilder();
        for (ConnectionChannel scannerDesc : scanners.keySet()) {
            // The first key starts the text and later keys are separated by spaces, for example
            // [SSDP MSF].
            if (descr.toString().equals(""))
                descr = new StringBuilder(scannerDesc.toString());
            else {
                descr.append(" ").append(scannerDesc.toString());
            }
        }
        descr = new StringBuilder("[" + descr + "]");
        return descr.toString();
    }

    private void logScannerState() {
        Logger.v(LOG_TAG, "Scanners=" + describeScanners() + " mode=" + Scanner.currentMode.toString() + " passiveRunnable=" + passiveTimerSet);
    }


}
