/*
 * Checks, under Robolectric, how a scanned device's controller launches the host app. A DIAL
 * device gets the app started with launch data that carries the device id, and the app is stopped
 * again on a user disconnect. A scanned TV that offers only a media renderer answers the launch
 * with an error. Each test builds its own config server and home network before it runs and closes
 * both afterward.
 */
package tv.belsario.device.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.tv.dial.DialDevice;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.testing.HomeNetwork;
import tv.belsario.testing.HostApp;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Outcomes;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class XboxOneControllerTest {

    private ConfigServer config;
    private HomeNetwork network;
    private DialDevice fireTv;

    @Before
    public void start() throws Exception {
        config = Screens.start();
        network = new HomeNetwork();
        fireTv = network.fireTv("127.0.0.4", "Living room Fire TV");
        // The app is installed before any scan so that the launch test finds it on the device.
        fireTv.install(HostApp.FIRE_TV_APP);
    }

    @After
    public void stop() throws Exception {
        // The network is closed before the config server, the reverse of the setup order.
        network.close();
        config.close();
    }

    @Test
    public void launchesTheAppOverDialAndStopsItOnDisconnect() throws Exception {
        ClientRequest device = network.scan().await("127.0.0.4");
        Outcomes outcomes = new Outcomes();

        HashMap<String, String> launchData = new HashMap<>();
        launchData.put("vzb", "y");
        device.deviceController.launchAppIfNeeded(launchData, false, outcomes);
        // await(1) waits for the first outcome reported to this Outcomes; the launch must report
        // success.
        assertEquals("success", outcomes.await(1));
        assertTrue(fireTv.isRunning(HostApp.FIRE_TV_APP));
        // The device id is URL-encoded in UTF-8 before matching, because the launch data holds it
        // in that encoded form.
        assertTrue(fireTv.getLaunchData(HostApp.FIRE_TV_APP).contains("deviceid=" + URLEncoder.encode(device.deviceId, "UTF-8")));

        device.deviceController.disconnect(false, BaseSyncClient.REASON_USER_DISCONNECT);
        // The app stops asynchronously, so the main looper is run until it is no longer running
        // rather than asserted at once.
        MainLooper.runUntil(() -> !fireTv.isRunning(HostApp.FIRE_TV_APP));
    }

    @Test
    public void anXboxWithoutDialFailsToLaunchTheApp() throws Exception {
        // Only the media renderer description is offered, with no DIAL service.
        network.tv("127.0.0.5", "Microsoft Corporation", "Xbox One", "1540", "Den Xbox")
                .offer(HomeNetwork.MEDIA_RENDERER, "/mr/dd.xml");
        ClientRequest xbox = network.scan().await("127.0.0.5");
        Outcomes outcomes = new Outcomes();

        xbox.deviceController.launchAppIfNeeded(new HashMap<>(), false, outcomes);
        // Only the prefix is checked, so any error text passes.
        assertTrue(outcomes.await(1).startsWith("error"));
    }
}
