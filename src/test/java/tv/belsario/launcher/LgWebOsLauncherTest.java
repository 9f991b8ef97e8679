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
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.protocols.webos.WebOsTv;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Outcomes;
import tv.belsario.testing.Screens;
import tv.belsario.webos.session.WebOsClient;

@RunWith(RobolectricTestRunner.class)
public class LgWebOsLauncherTest {

    static final String WEBOS = "urn:lge-com:service:webos-second-screen:1";
    private static final String APP_ID = "tv.belsario.example.webos";

    private ConfigServer config;
    private WebOsTv tv;

    @Before
    public void setUp() throws Exception {
        config = Screens.start();
        PreferenceStorage.reset();
        tv = new WebOsTv("5.0.0");
        System.setProperty(WebOsClient.PORT_PROPERTY, String.valueOf(tv.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        tv.close();
        config.close();
        System.clearProperty(WebOsClient.PORT_PROPERTY);
    }

    /**
     * The LG webOS TV as SSDP discovery puts it into the registry: its second-screen service on
     * this machine.
     */
    static ClientRequest webOsTv() {
        return Screens.add("127.0.0.1", "LG Electronics", "webOS TV OLED55", WEBOS, "http://127.0.0.1:1845/");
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
        launcher.confirmPairing(String.format("%08d", (Integer.parseInt(pin) + 1) % 100000000), outcomes.command());
        assertEquals("false", outcomes.await(2));
        launcher.confirmPairing(pin, outcomes.command());
        assertEquals("true", outcomes.await(3));
    }

    @Test
    public void pairsByPinAndLaunchesTheWebApp() throws Exception {
        // The launcher of webOS TVs whose config names a web app (the example's names a full app)
        LgWebOsLauncher launcher = new LgWebOsLauncher(webOsTv());
        pair(launcher, tv);
        // The hello answer told the webOS version: 8 digit PINs from the config's minimum on
        assertEquals(8, launcher.getMaxAttempts());

        Outcomes outcomes = new Outcomes();
        HashMap<String, String> params = new HashMap<>();
        params.put("video", "42");
        launcher.launchAppIfNeeded(params, false, outcomes);
        assertEquals("success", outcomes.await(1));
        assertEquals(APP_ID, tv.getForegroundApp());
        Map<String, String> urlParams = tv.getLaunchParams();
        assertEquals("42", urlParams.get("video"));
        assertEquals("uuid:127.0.0.1::" + WEBOS, urlParams.get("deviceid"));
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
        new LgWebOsLauncher(webOsTv()).launchAppIfNeeded(new HashMap<>(), false, outcomes);
        assertTrue(outcomes.await(1).startsWith("error"));
        assertEquals("com.webos.app.livetv", tv.getForegroundApp());
    }
}
