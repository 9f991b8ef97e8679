/*
 * Checks pairing and app launch on a SmartCast TV found over mDNS. The TV's service is resolved,
 * mapped to device info and put into DeviceRegistry, and the test looks the resulting controller
 * up by IP address. It shows that launching needs pairing, that a wrong PIN is refused and the
 * shown one pairs, and what launch request the TV then received. setUp resets stored preferences
 * and passes the TV's port as a system property; tearDown clears it.
 */
package tv.belsario.device.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.device.discovery.scanner.mdns.parser.NsdServiceMapper;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.discovery.MdnsTv;
import tv.belsario.stubs.protocols.vizio.SmartCastTv;
import tv.belsario.testing.Outcomes;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class VizioCastControllerTest {

    private ConfigServer config;
    private SmartCastTv tv;

    @Before
    public void setUp() throws Exception {
        config = Screens.start();
        // Clears stored preferences so nothing stored by an earlier test carries over.
        PreferenceStorage.reset();
        tv = new SmartCastTv();
        System.setProperty("tv.belsario.smartcast.port", String.valueOf(tv.getPort()));
    }

    @After
    public void tearDown() {
        tv.close();
        config.close();
        System.clearProperty("tv.belsario.smartcast.port");
    }

    @Test
    public void pairsByPinAndLaunchesTheAppWithTheAuthToken() throws Exception {
        // The TV as mDNS discovery puts it into the registry, which gives it its controller
        MdnsTv service = new MdnsTv("Living Room Vizio", "_viziocast._tcp.", "127.0.0.1", tv.getPort());
        DeviceRegistry.updateDevice(NsdServiceMapper.toDeviceInfo(service.resolve(service.found())));
        SyncDeviceController controller = Screens.find("127.0.0.1").deviceController;
        Outcomes outcomes = new Outcomes();

        // Pairing is required: without a token the launch fails before reaching the TV
        controller.launchAppIfNeeded(new HashMap<>(), false, outcomes);
        assertTrue(outcomes.await(1).startsWith("error"));
        // The failed launch sent nothing the TV counts as a launch.
        assertNull(tv.getLaunchedApp());

        controller.checkPairing(outcomes.command());
        // "false" means not yet paired, and after this check the TV shows a PIN.
        assertEquals("false", outcomes.await(2));
        String pin = tv.getShownPin();
        assertNotNull(pin);
        // Builds a wrong PIN one above the shown one, wrapped below 10000 and padded to four
        // digits: shown 0427 gives 0428, shown 9999 gives 0000.
        controller.confirmPairing(String.format("%04d", (Integer.parseInt(pin) + 1) % 10000), outcomes.command());
        assertEquals("false", outcomes.await(3));
        controller.confirmPairing(pin, outcomes.command());
        assertEquals("true", outcomes.await(4));
        controller.checkPairing(outcomes.command());
        // Once paired, the check reports true without a new PIN.
        assertEquals("true", outcomes.await(5));

        HashMap<String, String> params = new HashMap<>();
        params.put("video", "5");
        controller.launchAppIfNeeded(params, false, outcomes);
        assertEquals("success", outcomes.await(6));
        JSONObject app = tv.getLaunchedApp();
        // The launch carries namespace 4, app id 15 and the app URL as its message, and the launch
        // params reach the TV as the query video=5.
        assertEquals(4, app.getInt("NAME_SPACE"));
        assertEquals("15", app.getString("APP_ID"));
        assertEquals("https://tv.example.test/belsario/vizio", app.getString("MESSAGE"));
        assertEquals("video=5", tv.getLaunchQuery());
    }
}
