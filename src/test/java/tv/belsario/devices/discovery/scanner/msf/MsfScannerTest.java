/*
 * Checks that SSDP discovery combined with the multiscreen lookup gives two TVs their types by
 * model. The TV offering both the multiscreen service and DIAL becomes SAMSUNGTV_SMART, and the
 * one offering only the multiscreen service becomes SAMSUNGTV_TIZEN. The SSDP socket is pointed at
 * a local responder through system properties. The finally block stops both scanners, sets the
 * mode back to STOPPED, clears the registry and removes the properties, so later tests start from
 * scratch.
 */
package tv.belsario.devices.discovery.scanner.msf;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.config.api.URLMode;
import tv.belsario.device.type.DeviceType;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.scanner.Scanner;
import tv.belsario.ssdp.SsdpScanner;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.stubs.discovery.SsdpResponder;
import tv.belsario.stubs.discovery.StandInTv;
import tv.belsario.testing.CloudConfig;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class MsfScannerTest {

    @Test
    public void theMultiscreenLookupMakesASamsungTvOfTheTypeItsModelNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Uninit first, so devices from earlier tests do not count toward the two expected here.
        DeviceRegistry.uninit();
        CloudConfig.fetch("example-app", URLMode.PRODUCTION);
        SsdpScanner ssdpScanner = SsdpScanner.getInstance(context);
        MsfScanner msfScanner = MsfScanner.getInstance(context);
        try (SsdpResponder responder = new SsdpResponder();
             // A 2014 Smart TV (model 14_...) also offers DIAL, which its type needs
             StandInTv smartTv = new StandInTv("127.0.0.11", "Samsung Electronics", "UN55H6350", "14_X14_BT", "Den");
             StandInTv tizenTv = new StandInTv("127.0.0.12", "Samsung Electronics", "UN65KS8000", "16_JAZZM_UHD", "Bedroom")) {
            // The address and port properties must be set before the scanners start, since they
            // name where the searches go.
            System.setProperty(SsdpSocket.ADDRESS_PROPERTY, responder.getAddress());
            System.setProperty(SsdpSocket.PORT_PROPERTY, String.valueOf(responder.getPort()));
            responder.add(smartTv.offer(StandInTv.MSF, "/api/v2/").offer(StandInTv.DIAL, "/dial/dd.xml"));
            responder.add(tizenTv.offer(StandInTv.MSF, "/api/v2/"));
            // The scan mode is set to ACTIVE before any scanner starts.
            Scanner.setCurrentMode(Scanner.ScanMode.ACTIVE);
            ssdpScanner.initPreConfig();
            ssdpScanner.startScan();
            msfScanner.startScan();

            // Waits only for both hosts to have a type; which types they got is checked afterward.
            MainLooper.runUntil(() -> Screens.typesByHost().size() == 2);

            Map<String, DeviceType> expected = new HashMap<>();
            expected.put("127.0.0.11", DeviceType.SAMSUNGTV_SMART);
            expected.put("127.0.0.12", DeviceType.SAMSUNGTV_TIZEN);
            // Map equality also fails if any extra host was typed.
            assertEquals(expected, Screens.typesByHost());
        } finally {
            // The scanners are stopped in the reverse of the order they were started.
            msfScanner.stopScan();
            ssdpScanner.stopScan();
            Scanner.setCurrentMode(Scanner.ScanMode.STOPPED);
            DeviceRegistry.uninit();
            System.clearProperty(SsdpSocket.ADDRESS_PROPERTY);
            System.clearProperty(SsdpSocket.PORT_PROPERTY);
        }
    }
}
