package tv.belsario.device.control.impl.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.protocols.sony.BraviaTv;
import tv.belsario.stubs.protocols.wol.WolReceiver;
import tv.belsario.testing.HomeNetwork;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Outcomes;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class SonyTvSessionTest {

    // The MAC of the stand-in TV at 127.0.0.6
    private static final String MAC = "02:00:7f:00:00:06";

    private ConfigServer config;
    private HomeNetwork network;
    private BraviaTv tv;
    private WolReceiver wol;
    private ClientRequest bravia;
    private DeviceContext scalarWebApi;
    private SyncDeviceController session;
    private final Outcomes outcomes = new Outcomes();

    @Before
    public void setUp() throws Exception {
        config = Screens.start();
        network = new HomeNetwork();
        tv = network.bravia("127.0.0.6", "Office Bravia");
        wol = new WolReceiver();
        // Wake-on-LAN packets go to the local receiver. tearDown clears both properties so later
        // tests do not inherit them.
        System.setProperty("tv.belsario.wol.address", "127.0.0.1");
        System.setProperty("tv.belsario.wol.port", String.valueOf(wol.getPort()));
        // SSDP discovery finds the Bravia's ScalarWebAPI (its control URL on the Sony port
        // setting); the registry gives it its controller
        bravia = network.scan().await("127.0.0.6");
        // Captured once from the first scan. pair() reads the MAC from this object even after
        // fresh records replace it in bravia.devices.
        scalarWebApi = bravia.devices.get(ServiceType.SONY_SCALAR_WEB_API);
        session = bravia.deviceController;
    }

    /**
     * The next SSDP round puts a fresh record of the Bravia into the registry.
     */
    private void awaitFreshRecord() throws Exception {
        DeviceContext record = bravia.devices.get(ServiceType.SONY_SCALAR_WEB_API);
        // Compares by identity: a new object under the same key marks the next SSDP round, however
        // equal its content.
        MainLooper.runUntil(() -> record != bravia.devices.get(ServiceType.SONY_SCALAR_WEB_API));
    }

    @After
    public void tearDown() throws Exception {
        network.close();
        wol.close();
        config.close();
        System.clearProperty("tv.belsario.wol.address");
        System.clearProperty("tv.belsario.wol.port");
    }

    /**
     * Pairs as the user does: the TV shows a PIN, a wrong one is refused, the shown one pairs;
     * then the TV's MAC is read (after Wake-on-LAN was turned on).
     */
    private void pair() throws Exception {
        // n is the count of outcomes already in, so pair() works at any point in a test and
        // expects exactly three more.
        int n = outcomes.list.size();
        session.checkPairing(outcomes.command());
        assertEquals("false", outcomes.await(n + 1));
        String pin = tv.getShownPin();
        assertNotNull(pin);
        // The shown PIN plus one, kept to four digits: "0042" gives "0043" and "9999" gives
        // "0000". The result never equals the shown PIN.
        session.confirmPairing(String.format("%04d", (Integer.parseInt(pin) + 1) % 10000), outcomes.command());
        assertEquals("false", outcomes.await(n + 2));
        session.confirmPairing(pin, outcomes.command());
        assertEquals("true", outcomes.await(n + 3));
        // The MAC arrives asynchronously after pairing, so the test waits for it rather than
        // asserting right away.
        MainLooper.runUntil(() -> MAC.equals(scalarWebApi.macAddress));
        assertTrue(tv.isWolEnabled());
    }

    @Test
    public void pairsByPinReadsTheMacTurnsOnWolAndLaunchesTheApp() throws Exception {
        pair();

        HashMap<String, String> params = new HashMap<>();
        params.put("video", "9");
        session.launchAppIfNeeded(params, false, outcomes);
        // The fourth outcome, since pair() produced the first three.
        assertEquals("success", outcomes.await(4));
        String url = Uri.parse(tv.getActiveApp()).getQueryParameter("url");
        // The launch params reach the TV as the query of the app's url parameter.
        assertEquals("http://tv.example.test/belsario/sony?video=9", url);

        session.isAppActive(outcomes.command());
        assertEquals("true", outcomes.await(5));

        // Paired once, the TV knows the client: the next check pairs without a PIN
        session.checkPairing(outcomes.command());
        assertEquals("true", outcomes.await(6));

        // A TV that no longer answers: the check fails, after its retries, and does not hang
        tv.close();
        session.checkPairing(outcomes.command());
        assertTrue(outcomes.await(7).startsWith("failed"));
    }

    @Test
    public void wakesThePairedTvWithAMagicPacketCarryingItsMac() throws Exception {
        // Unpaired, the TV's MAC is not known: nothing to wake it with, and nothing launches
        session.powerOn(outcomes.command());
        // A failed command and a failed launch report in different forms: "failed…" for commands,
        // "error…" for launches.
        assertTrue(outcomes.await(1).startsWith("failed"));
        session.launchAppIfNeeded(new HashMap<>(), false, outcomes);
        assertTrue(outcomes.await(2).startsWith("error"));
        assertNull(tv.getActiveApp());

        // Discovery takes fresh records of the TV before the pairing and after it: the MAC stays
        awaitFreshRecord();
        pair();
        awaitFreshRecord();
        assertTrue(session.supportsPowerOn());
        session.powerOn(outcomes.command());
        // The sixth outcome: two from the unpaired attempts, three from pair(), then this one.
        assertEquals("true", outcomes.await(6));
        MainLooper.runUntil(() -> !wol.getWoken().isEmpty());
        // Exactly one magic packet was seen, and it carries the MAC that was read during pairing.
        assertEquals(List.of(MAC), wol.getWoken());
    }
}
