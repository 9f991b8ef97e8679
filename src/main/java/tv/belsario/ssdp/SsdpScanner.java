/*
 * Discovers devices over SSDP and keeps the device registry up to date. startScan opens one shared
 * SsdpSocket and starts three background tasks. SsdpSender re-verifies known devices each round
 * and then sends a search for every active target. Two receivers pass each answer to
 * getServiceInfo, which filters answers by target. It skips the XML fetch for known devices
 * confirmed by multicast, and otherwise fetches the description through ServiceInfoFetcher, then
 * updates or saves the device. initPreConfig and initPostConfig build the target lists, and
 * stopScan clears the loop flags, cancels the tasks and closes the socket.
 */
package tv.belsario.ssdp;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Future;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SDKMode;
import tv.belsario.discovery.scanner.Scanner;
import tv.belsario.discovery.scanner.ConnectionChannel;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.devices.discovery.registry.DeviceStorage;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SsdpScanner extends Scanner {

    final static private String SSDP_TAG = SsdpScanner.class.getSimpleName();
    final static private String PERF_TAG = "SSDPPerformance";

    /**
     * Created lazily by getInstance and returned on every later call.
     */
    public static SsdpScanner instance;

    /**
     * Fast mode waits 2 seconds between search rounds and normal mode 60 seconds; the choice is
     * made again at the start of each round.
     */
    private static final long FAST_SCAN_INTERVAL_MS = 2000;
    private static final long SCAN_INTERVAL_MS = 60000;

    /**
     * Time the last round of searches was sent; the receivers subtract it to log response time.
     * Before the first round it is -1, so the logged duration is the current time plus one.
     */
    private long lastScanTimeMillis = -1;
    /**
     * Each task sets its own flag to true when it starts running; stopScan or the end of the
     * task's loop clears it. startScan starts only tasks whose flag is false.
     */
    private boolean scanning = false;
    private boolean multicastListening = false;
    private boolean unicastListening = false;
    private boolean multicastEnabled = true;
    private Future<?> scanFuture;
    private Future<?> multicastFuture;
    private Future<?> unicastFuture;
    SsdpSocket ssdpSocket;
    /**
     * Base targets from initPreConfig; activeSearchTargets is what the sender actually sends and
     * what getServiceInfo filters against.
     */
    private ArrayList<String> searchTargets = new ArrayList<>();

    // could be search targets + others from config manager
    private ArrayList<String> activeSearchTargets = new ArrayList<>();
    /**
     * When true, getServiceInfo keeps answers for any search target, not only the active ones.
     */
    private boolean acceptAllTargets;

    /**
     * Source of request IDs that tie together the log lines of one getServiceInfo call.
     */
    private long requestCounter = 0;

    public static SsdpScanner getInstance(Context context) {
        if (null == instance) {
            instance = new SsdpScanner();
        }
        return instance;
    }

    private SsdpScanner() {
        super(ConnectionChannel.SSDP);
    }

    @Override
    public void initPreConfig() {

        this.searchTargets = new ArrayList<>();

        // DIAL
        searchTargets.add("urn:dial-multiscreen-org:service:dial:1");
        // ECP
        searchTargets.add("roku:ecp");
        // LG WebOS
        searchTargets.add("urn:lge-com:service:webos-second-screen:1");
        // Sony ScalarWebAPI
        searchTargets.add("urn:schemas-sony-com:service:ScalarWebAPI:1");
        // UPnP general
        searchTargets.add("urn:schemas-upnp-org:device:MediaRenderer:1");

        // Both fields point to the same list here; initPostConfig replaces
        // activeSearchTargets with a fresh list.
        activeSearchTargets = searchTargets;
        acceptAllTargets = false;
    }

    @Override
    public void initPostConfig() {

        // Rebuilds activeSearchTargets. In ACTIVE SDK mode the config may turn on accepting all
        // targets and may add the WAN and WiFi targets, which come first. The base targets are
        // always appended last. Example: ACTIVE mode with both flags on gives 7 targets; any other
        // mode gives the 5 base targets and acceptAllTargets false.
        acceptAllTargets = false;

        activeSearchTargets = new ArrayList<>();

        if (ConfigManager.getInstance().getSdkMode() == SDKMode.ACTIVE) {

            acceptAllTargets = ConfigManager.getInstance().getFeatureBooleanConfig("discoveryModule.scanners.shouldAcceptAllSearchTargets");

            if (acceptAllTargets) {
                Logger.i(SSDP_TAG, "Setting YES to accepting all search targets");
            }
            else {
                Logger.i(SSDP_TAG, "Setting NO to accepting all search targets");
            }

            if (ConfigManager.getInstance().getFeatureBooleanConfig("discoveryModule.scanners.shouldSearchForWAN")) {
                Logger.i(SSDP_TAG, "Adding WAN device search targets");
                activeSearchTargets.add("urn:schemas-upnp-org:device:WANDevice:1");
            } else {
                Logger.i(SSDP_TAG, "Skipping WAN device search targets");
            }

            if (ConfigManager.getInstance().getFeatureBooleanConfig("discoveryModule.scanners.shouldSearchForWIFI")) {
                Logger.i(SSDP_TAG, "Adding WIFI device search targets");
                activeSearchTargets.add("urn:schemas-wifialliance-org:device:WFADevice:1");
            } else {
                Logger.i(SSDP_TAG, "Skipping WIFI device search targets");
            }

        }

        activeSearchTargets.addAll(searchTargets);
    }

    @Override
    public void startScan() {

        Logger.d(SSDP_TAG, "Starting scan");

        // Request IDs restart at 0 for each scan.
        requestCounter = 0;

        // The socket is reused across startScan calls until stopScan closes and clears it.
        if (null == ssdpSocket) {
            ssdpSocket = new SsdpSocket();
            try {
                ssdpSocket.open();
            } catch (Exception ex) {
                Logger.w(SSDP_TAG, "Failed SSDPSocket init " + ex.toString());
                // A failed open closes and clears ssdpSocket, so the next startScan tries the open
                // again.
                ssdpSocket.close();
                ssdpSocket = null;
                return;
            }
        }

        // The flags are set inside the tasks, not here, so a task that was submitted but has not
        // started yet still shows false.
        if (!multicastListening && multicastEnabled) {
            // start multicast receiving
            multicastFuture = AsyncManager.runInBackground(new MulticastReceiver());
        }
        if (!unicastListening) {
            // start unicast receiving
            unicastFuture = AsyncManager.runInBackground(new UnicastReceiver());
        }
        if (!scanning) {
            // start sending
            scanFuture = AsyncManager.runInBackground(new SsdpSender());
        }
    }

    @Override
    public void startPassiveScan() {

    }

    @Override
    public void stopScan() {

        Logger.d(SSDP_TAG, "Stopping scan");

        // Clearing the flags lets each loop end at its next check; cancel(true) also interrupts
        // the threads, which ends the sender's sleep.
        scanning = false;
        multicastListening = false;
        unicastListening = false;

        if (null != scanFuture) {
            scanFuture.cancel(true);
        }
        if (null != multicastFuture) {
            multicastFuture.cancel(true);
        }

        if (null != unicastFuture) {
            unicastFuture.cancel(true);
        }

        // Closed after the tasks are cancelled; the next startScan creates a new socket.
        if (null != ssdpSocket) {
            ssdpSocket.close();
            ssdpSocket = null;
        }
    }

    class SsdpSender implements Runnable {
        @Override
        public void run() {

            long scanInterval;
            int roundCount = 0;

            scanning = true;
            try {
                while (scanning)
                {
                    // Read again each round, so a change of scan mode takes effect at the next
                    // round.
                    scanInterval = Scanner.isFastScanMode() ? FAST_SCAN_INTERVAL_MS : SCAN_INTERVAL_MS;

                    roundCount++;

                    // Step 1: Verify existing services
                    Logger.d(SSDP_TAG, "----------------------------------");
                    Logger.d(SSDP_TAG, "SSDP Scan Round = " + roundCount + " : Verification");
                    Logger.d(SSDP_TAG, "----------------------------------");
                    verifyActiveServices(scanInterval);

                    // Step 2: Send new searches
                    Logger.d(SSDP_TAG, "----------------------------------");
                    Logger.d(SSDP_TAG, "SSDP Scan Round = " + roundCount + " : Scan mode = " + Scanner.currentMode);
                    Logger.d(SSDP_TAG, "----------------------------------");

                    // Recorded just before sending, so the receiver logs measure time from this
                    // round's searches.
                    lastScanTimeMillis = System.currentTimeMillis();

                    for( String searchTarget : activeSearchTargets){
                        ssdpSocket.sendSearch(searchTarget);
                    }
                    // cancel(true) from stopScan interrupts this sleep, and the
                    // InterruptedException below ends the loop.
                    Thread.sleep(scanInterval);
                }
            }
            catch (InterruptedException ex)  {
                Logger.d(SSDP_TAG, "SendSSDPTask sleep failed");
            }
            catch (IOException ex) {
                Logger.d(SSDP_TAG, "SendSSDPTask IOException");
            }
            // Reached on normal exit and after either exception, so a later startScan can start a
            // new sender.
            scanning = false;
        }
    }

    // If the current time is within INTERVAL of the device's lastSeen, do not verify
    // Unless intervalMS = -1 (INFINITY), which means keep verifying them..
    private void verifyActiveServices(long scanInterval) {

        // In fast mode the freshness window is doubled from 2000 ms to 4000 ms, so devices seen in
        // the last two rounds count as recent. The 60000 ms interval is used unchanged.
        if (scanInterval == FAST_SCAN_INTERVAL_MS) {
            scanInterval = scanInterval * 2;
        }

        for (DeviceContext deviceContext : DeviceRegistry.getInstance().devices.values()) {

            // Every supported entry is cast to SsdpDevice below.
            if (!(deviceContext.serviceType.isSupported()))
                continue;

            SsdpDevice device = (SsdpDevice) deviceContext;

            // Do not re-verify if this device is still in the scan
            if (device.getLastSeenAgeMillis() < scanInterval && scanInterval != -1) {
                if (!device.isMulticastSupported() && !device.isUnicastSupported()) {
                    Logger.d(SSDP_TAG, "NOT VERIFYING [STILL ACTIVE] : device=" + deviceContext.friendlyName + " serviceType=" + deviceContext.serviceType.toString());
                    continue;
                }
            }
            // Do not re-verify if there is a pending request
            if (device.hasPendingRequest() && device.getPendingRequestAgeMillis() < SCAN_INTERVAL_MS){
                Logger.d(SSDP_TAG, "NOT VERIFYING [PENDING REQUEST] : device=" + device.friendlyName +  " serviceType=" + device.serviceType.toString());
                // Skips only this device; devices after it are still verified this round.
                continue;
            }

            Logger.d(SSDP_TAG, "VERIFYING: ["
                    + device.hasPendingRequest() + ", " + device.getPendingRequestAgeMillis() + "]"
                    + " device=" + device.friendlyName
                    + " serviceType=" + device.serviceType.toString()
                    + " XML=" + device.xmlUrl);


            device.markVerifying();
            device.markVerifyStarted();

            // We force refresh here to fetch a new device description
            SsdpDevice deviceCopy = new SsdpDevice(device);
            getServiceInfo(true, deviceCopy);

        }
    }

    public void getServiceInfo(boolean forceRefresh, SsdpDevice device) {

        // The post-increment means the first call after startScan gets ID 0.
        final long requestId = requestCounter++;

        Logger.d(SSDP_TAG, "[" + requestId + "] In GET SERVICE INFO: service= " + device);

        // Answers for targets we did not search for are dropped unless the config accepts all.
        if (!forceRefresh && !acceptAllTargets && !activeSearchTargets.contains(device.searchTarget)) {
            return;
        }

        // The lookup uses registryKey first, then the UUID when getUuid is not "NONE". A match
        // that isSameDevice and still has active multicast is marked verified without any HTTP
        // request; every other case goes on to the fetch.
        if (!forceRefresh) {
            // Check if this service is a known one and if so, if
            // we can avoid an XML lookup we were already doing
            SsdpDevice existingService = (SsdpDevice) DeviceRegistry.getInstance().devices.get(device.registryKey);
            String deviceUUID = device.getUuid();
            if (existingService == null && !deviceUUID.equalsIgnoreCase("NONE"))
                existingService = (SsdpDevice)DeviceRegistry.getInstance().devices.get(deviceUUID);

            if (existingService != null) {
                if (device.isSameDevice(existingService)) {
                    if (existingService.isMulticastActive()) {
                        existingService.markMulticastVerified();
                        Logger.d(SSDP_TAG, "[" + requestId + "] VERIFIED ON->ON WITH MULTICAST: device=" + existingService.friendlyName + " serviceType=" + existingService.serviceType);
                        return;
                    }
                }
                else {
                    Logger.v(SSDP_TAG, "[" + requestId + "] Multicast mismatch! " + device.getDebugSummary() + " , " + existingService.getDebugSummary());
                }
            }
            else {
                Logger.v(SSDP_TAG, "[" + requestId + "] Existing service is null: " + device.getDebugSummary());
            }
        }

        // Without a description URL there is nothing to fetch, so the answer is dropped even for
        // forced refreshes.
        if (device.xmlUrl.equalsIgnoreCase("NONE")) {
            Logger.v(PERF_TAG, "[" + requestId + "] Service URL is NONE " + device.toRow());
            return;
        }

        final long startTime = System.currentTimeMillis();

        Logger.v(PERF_TAG, "---------- REQUEST Instance dump----------");
        Logger.v(PERF_TAG, "Timestamp = " + startTime);
        Logger.v(PERF_TAG, device.toRow());
        Logger.v(PERF_TAG, "---------- REQUEST Instance dump----------");

        // A new fetcher for each request; it holds no per-request state.
        ServiceInfoFetcher serviceInfoFetcher = new ServiceInfoFetcher();
        serviceInfoFetcher.fetchServiceInfo(device.xmlUrl, device, new ICommandCallback<SsdpDevice>() {
            @Override
            public void onSuccess(SsdpDevice result) {
                handleSuccess(result);
            }

            // This device is the instance passed to fetchServiceInfo, filled by the parser, and it
            // shadows the outer parameter.
            public void handleSuccess(SsdpDevice device) {

                device.markVerified();

                final long endTime = System.currentTimeMillis();
                Logger.v(PERF_TAG, "---------- SUCCESS Instance dump----------");
                Logger.v(PERF_TAG, "Timestamp = " + endTime);
                Logger.v(PERF_TAG, device.toRow());
                Logger.v(PERF_TAG, "----------SUCCESS Instance dump----------");

                final long duration = endTime - startTime;
                // If updateIfKnown returns false the device is new, so it is saved instead.
                if (DeviceRegistry.getInstance().updateIfKnown(device)) {
                    Logger.d(SSDP_TAG, "[" + requestId + "]VERIFIED ON->ON WITH XML in t=" + duration + " device=" + device.friendlyName + " serviceType=" + device.serviceType);
                } else {
                    Logger.d(SSDP_TAG, "[" + requestId + "]DISCOVERED ON WITH XML in t=" + duration + " device=" + device.friendlyName + " serviceType=" + device.serviceType);
                    DeviceStorage.save(device);
                }

            }

            @Override
            public void onFailure(BelsarioError error) {

                // Either the URL was invalid or the device xml is bad!
                String reason = "";
                if (null != error) {
                    reason = error.getMessage();
                }
                Logger.d(SSDP_TAG, String.format("[%d] cmdGetServiceInfo failed for URL=%s error=%s", requestId, device.xmlUrl, reason));
                // Only devices already in the registry under this registryKey are marked offline;
                // a device whose first fetch fails is only logged and not saved.
                DeviceContext existingService = DeviceRegistry.getInstance().devices.get(device.registryKey);

                if (null != existingService) {

                    // The request's device object, not the registry entry, is marked offline and
                    // then passed to updateIfKnown or save.
                    device.markOffline();

                    final long endTime = System.currentTimeMillis();
                    Logger.v(PERF_TAG, "---------- FAILURE Instance dump----------");
                    Logger.v(PERF_TAG, "Timestamp = " + endTime);
                    Logger.v(PERF_TAG, device.toRow());
                    Logger.v(PERF_TAG, "----------FAILURE Instance dump----------");

                    final long duration = endTime - startTime;
                    if (DeviceRegistry.getInstance().updateIfKnown(device)) {
                        Logger.d(SSDP_TAG, "[" + requestId + "]VERIFIED OFF->OFF WITH NOXML in t=" + duration + " device=" + existingService.friendlyName + " serviceType=" + existingService.serviceType);
                    } else {
                        Logger.d(SSDP_TAG, "[" + requestId + "]DISCOVERED OFF WITH NOXML in t=" + duration + " device=" + existingService.friendlyName + " serviceType=" + existingService.serviceType);
                        Logger.v(SSDP_TAG, "old service =" + existingService.toRow());
                        Logger.v(SSDP_TAG, "new service =" + device.toRow());
                        DeviceStorage.save(device);
                    }
                } else {
                    Logger.w(SSDP_TAG, "[" + requestId + "]FAILED to get XML for new service");
                }

            }
        });

    }

    class MulticastReceiver implements Runnable {
        @Override
        public void run() {

            multicastListening = true;
            SsdpDevice ssdpService = null;
            try
            {
                while (multicastListening)
                {
                    // Each multicast answer is handed over as is, so the fetch in getServiceInfo
                    // may fill this very object.
                    ssdpService = ssdpSocket.receiveMulticast();
                    if (null != ssdpService) {
                        long duration = System.currentTimeMillis() - lastScanTimeMillis;
                        Logger.v(SSDP_TAG, "SSDP multicast response time=" + Long.toString(duration) + " for videoURL=" + ssdpService.xmlUrl);
                        getServiceInfo(false, ssdpService);
                    }
                }
            }
            catch (IOException ex) {
                Logger.d(SSDP_TAG, "MulticastRecvSSDPTask IOException");
            }
            multicastListening = false;
        }
    }

    class UnicastReceiver implements Runnable{
        @Override
        public void run() {
            unicastListening = true;
            SsdpDevice ssdpService = null;
            try
            {
                while (unicastListening)
                {
                    ssdpService = ssdpSocket.receiveUnicast();
                    if (null != ssdpService) {
                        long duration = System.currentTimeMillis() - lastScanTimeMillis;
                        Logger.v(SSDP_TAG, "SSDP unicast response time=" + Long.toString(duration) + " for videoURL=" + ssdpService.xmlUrl);
                        // Unicast answers are copied before processing, unlike multicast answers.
                        getServiceInfo(false, new SsdpDevice(ssdpService));
                    }
                }
            }
            catch (IOException ex) {
                Logger.d(SSDP_TAG, "UnicastRecvSSDPTask IOException");
            }
            // Also reached after an IOException, so a later startScan can restart the receiver.
            unicastListening = false;
        }
    }

}
