package tv.belsario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tv.belsario.device.control.clients.udap.UdapAppStoreClient;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.protocols.netcast.NetcastTv;
import tv.belsario.testing.Answer;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class DialUdapLauncherTest {

    private ConfigServer config;
    private NetcastTv tv;

    @Before
    public void setUp() throws Exception {
        config = TestSdk.start();
        // The app of the config's lg_netcast entry: store id 1234567, DIAL name BelsarioExample
        tv = new NetcastTv("1234567", "BelsarioExample");
        System.setProperty(UdapAppStoreClient.PORT_PROPERTY, String.valueOf(tv.getUdapPort()));
        System.setProperty("tv.belsario.netcast.dialPort", String.valueOf(tv.getDialPort()));
    }

    @After
    public void tearDown() {
        tv.close();
        TestSdk.stop(config);
        System.clearProperty(UdapAppStoreClient.PORT_PROPERTY);
        System.clearProperty("tv.belsario.netcast.dialPort");
    }

    @Test
    public void pairsInstallsFromTheStoreAndLaunchesOverDial() throws Exception {
        SsdpDevice renderer = new SsdpDevice("urn:schemas-upnp-org:device:MediaRenderer:1", "127.0.0.1",
                "Linux/2.6 UPnP/1.0 LGE_DLNA_SDK/1.6.0", "uuid:netcast-den::urn:schemas-upnp-org:device:MediaRenderer:1",
                "http://127.0.0.1:1914/");
        List<SsdpDevice> records = new ArrayList<>();
        records.add(renderer);
        DialUdapLauncher launcher = new DialUdapLauncher(new ClientRequest(DeviceType.LG_NETCAST, records));

        Answer<Boolean> paired = new Answer<>();
        launcher.checkPairing(paired);
        assertEquals(false, paired.get());
        assertNotNull(tv.getShownKey());
        Answer<Boolean> confirmed = new Answer<>();
        launcher.confirmPairing(tv.getShownKey(), confirmed);
        assertEquals(true, confirmed.get());

        Answer<Boolean> installed = new Answer<>();
        launcher.checkAppInstalled(installed);
        assertEquals(false, installed.get());
        // The store page opens; success is told after the TV had time to show it
        Answer<Boolean> store = new Answer<>();
        launcher.launchAppStore(store);
        MainLooper.runUntil(() -> ShadowLooper.getShadowMainLooper().getNextScheduledTaskTime().toMillis() > 0);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(true, store.get());
        Answer<Boolean> ok = new Answer<>();
        launcher.confirmAppInstall(ok);
        assertEquals(true, ok.get());
        Answer<Boolean> polled = new Answer<>();
        launcher.pollAppInstalled(polled);
        assertEquals(true, polled.get());

        HashMap<String, String> params = new HashMap<>();
        params.put("video", "3");
        Answer<Boolean> launched = new Answer<>();
        launcher.launchAppIfNeeded(params, false, launched);
        assertEquals(true, launched.get());
        assertTrue(tv.isRunning());
        assertEquals("3", tv.getLaunchParams().get("video"));

        // The key was kept: the next check pairs with it
        Answer<Boolean> again = new Answer<>();
        launcher.checkPairing(again);
        assertEquals(true, again.get());
    }
}
