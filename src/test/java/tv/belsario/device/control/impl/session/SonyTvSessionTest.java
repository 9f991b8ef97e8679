package tv.belsario.device.control.impl.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.protocols.sony.BraviaTv;
import tv.belsario.stubs.protocols.wol.WolReceiver;
import tv.belsario.testing.Answer;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TestSdk;
import tv.belsario.utils.BelsarioError;

@RunWith(RobolectricTestRunner.class)
public class SonyTvSessionTest {

    private static final String MAC = "ac:9b:0a:12:34:56";
    private static final String APP_URI = "localapp://webappruntime?url=http%3A%2F%2Ftv.example.test%2Fbelsario%2Fsony";

    private ConfigServer config;
    private BraviaTv tv;
    private WolReceiver wol;
    private SsdpDevice scalarWebApi;
    private SonyTvSession session;

    @Before
    public void setUp() throws Exception {
        config = TestSdk.start();
        tv = new BraviaTv(MAC);
        wol = new WolReceiver();
        System.setProperty("tv.belsario.wol.address", "127.0.0.1");
        System.setProperty("tv.belsario.wol.port", String.valueOf(wol.getPort()));
        // The Bravia's ScalarWebAPI as discovery leaves it (its control URL on the port setting)
        scalarWebApi = new SsdpDevice("urn:schemas-sony-com:service:ScalarWebAPI:1", "127.0.0.1",
                "Linux/2.6 UPnP/1.0 KDL-50W800B/1.7", "uuid:bravia-living::urn:schemas-sony-com:service:ScalarWebAPI:1",
                "http://127.0.0.1:52323/dmr.xml");
        scalarWebApi.controlUrl = "http://127.0.0.1:" + tv.getPort() + "/sony";
        List<SsdpDevice> records = new ArrayList<>();
        records.add(scalarWebApi);
        session = new SonyTvSession(new ClientRequest(DeviceType.SONYTV_2014, records));
    }

    @After
    public void tearDown() {
        tv.close();
        wol.close();
        TestSdk.stop(config);
        System.clearProperty("tv.belsario.wol.address");
        System.clearProperty("tv.belsario.wol.port");
    }

    /**
     * Pairs as the user does: the TV shows a PIN, a wrong one is refused, the shown one pairs;
     * then the TV's MAC is read (after Wake-on-LAN was turned on).
     */
    private void pair() throws Exception {
        Answer<Boolean> paired = new Answer<>();
        session.checkPairing(paired);
        assertEquals(false, paired.get());
        String pin = tv.getShownPin();
        assertNotNull(pin);

        Answer<Boolean> wrongPin = new Answer<>();
        session.confirmPairing(String.format("%04d", (Integer.parseInt(pin) + 1) % 10000), wrongPin);
        assertEquals(false, wrongPin.get());

        Answer<Boolean> rightPin = new Answer<>();
        session.confirmPairing(pin, rightPin);
        assertEquals(true, rightPin.get());
        MainLooper.runUntil(() -> MAC.equals(scalarWebApi.macAddress));
        assertTrue(tv.isWolEnabled());
    }

    @Test
    public void pairsByPinReadsTheMacTurnsOnWolAndLaunchesTheApp() throws Exception {
        pair();

        HashMap<String, String> params = new HashMap<>();
        params.put("video", "9");
        Answer<Boolean> launched = new Answer<>();
        session.launchAppIfNeeded(params, false, launched);
        assertEquals(true, launched.get());
        String url = Uri.parse(tv.getActiveApp()).getQueryParameter("url");
        assertEquals("http://tv.example.test/belsario/sony?video=9", url);

        Answer<Boolean> active = new Answer<>();
        session.isAppActive(active);
        assertEquals(true, active.get());

        // Paired once, the TV knows the client: the next check pairs without a PIN
        Answer<Boolean> again = new Answer<>();
        session.checkPairing(again);
        assertEquals(true, again.get());
    }

    @Test
    public void wakesThePairedTvWithAMagicPacketCarryingItsMac() throws Exception {
        // Unpaired, the TV's MAC is not known: nothing to wake it with, and nothing launches
        Answer<Boolean> notWoken = new Answer<>();
        session.powerOn(notWoken);
        assertTrue(notWoken.get() instanceof BelsarioError);
        Answer<Boolean> notLaunched = new Answer<>();
        session.launchAppIfNeeded(new HashMap<>(), false, notLaunched);
        assertTrue(notLaunched.get() instanceof BelsarioError);
        assertNull(tv.getActiveApp());

        pair();

        assertTrue(session.supportsPowerOn());
        Answer<Boolean> woken = new Answer<>();
        session.powerOn(woken);
        assertEquals(true, woken.get());
        MainLooper.runUntil(() -> !wol.getWoken().isEmpty());
        assertEquals(List.of(MAC), wol.getWoken());
    }
}
