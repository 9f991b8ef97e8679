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
import tv.belsario.stubs.tv.dial.DialDevice;
import tv.belsario.stubs.tv.roku.RokuDevice;
import tv.belsario.sync.client.forward.ForwardingSyncClient;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class DeviceControllerFactoryTest {

    private ConfigServer config;
    private RokuDevice roku;
    private DialDevice dial;

    @Before
    public void start() throws Exception {
        config = Screens.start();
        roku = new RokuDevice("Den Roku");
        dial = new DialDevice();
    }

    @After
    public void stop() {
        config.close();
        roku.close();
        dial.close();
    }

    private static List<String> layers(SyncDeviceController controller) {
        List<String> layers = new ArrayList<>();
        while (controller instanceof DeviceClientExtension) {
            layers.add(controller.getClass().getSimpleName());
            controller = ((DeviceClientExtension) controller).delegate;
        }
        layers.add(controller.getClass().getSimpleName());
        layers.add(((ForwardingSyncClient) controller.getChannel()).getRootClient().getClass().getSimpleName());
        return layers;
    }

    @Test
    public void eachAllowedTvGetsItsControllerInItsExtensions() throws Exception {
        ClientRequest rokuTv = Screens.add("10.0.0.2", "Roku", "Roku Ultra",
                Screens.ECP, roku.getEcpUrl(), Screens.DIAL, roku.getDialUrl());
        ClientRequest xbox = Screens.add("10.0.0.3", "Microsoft Corporation", "Xbox One",
                Screens.MEDIA_RENDERER, dial.getApplicationUrl(), Screens.DIAL, dial.getApplicationUrl());
        ClientRequest fireTv = Screens.add("10.0.0.4", "Amazon", "AFTMM", Screens.DIAL, dial.getApplicationUrl());

        assertEquals(List.of("MetricsReporterExtension", "LaunchSyncConnectionExtension", "AppDisconnectionExtension",
                "RokuLauncher", "DefaultSyncClient"), layers(rokuTv.deviceController));
        assertEquals(List.of("MetricsReporterExtension", "LaunchSyncConnectionExtension", "AppDisconnectionExtension",
                "XboxOneDialController", "DefaultSyncClient"), layers(xbox.deviceController));
        assertEquals(List.of("MetricsReporterExtension", "LaunchSyncConnectionExtension", "AppDisconnectionExtension",
                "FireTvSession", "DefaultSyncClient"), layers(fireTv.deviceController));
    }
}
