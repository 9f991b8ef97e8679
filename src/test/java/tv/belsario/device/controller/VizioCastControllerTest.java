package tv.belsario.device.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.device.discovery.scanner.mdns.parser.NsdServiceMapper;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.protocols.vizio.SmartCastTv;
import tv.belsario.testing.Answer;
import tv.belsario.testing.TestSdk;
import tv.belsario.utils.BelsarioError;

@RunWith(RobolectricTestRunner.class)
public class VizioCastControllerTest {

    private ConfigServer config;
    private SmartCastTv tv;

    @Before
    public void setUp() throws Exception {
        config = TestSdk.start();
        tv = new SmartCastTv();
        System.setProperty("tv.belsario.smartcast.port", String.valueOf(tv.getPort()));
    }

    @After
    public void tearDown() {
        tv.close();
        TestSdk.stop(config);
        System.clearProperty("tv.belsario.smartcast.port");
    }

    @Test
    public void pairsByPinAndLaunchesTheAppWithTheAuthToken() throws Exception {
        // The TV as mDNS discovery leaves it
        NsdServiceInfo service = new NsdServiceInfo();
        service.setServiceName("Living Room Vizio");
        service.setServiceType("_viziocast._tcp.");
        service.setHost(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
        service.setPort(tv.getPort());
        List<DeviceContext> records = new ArrayList<>();
        records.add(NsdServiceMapper.toDeviceInfo(service));
        VizioCastController controller = new VizioCastController(new ClientRequest(DeviceType.VIZIO_SMARTCAST, records));

        // Pairing is required: without a token the launch fails before reaching the TV
        Answer<Boolean> unpaired = new Answer<>();
        controller.launchAppIfNeeded(new HashMap<>(), false, unpaired);
        assertTrue(unpaired.get() instanceof BelsarioError);
        assertNull(tv.getLaunchedApp());

        Answer<Boolean> paired = new Answer<>();
        controller.checkPairing(paired);
        assertEquals(false, paired.get());
        String pin = tv.getShownPin();
        assertNotNull(pin);
        Answer<Boolean> wrongPin = new Answer<>();
        controller.confirmPairing(String.format("%04d", (Integer.parseInt(pin) + 1) % 10000), wrongPin);
        assertEquals(false, wrongPin.get());
        Answer<Boolean> rightPin = new Answer<>();
        controller.confirmPairing(pin, rightPin);
        assertEquals(true, rightPin.get());
        Answer<Boolean> again = new Answer<>();
        controller.checkPairing(again);
        assertEquals(true, again.get());

        HashMap<String, String> params = new HashMap<>();
        params.put("video", "5");
        Answer<Boolean> launched = new Answer<>();
        controller.launchAppIfNeeded(params, false, launched);
        assertEquals(true, launched.get());
        JSONObject app = tv.getLaunchedApp();
        assertEquals(4, app.getInt("NAME_SPACE"));
        assertEquals("15", app.getString("APP_ID"));
        assertEquals("https://tv.example.test/belsario/vizio", app.getString("MESSAGE"));
        assertEquals("video=5", tv.getLaunchQuery());
    }
}
