/*
 * Walks one launcher through the whole pairing, store install and DIAL launch sequence on a TV
 * found by SSDP. Checking pairing fails, and confirming with the key the TV shows pairs. The app
 * check fails, the store opens, the install is confirmed and polled, and the launch passes the
 * video parameter. Each step reports one outcome, awaited by its running count, so the steps must
 * stay in this order. Preferences are reset before each test, so no key kept from an earlier test
 * is present.
 */
package tv.belsario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.protocols.netcast.NetcastTv;
import tv.belsario.testing.HomeNetwork;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Outcomes;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class DialUdapLauncherTest {

    private ConfigServer config;
    private HomeNetwork network;
    private NetcastTv tv;

    @Before
    public void setUp() throws Exception {
        config = Screens.start();
        PreferenceStorage.reset();
        network = new HomeNetwork();
        // The app of the config's lg_netcast entry: store id 1234567, DIAL name BelsarioExample
        tv = network.netcastTv("127.0.0.5", "Den LG");
    }

    @After
    public void tearDown() throws Exception {
        network.close();
        config.close();
    }

    @Test
    public void pairsInstallsFromTheStoreAndLaunchesOverDial() throws Exception {
        // SSDP discovery finds the TV's media renderer, a Netcast by its model description; the
        // registry gives it its controller
        SyncDeviceController launcher = network.scan().await("127.0.0.5").deviceController;
        Outcomes outcomes = new Outcomes();

        // Each command() feeds the same outcome list, so await(n) waits for the n-th result
        // overall.
        launcher.checkPairing(outcomes.command());
        assertEquals("false", outcomes.await(1));
        // The TV shows a key only after the failed check, and that key is the one confirmed next.
        assertNotNull(tv.getShownKey());
        launcher.confirmPairing(tv.getShownKey(), outcomes.command());
        assertEquals("true", outcomes.await(2));

        launcher.checkAppInstalled(outcomes.command());
        assertEquals("false", outcomes.await(3));
        // The store page opens; success is told after the TV had time to show it
        launcher.launchAppStore(outcomes.command());
        // The store's success is reported only after a delay, so each looper pass also advances
        // main-looper time by one second until the fourth outcome appears.
        MainLooper.runUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return outcomes.list.size() == 4;
        });
        assertEquals("true", outcomes.await(4));
        launcher.confirmAppInstall(outcomes.command());
        assertEquals("true", outcomes.await(5));
        launcher.pollAppInstalled(outcomes.command());
        assertEquals("true", outcomes.await(6));

        HashMap<String, String> params = new HashMap<>();
        params.put("video", "3");
        launcher.launchAppIfNeeded(params, false, outcomes);
        assertEquals("success", outcomes.await(7));
        assertTrue(tv.isRunning());
        // The launch parameter reaches the TV unchanged.
        assertEquals("3", tv.getLaunchParams().get("video"));

        // The key was kept: the next check pairs with it
        launcher.checkPairing(outcomes.command());
        // This is the eighth outcome and, with no confirmation this time, it is true.
        assertEquals("true", outcomes.await(8));
    }
}
