package tv.belsario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.protocols.webos.WebOsTv;
import tv.belsario.testing.Answer;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TestSdk;
import tv.belsario.utils.BelsarioError;
import tv.belsario.webos.session.WebOsClient;

@RunWith(RobolectricTestRunner.class)
public class LgWebOsLauncherTest {

    private static final String APP_ID = "tv.belsario.example.webos";

    private ConfigServer config;
    private WebOsTv tv;

    @Before
    public void setUp() throws Exception {
        config = TestSdk.start();
        tv = new WebOsTv("5.0.0");
        System.setProperty(WebOsClient.PORT_PROPERTY, String.valueOf(tv.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        tv.close();
        TestSdk.stop(config);
        System.clearProperty(WebOsClient.PORT_PROPERTY);
    }

    /**
     * The LG webOS TV as discovery leaves it: its second-screen service on this machine.
     */
    static ClientRequest webOsTv() {
        SsdpDevice record = new SsdpDevice("urn:lge-com:service:webos-second-screen:1", "127.0.0.1",
                "WebOS/5.0.0 UPnP/1.0", "uuid:webos-den::urn:lge-com:service:webos-second-screen:1",
                "http://127.0.0.1:1845/");
        List<SsdpDevice> records = new ArrayList<>();
        records.add(record);
        return new ClientRequest(DeviceType.LG_WEBOS, records);
    }

    /**
     * Pairs as the user does: the TV shows a PIN, a wrong one is refused, the shown one pairs.
     */
    static void pair(tv.belsario.device.controller.SyncDeviceController launcher, WebOsTv tv) throws Exception {
        Answer<Boolean> paired = new Answer<>();
        launcher.checkPairing(paired);
        assertEquals(false, paired.get());
        String pin = tv.getShownPin();
        assertNotNull(pin);

        Answer<Boolean> wrongPin = new Answer<>();
        launcher.confirmPairing(String.format("%08d", (Integer.parseInt(pin) + 1) % 100000000), wrongPin);
        assertEquals(false, wrongPin.get());

        Answer<Boolean> rightPin = new Answer<>();
        launcher.confirmPairing(pin, rightPin);
        assertEquals(true, rightPin.get());
    }

    @Test
    public void pairsByPinAndLaunchesTheWebApp() throws Exception {
        LgWebOsLauncher launcher = new LgWebOsLauncher(webOsTv());
        pair(launcher, tv);
        // The hello answer told the webOS version: 8 digit PINs from the config's minimum on
        assertEquals(8, launcher.getMaxAttempts());

        HashMap<String, String> params = new HashMap<>();
        params.put("video", "42");
        Answer<Boolean> launched = new Answer<>();
        launcher.launchAppIfNeeded(params, false, launched);
        assertEquals(true, launched.get());
        assertEquals(APP_ID, tv.getForegroundApp());
        Map<String, String> urlParams = tv.getLaunchParams();
        assertEquals("42", urlParams.get("video"));
        assertEquals("uuid:webos-den::urn:lge-com:service:webos-second-screen:1", urlParams.get("deviceid"));
        // The TV was woken with the config's key on its pointer socket first
        MainLooper.runUntil(() -> !tv.getButtons().isEmpty());
        assertEquals(List.of("ENTER"), tv.getButtons());

        // The client key was kept: the next session registers at once
        Answer<Boolean> again = new Answer<>();
        new LgWebOsLauncher(webOsTv()).checkPairing(again);
        assertEquals(true, again.get());
    }

    @Test
    public void setsTheVolumeAndMuteOnTheTvAndTellsTheListeners() throws Exception {
        LgWebOsLauncher launcher = new LgWebOsLauncher(webOsTv());
        pair(launcher, tv);
        List<String> heard = new ArrayList<>();
        launcher.addVolumeListener((volume, muted) -> heard.add(volume + " " + muted));

        assertTrue(launcher.isVolumeSupported());
        launcher.setVolume(0.3f);
        MainLooper.runUntil(() -> heard.size() == 1);
        launcher.setMuted(true);
        MainLooper.runUntil(() -> heard.size() == 2);

        assertEquals(List.of("0.3 false", "0.3 true"), heard);
        assertEquals(30, tv.getVolume());
        assertTrue(tv.isMuted());
        assertTrue(launcher.isMuted());
    }

    @Test
    public void aCommandBeforePairingFailsWithTheTvsError() throws Exception {
        Answer<Boolean> launched = new Answer<>();
        new LgWebOsLauncher(webOsTv()).launchAppIfNeeded(new HashMap<>(), false, launched);
        assertTrue(launched.get() instanceof BelsarioError);
        assertEquals("com.webos.app.livetv", tv.getForegroundApp());
    }
}
