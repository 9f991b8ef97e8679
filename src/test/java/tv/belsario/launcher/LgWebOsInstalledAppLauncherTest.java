/*
 * Tests the launcher that the example config gives a webOS TV, which installs a full app from the
 * store. After pairing, the app check fails, the store opens as the foreground app, and the
 * install is confirmed and polled. The launch then brings the app to the front with its parameters
 * and records the key presses DASH, ENTER, ENTER. A second test sets volume and mute and checks
 * both the TV and the volume listener. The TV uses the address and helpers of LgWebOsLauncherTest
 * and reports version 4.0.0.
 */
package tv.belsario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.protocols.webos.WebOsTv;
import tv.belsario.testing.HomeNetwork;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Outcomes;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class LgWebOsInstalledAppLauncherTest {

    /**
     * The app id expected in the foreground after the launch.
     */
    private static final String APP_ID = "tv.belsario.example.webos";

    private ConfigServer config;
    private HomeNetwork network;
    private WebOsTv tv;

    @Before
    public void setUp() throws Exception {
        config = Screens.start();
        PreferenceStorage.reset();
        network = new HomeNetwork();
        tv = network.webOsTv(LgWebOsLauncherTest.ADDRESS, "Bedroom LG", "4.0.0");
        // Scanned before each test so that the tests can await the TV by its address.
        network.scan();
    }

    @After
    public void tearDown() throws Exception {
        network.close();
        config.close();
    }

    @Test
    public void installsTheAppFromTheStoreAndLaunchesIt() throws Exception {
        // The example config names a full app for webOS: the registry gives the TV this launcher
        SyncDeviceController launcher = LgWebOsLauncherTest.webOsTv().deviceController;
        // Shared pairing: a wrong PIN is refused and the shown PIN is accepted, with outcomes kept
        // apart from this test's.
        LgWebOsLauncherTest.pair(launcher, tv);

        // A fresh Outcomes, so the counts start again at 1 after pairing.
        Outcomes outcomes = new Outcomes();
        launcher.checkAppInstalled(outcomes.command());
        assertEquals("false", outcomes.await(1));
        // The store opens on the app's page; enter there installs it, which the poll sees
        launcher.launchAppStore(outcomes.command());
        assertEquals("true", outcomes.await(2));
        // Opening the store puts the store app in the foreground.
        assertEquals(WebOsTv.STORE_APP_ID, tv.getForegroundApp());
        launcher.confirmAppInstall(outcomes.command());
        assertEquals("true", outcomes.await(3));
        launcher.pollAppInstalled(outcomes.command());
        assertEquals("true", outcomes.await(4));

        HashMap<String, String> params = new HashMap<>();
        params.put("video", "7");
        launcher.launchAppIfNeeded(params, false, outcomes);
        assertEquals("success", outcomes.await(5));
        assertEquals(APP_ID, tv.getForegroundApp());
        assertEquals("7", tv.getLaunchParams().get("video"));
        // Key presses arrive asynchronously over the pointer socket, so the looper runs until at
        // least three are recorded before the exact sequence is compared.
        MainLooper.runUntil(() -> tv.getButtons().size() >= 3);
        assertEquals(List.of("DASH", "ENTER", "ENTER"), tv.getButtons());

        // Confirming an install again on the open pointer socket still presses enter after the key
        launcher.confirmAppInstall(outcomes.command());
        assertEquals("true", outcomes.await(6));
        MainLooper.runUntil(() -> tv.getButtons().size() >= 5);
        // The second confirm appends DASH then ENTER to the same recorded list.
        assertEquals(List.of("DASH", "ENTER", "ENTER", "DASH", "ENTER"), tv.getButtons());
    }

    @Test
    public void setsTheVolumeAndMuteOnTheTvAndTellsTheListeners() throws Exception {
        SyncDeviceController launcher = LgWebOsLauncherTest.webOsTv().deviceController;
        LgWebOsLauncherTest.pair(launcher, tv);
        List<String> heard = new ArrayList<>();
        // Each listener call is recorded as the volume and the mute flag joined by a space.
        launcher.addVolumeListener((volume, muted) -> heard.add(volume + " " + muted));

        assertTrue(launcher.isVolumeSupported());
        // The fraction 0.3 appears as 30 on the TV's scale, as the later assertion on getVolume
        // shows.
        launcher.setVolume(0.3f);
        MainLooper.runUntil(() -> heard.size() == 1);
        launcher.setMuted(true);
        MainLooper.runUntil(() -> heard.size() == 2);

        // Muting keeps the last volume, 0.3, in its callback; only the flag changes.
        assertEquals(List.of("0.3 false", "0.3 true"), heard);
        assertEquals(30, tv.getVolume());
        assertTrue(tv.isMuted());
        assertTrue(launcher.isMuted());
    }
}
