/*
 * Robolectric test that a TV registered as a cast device gets its assist service found through
 * Android's NSD, and that the controller built for it then drives that service. The resolved host
 * and port become the client request's assistService url. The controller reports the app as not
 * installed, opens the store page for PACKAGE, and launches the app once the stub records the
 * install. Setup starts the config stub and an assist stub on the TV's address, and teardown
 * undoes both and clears the registry.
 */
package tv.belsario.device.controller.impl.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

import tv.belsario.device.ssdp.GoogleCastDevice;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.discovery.MdnsTv;
import tv.belsario.stubs.protocols.assist.AssistService;
import tv.belsario.testing.Outcomes;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class GoogleCastAssistControllerTest {

    /**
     * Service type whose NSD listeners are looked up by this exact string, trailing dot included,
     * so it must match what the controller browses for.
     */
    private static final String ASSIST = "_vzb-assist._tcp.";
    /**
     * Package the controller is expected to open in the store, checked against the stub's recorded
     * store page.
     */
    private static final String PACKAGE = "tv.belsario.example.androidtv";

    private ConfigServer config;
    private AssistService assist;

    @Before
    public void setUp() throws Exception {
        config = Screens.start();
        // The stub listens on the same address given to the device below, so the address NSD
        // resolves matches the device's ipAddress.
        assist = new AssistService("127.0.0.22");
    }

    @After
    public void tearDown() {
        // Teardown runs in the reverse order of setup, and clearing the registry keeps the device
        // registered in the test out of later tests.
        assist.close();
        DeviceRegistry.uninit();
        config.close();
    }

    @Test
    public void findsTheAssistServiceTellsWhetherTheAppIsInstalledAndOpensTheStore() throws Exception {
        // A Sony Android TV at 127.0.0.22 found as a Cast device
        GoogleCastDevice cast = new GoogleCastDevice();
        cast.deviceId = "bravia-cast";
        cast.ipAddress = "127.0.0.22";
        cast.friendlyName = "Bravia";
        cast.modelName = "BRAVIA 4K UR2";
        DeviceRegistry.updateDevice(cast);
        ClientRequest tv = Screens.find("127.0.0.22");
        // The controller of Cast TVs driven through their assist service (the registry gives one
        // to the device types mapped to it)
        new GoogleCastAssistController(tv);
        // the TV is lost and found again: a new controller, whose browse replaces the first
        GoogleCastAssistController controller = new GoogleCastAssistController(tv);

        // Android's NSD finds the TV's assist service and resolves it to its address
        ShadowNsdManager nsd = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE));
        // Two controllers were built for the same TV, yet only one discovery listener exists, so
        // the second browse replaced the first.
        assertEquals(1, nsd.getDiscoveryListeners(ASSIST).size());
        MdnsTv assistOnTv = new MdnsTv("assist-bravia", ASSIST, "127.0.0.22", assist.getPort());
        NsdServiceInfo found = assistOnTv.found();
        // Delivering the found service to the only listener should make the controller ask NSD to
        // resolve it, which creates the resolve listener read next.
        nsd.getDiscoveryListeners(ASSIST).get(0).onServiceFound(found);
        NsdManager.ResolveListener resolver = nsd.getResolveListeners(found).get(0);
        resolver.onServiceResolved(assistOnTv.resolve(found));
        assertEquals("http://127.0.0.22:" + assist.getPort(), tv.assistService.url);

        Outcomes outcomes = new Outcomes();
        controller.checkAppInstalled(outcomes.command());
        // The first command's result is "false" because the stub has had no install yet.
        assertEquals("false", outcomes.await(1));
        controller.launchAppStore(outcomes.command());
        assertEquals("true", outcomes.await(2));
        assertEquals(PACKAGE, assist.getStorePage());

        // The install is pressed on the stub once the store page is opened, so the launch that
        // follows is expected to succeed.
        assertTrue(assist.installPressed());
        controller.launchApp("B3A1E2F0", "", outcomes.command());
        assertEquals("true", outcomes.await(3));
    }
}
