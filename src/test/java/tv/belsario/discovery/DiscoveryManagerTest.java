/*
 * Checks how the discovery manager chooses and runs its scanners by phase and by app state, and
 * how test mode swaps them. Before a config exists, Wi-Fi brings up only SSDP and MSF; a fetched
 * config adds GCAST and MDNS. Stopping the activity sets the scan mode to STOPPED and halts every
 * search. Restarting it searches actively again, then passively 30 s later. Before each test the
 * MediaRouter, Cast scanner, preferences and config are reset and the SSDP socket is pointed at a
 * local responder; tearDown uninits the scan and clears these.
 */
package tv.belsario.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.nsd.NsdManager;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.api.BelsarioContext;
import tv.belsario.api.BelsarioOptions;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.URLMode;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.discovery.scanner.ConnectionChannel;
import tv.belsario.discovery.scanner.Scanner;
import tv.belsario.scanner.gcast.GCastScanner;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.stubs.discovery.CastRouteProvider;
import tv.belsario.stubs.discovery.SsdpResponder;
import tv.belsario.stubs.discovery.StandInTv;
import tv.belsario.testing.CloudConfig;
import tv.belsario.testing.HostApp;
import tv.belsario.testing.MainLooper;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The manager is one shared instance across tests, so tearDown must uninit its scan.
     */
    private final DiscoveryManager manager = DiscoveryManager.getInstance();
    private SsdpResponder responder;

    @Before
    public void setUp() throws Exception {
        // A new MediaRouter and Cast scanner for this test's application (earlier tests' are stale)
        ReflectionHelpers.setStaticField(MediaRouter.class, "sGlobal", null);
        GCastScanner.INSTANCE = null;
        BelsarioContext.getInstance().setApplication(app);
        PreferenceStorage.reset();
        ConfigManager.getInstance().resetConfig();
        responder = new SsdpResponder();
        System.setProperty(SsdpSocket.ADDRESS_PROPERTY, responder.getAddress());
        System.setProperty(SsdpSocket.PORT_PROPERTY, String.valueOf(responder.getPort()));
    }

    @After
    public void tearDown() {
        manager.uninitScan();
        responder.close();
        ConfigManager.getInstance().resetConfig();
        System.clearProperty(SsdpSocket.ADDRESS_PROPERTY);
        System.clearProperty(SsdpSocket.PORT_PROPERTY);
    }

    /**
     * True once the responder has counted more searches for the target than the given earlier
     * count; with 0 this means any search at all.
     */
    private boolean searching(String searchTarget, int searchesBefore) {
        return responder.getSearchCount(searchTarget) > searchesBefore;
    }

    /**
     * Browsing means at least one NSD discovery listener is registered for the VIZIOCAST service
     * type; a null listener list counts as not browsing.
     */
    private static boolean browsing(ShadowNsdManager nsd) {
        List<NsdManager.DiscoveryListener> listeners = nsd.getDiscoveryListeners(ServiceType.VIZIOCAST.serviceType);
        return null != listeners && !listeners.isEmpty();
    }

    @Test
    public void runsThePreConfigScannersThenThePostConfigOnesAndStopsThemInTheBackground() throws Exception {
        // The shadow exposes the registered NSD discovery listeners that browsing() inspects.
        ShadowNsdManager nsd = Shadow.extract(app.getSystemService(NsdManager.class));
        CastRouteProvider castProvider = new CastRouteProvider(app);
        MediaRouter.getInstance(app).addProvider(castProvider);
        // The app state monitor is initialised before the activity starts, so the foreground and
        // background changes that follow can be observed.
        AppStateMonitor.getInstance().init(app);
        manager.init(app);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start();
        try {
            manager.onWifiConnected();
            // Before any config exists, only the SSDP and MSF scanners are present.
            assertEquals(EnumSet.of(ConnectionChannel.SSDP, ConnectionChannel.MSF), manager.scanners.keySet());
            // Each SSDP search target must have been searched at least once.
            MainLooper.runUntil(() -> searching(StandInTv.DIAL, 0) && searching(StandInTv.MSF, 0));

            CloudConfig.fetch("example-app", URLMode.PRODUCTION);
            manager.onConfigFetchSuccess();
            // After the config, the GCAST and MDNS scanners join the first two.
            assertEquals(EnumSet.of(ConnectionChannel.SSDP, ConnectionChannel.MSF, ConnectionChannel.GCAST,
                    ConnectionChannel.MDNS), manager.scanners.keySet());
            String castCategory = CastMediaControlIntent.categoryForCast(DeviceType.CHROMECAST.getConfig().mAppStoreId);
            // NSD browsing, plus a Cast discovery request whose selector holds the Cast category
            // for the configured app id, show that both new scanners are running.
            MainLooper.runUntil(() -> browsing(nsd)
                    && null != castProvider.getDiscoveryRequest()
                    && castProvider.getDiscoveryRequest().getSelector().hasControlCategory(castCategory));

            activity.stop();
            // The mode is STOPPED as soon as the activity stops, checked without running the
            // looper.
            assertEquals(Scanner.ScanMode.STOPPED, Scanner.currentMode);
            MainLooper.runUntil(() -> null == castProvider.getDiscoveryRequest());
            assertFalse(browsing(nsd));
            int dialSearches = responder.getSearchCount(StandInTv.DIAL);
            int msfSearches = responder.getSearchCount(StandInTv.MSF);
            Thread.sleep(2500); // longer than an active search round
            // Unchanged counts after the sleep show that no search ran while the activity was
            // stopped.
            assertEquals(dialSearches, responder.getSearchCount(StandInTv.DIAL));
            assertEquals(msfSearches, responder.getSearchCount(StandInTv.MSF));

            // Back in the foreground it searches actively, and passively 30 s later
            activity.restart();
            // Each count is compared with its value from before the pause, so only new searches
            // satisfy the condition.
            MainLooper.runUntil(() -> searching(StandInTv.DIAL, dialSearches) && searching(StandInTv.MSF, msfSearches)
                    && browsing(nsd));
            assertEquals(Scanner.ScanMode.ACTIVE, Scanner.currentMode);
            // Advancing the main looper by 30 s of scheduled time triggers the switch to passive
            // mode.
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            assertEquals(Scanner.ScanMode.PASSIVE, Scanner.currentMode);
        } finally {
            // Cleanup runs even on failure: it uninits the scan, then stops and destroys the
            // activity before the provider is removed.
            manager.uninitScan();
            activity.stop().destroy();
            MainLooper.runUntil(() -> true);
            MediaRouter.getInstance(app).removeProvider(castProvider);
        }
    }

    @Test
    public void testModeListsItsFakeDevicesOnlyWhenTheConfigIsInTestMode() throws Exception {
        try (HostApp host = new HostApp()) {
            // Under the production config no devices are listed yet, but the SSDP scanner runs.
            assertEquals(true, host.start("example-app"));
            assertTrue(DeviceRegistry.getInstance().getDevices().isEmpty());
            assertTrue(manager.scanners.containsKey(ConnectionChannel.SSDP));
            // The first session is stopped before the host starts again with other options.
            host.sdk.stop();

            // The staging config is in test mode: only the test scanner runs, and its devices of
            // the types the config names are listed
            assertEquals(true, host.start("example-app", new BelsarioOptions.Builder().enableProduction(false).build()));
            // With production disabled, only the TEST and GCAST scanners remain.
            assertEquals(EnumSet.of(ConnectionChannel.TEST, ConnectionChannel.GCAST), manager.scanners.keySet());
            Set<DeviceType> types = new HashSet<>();
            // A Set collapses duplicate types, so only which types are listed is compared, not how
            // many devices have each type.
            for (ClientRequest device : DeviceRegistry.getInstance().getDevices()) {
                types.add(device.deviceType);
            }
            assertEquals(EnumSet.of(DeviceType.TEST_DEVICE, DeviceType.TEST_DEVICE_PAIRING,
                    DeviceType.TEST_DEVICE_WITH_NO_APP_INSTALL, DeviceType.TEST_DEVICE_WITH_PAIRING_NO_APP_INSTALL,
                    DeviceType.ROKU, DeviceType.LG_WEBOS), types);
        }
    }
}
