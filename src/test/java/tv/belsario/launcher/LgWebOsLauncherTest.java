package tv.belsario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.protocols.webos.WebOsTv;
import tv.belsario.testing.HomeNetwork;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Outcomes;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class LgWebOsLauncherTest {

    private static final String APP_ID = "tv.belsario.example.webos";

    /**
     * Shared with LgWebOsInstalledAppLauncherTest, whose TV sits at the same address.
     */
    static final String ADDRESS = "127.0.0.4";

    private ConfigServer config;
    private HomeNetwork network;
    private WebOsTv tv;

    @Before
    public void setUp() throws Exception {
        config = Screens.start();
        PreferenceStorage.reset();
        network = new HomeNetwork();
        // This TV reports webOS 5.0.0, the version the PIN length below follows from.
        tv = network.webOsTv(ADDRESS, "Bedroom LG", "5.0.0");
        network.scan();
    }

    @After
    public void tearDown() throws Exception {
        network.close();
        config.close();
    }

    /**
     * The LG webOS TV as SSDP discovery finds it: its second-screen service at its address.
     */
    static ClientRequest webOsTv() throws InterruptedException {
        return HomeNetwork.await(ADDRESS);
    }

    /**
     * Pairs as the user does: the TV shows a PIN, a wrong one is refused, the shown one pairs.
     */
    static void pair(SyncDeviceController launcher, WebOsTv tv) throws Exception {
        Outcomes outcomes = new Outcomes();
        launcher.checkPairing(outcomes.command());
        assertEquals("false", outcomes.await(1));
        String pin = tv.getShownPin();
        assertNotNull(pin);
        // A wrong PIN: the shown one plus one, wrapped to 8 digits and zero-padded. It never
        // equals the shown PIN: "00000041" gives "00000042", "99999999" gives "00000000".
        launcher.confirmPairing(String.format("%08d", (Integer.parseInt(pin) + 1) % 100000000), outcomes.command());
        assertEquals("false", outcomes.await(2));
        launcher.confirmPairing(pin, outcomes.command());
        assertEquals("true", outcomes.await(3));
    }

    @Test
    public void pairsByPinAndLaunchesTheWebApp() throws Exception {
        // The launcher of webOS TVs whose config names a web app (the example's names a full app)
        ClientRequest device = webOsTv();
        // Built directly rather than taken from the registry, which gives this TV a different
        // launcher.
        LgWebOsLauncher launcher = new LgWebOsLauncher(device);
        pair(launcher, tv);
        // The hello answer told the webOS version: 8 digit PINs from the config's minimum on
        assertEquals(8, launcher.getPinLength());

        Outcomes outcomes = new Outcomes();
        HashMap<String, String> params = new HashMap<>();
        params.put("video", "42");
        launcher.launchAppIfNeeded(params, false, outcomes);
        assertEquals("success", outcomes.await(1));
        assertEquals(APP_ID, tv.getForegroundApp());
        Map<String, String> urlParams = tv.getLaunchParams();
        assertEquals("42", urlParams.get("video"));
        // The deviceid parameter is the unique id of the TV's webOS service.
        assertEquals(device.devices.get(ServiceType.LG_WEBOS).uniqueId, urlParams.get("deviceid"));
        // The TV was woken with the config's key on its pointer socket first
        MainLooper.runUntil(() -> !tv.getButtons().isEmpty());
        assertEquals(List.of("ENTER"), tv.getButtons());

        // The client key was kept: the next session registers at once
        new LgWebOsLauncher(webOsTv()).checkPairing(outcomes.command());
        assertEquals("true", outcomes.await(2));
    }

    @Test
    public void aLaunchBeforePairingFailsWithTheTvsError() throws Exception {
        Outcomes outcomes = new Outcomes();
        // Preferences were reset in setUp, so no client key is kept and the TV refuses the launch.
        new LgWebOsLauncher(webOsTv()).launchAppIfNeeded(new HashMap<>(), false, outcomes);
        assertTrue(outcomes.await(1).startsWith("error"));
        // Nothing was launched: the TV stays on live TV.
        assertEquals("com.webos.app.livetv", tv.getForegroundApp());
    }
}
