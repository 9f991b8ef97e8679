/*
 * Checks the results that a controller's launchAndConnect reports for a DIAL Fire TV and for a
 * Google Cast device. Each test starts a config server through Screens and attaches a ScreenApp to
 * the controller. It then launches, disconnects and launches again, while the app is installed or
 * not and ScreenApp's answering flag decides whether the app replies on the sync channel. Results
 * land in Outcomes lists: on success a progress line comes first and then "success"; on failure
 * the FAILED text comes last.
 */
package tv.belsario.d.a.a.b.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.ssdp.GoogleCastDevice;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.tv.dial.DialDevice;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.testing.HomeNetwork;
import tv.belsario.testing.HostApp;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Outcomes;
import tv.belsario.testing.ScreenApp;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class ConnectionStrategyTest {

    /**
     * The exact text reported whether the launch itself failed or the launched app never answered.
     */
    private static final String FAILED = "error LaunchAndConnect connection failure!";

    private ConfigServer config;
    private HomeNetwork network;
    private DialDevice fireTv;
    /**
     * Shared by every launch in a test; setting answering to false makes later connections go
     * unanswered.
     */
    private final ScreenApp screenApp = new ScreenApp();

    @Before
    public void start() throws Exception {
        config = Screens.start();
        network = new HomeNetwork();
        fireTv = network.fireTv("127.0.0.4", "Living room Fire TV");
    }

    @After
    public void stop() throws Exception {
        network.close();
        config.close();
    }

    @Test
    public void launchThenSyncReportsTheLaunchThenSuccessOrTheError() throws Exception {
        SyncDeviceController controller = screenApp.attachTo(network.scan().await("127.0.0.4").deviceController);

        // The app is not on the TV: the launch fails, and that is all that is reported
        Outcomes notInstalled = new Outcomes();
        controller.launchAndConnect(null, false, notInstalled);
        // The first result is already the failure, and the list is checked later to hold only that
        // one, so a failed launch reports no progress line.
        assertEquals(FAILED, notInstalled.await(1));

        fireTv.install(HostApp.FIRE_TV_APP);
        Outcomes connected = new Outcomes();
        controller.launchAndConnect(null, false, connected);
        assertEquals("success", connected.await(2));
        // The progress line is the first result and success the second.
        assertEquals("progress 1 launched 2", connected.list.get(0));
        // The data sent with the launch includes vzb=y.
        assertTrue(fireTv.getLaunchData(HostApp.FIRE_TV_APP).contains("vzb=y"));
        controller.disconnect(false, BaseSyncClient.REASON_USER_DISCONNECT);
        // Disconnecting stops the app on the TV; the test waits for that so the next launch starts
        // with the app stopped.
        MainLooper.runUntil(() -> !fireTv.isRunning(HostApp.FIRE_TV_APP));

        // Launched, but the app does not answer on the sync channel: an error, and the app is
        // stopped again
        screenApp.answering = false;
        Outcomes noAnswer = new Outcomes();
        controller.launchAndConnect(null, false, noAnswer);
        // The second result is awaited because the progress line still comes before the failure.
        assertEquals(FAILED, noAnswer.await(2));
        MainLooper.runUntil(() -> !fireTv.isRunning(HostApp.FIRE_TV_APP));
        assertEquals(List.of("progress 1 launched 2", FAILED), noAnswer.list);
        // The later launches added nothing to the first Outcomes, so each call reports only to the
        // Outcomes it was given.
        assertEquals(1, notInstalled.list.size());
    }

    @Test
    public void syncAndLaunchTogetherReportTheFirstThenSuccessOrTheError() throws Exception {
        GoogleCastDevice cast = new GoogleCastDevice();
        cast.deviceId = "cast-1";
        cast.ipAddress = "10.0.0.5";
        cast.friendlyName = "Den Chromecast";
        cast.modelName = "Chromecast";
        // The cast device goes into the registry directly, and Screens.find then gives its
        // controller by IP address.
        DeviceRegistry.updateDevice(cast);
        SyncDeviceController controller = screenApp.attachTo(Screens.find("10.0.0.5").deviceController);

        Outcomes connected = new Outcomes();
        controller.launchAndConnect(null, false, connected);
        assertEquals("success", connected.await(2));
        // Same order as the Fire TV case: progress line, then success.
        assertEquals("progress 1 launched 2", connected.list.get(0));
        controller.disconnect(false, BaseSyncClient.REASON_USER_DISCONNECT);

        screenApp.answering = false;
        Outcomes noAnswer = new Outcomes();
        controller.launchAndConnect(null, false, noAnswer);
        assertEquals(FAILED, noAnswer.await(2));
        assertEquals(List.of("progress 1 launched 2", FAILED), noAnswer.list);
    }
}
