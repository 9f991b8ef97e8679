/*
 * Checks how controllers are layered for each TV that discovery finds on a home network holding a
 * Roku, an Xbox One offering DIAL and a media renderer, and a Fire TV. layers() unwraps
 * DeviceClientExtension delegates from the outside in. It then names the innermost controller and
 * the root client of its forwarding sync channel, so each expected list reads from the outermost
 * extension inward.
 */
package tv.belsario.d.a.a.controller;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.extension.DeviceClientExtension;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.discovery.StandInTv;
import tv.belsario.stubs.tv.dial.DialDevice;
import tv.belsario.sync.client.forward.ForwardingSyncClient;
import tv.belsario.testing.HomeNetwork;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class DeviceControllerFactoryTest {

    private ConfigServer config;
    private HomeNetwork network;
    /**
     * A separate DIAL server whose application URL the Xbox's description points at; stop() closes
     * it with the network.
     */
    private DialDevice xboxDial;

    @Before
    public void start() throws Exception {
        config = Screens.start();
        network = new HomeNetwork();
        network.roku("127.0.0.2", "Den Roku");
        xboxDial = new DialDevice("127.0.0.3");
        // The Xbox offers both a media renderer and a DIAL description, the DIAL one leading to
        // xboxDial's application URL.
        network.tv("127.0.0.3", "Microsoft Corporation", "Xbox One", "1540", "Xbox")
                .offer(HomeNetwork.MEDIA_RENDERER, "/mr/dd.xml").offer(StandInTv.DIAL, "/dial/dd.xml")
                .applicationUrl(xboxDial.getApplicationUrl());
        network.fireTv("127.0.0.4", "Living room Fire TV");
    }

    @After
    public void stop() throws Exception {
        network.close();
        xboxDial.close();
        config.close();
    }

    private static List<String> layers(SyncDeviceController controller) {
        List<String> layers = new ArrayList<>();
        // Each extension wraps its delegate, so following delegate until a non-extension reaches
        // the controller itself; a controller with no extensions gives a two-element list.
        while (controller instanceof DeviceClientExtension) {
            layers.add(controller.getClass().getSimpleName());
            controller = ((DeviceClientExtension) controller).delegate;
        }
        layers.add(controller.getClass().getSimpleName());
        // The cast needs the controller's channel to be a ForwardingSyncClient; any other channel
        // type ends the test with a ClassCastException.
        layers.add(((ForwardingSyncClient) controller.getChannel()).getRootClient().getClass().getSimpleName());
        return layers;
    }

    @Test
    public void eachAllowedTvGetsItsControllerInItsExtensions() throws Exception {
        // The scan runs discovery; each await below waits until the request for that address is
        // there.
        network.scan();
        ClientRequest rokuTv = HomeNetwork.await("127.0.0.2");
        ClientRequest xbox = HomeNetwork.await("127.0.0.3");
        ClientRequest fireTv = HomeNetwork.await("127.0.0.4");

        // All three get the same extensions in the same order and DefaultSyncClient as root
        // client; only the controller class differs.
        assertEquals(List.of("MetricsReporterExtension", "LaunchSyncConnectionExtension", "AppDisconnectionExtension",
                "RokuLauncher", "DefaultSyncClient"), layers(rokuTv.deviceController));
        assertEquals(List.of("MetricsReporterExtension", "LaunchSyncConnectionExtension", "AppDisconnectionExtension",
                "XboxOneDialController", "DefaultSyncClient"), layers(xbox.deviceController));
        assertEquals(List.of("MetricsReporterExtension", "LaunchSyncConnectionExtension", "AppDisconnectionExtension",
                "FireTvSession", "DefaultSyncClient"), layers(fireTv.deviceController));
    }
}
