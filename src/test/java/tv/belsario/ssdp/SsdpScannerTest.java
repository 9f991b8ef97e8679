/*
 * Tests the SSDP scanner against a local responder. Each TV added to the responder answers
 * searches with the service types it offers and their description paths, and the scanner
 * classifies what it finds into DeviceRegistry. Setup empties the registry, loads the example-app
 * config and points SsdpSocket at the responder through system properties. Only then does it
 * initialise the scanner, pre-config step first and post-config step second. Tests start the
 * search through scan(), and teardown closes every TV before stopping the scan and clearing the
 * registry and properties.
 */
package tv.belsario.ssdp;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.config.api.URLMode;
import tv.belsario.device.info.RouteStatus;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.scanner.Scanner;
import tv.belsario.stubs.discovery.SsdpResponder;
import tv.belsario.stubs.discovery.StandInTv;
import tv.belsario.testing.CloudConfig;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class SsdpScannerTest {

    /**
     * Service type URNs offered alongside DIAL and ECP; offer() pairs each one with its
     * description path.
     */
    private static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final String WEBOS = "urn:lge-com:service:webos-second-screen:1";
    private static final String SCALAR = "urn:schemas-sony-com:service:ScalarWebAPI:1";

    private SsdpResponder responder;
    /**
     * Every TV made here is kept so stopScanning can close it.
     */
    private final List<StandInTv> tvs = new ArrayList<>();
    private SsdpScanner scanner;

    @Before
    public void startScanning() throws Exception {
        DeviceRegistry.uninit();
        CloudConfig.fetch("example-app", URLMode.PRODUCTION);
        responder = new SsdpResponder();
        // Both properties are set before the scanner is fetched and initialised, so its searches
        // reach this responder.
        System.setProperty(SsdpSocket.ADDRESS_PROPERTY, responder.getAddress());
        System.setProperty(SsdpSocket.PORT_PROPERTY, String.valueOf(responder.getPort()));
        scanner = SsdpScanner.getInstance(RuntimeEnvironment.getApplication());
        scanner.initPreConfig();
        scanner.initPostConfig();
    }

    @After
    public void stopScanning() {
        for (StandInTv tv : tvs) {
            tv.close();
        }
        scanner.stopScan();
        Scanner.setCurrentMode(Scanner.ScanMode.STOPPED);
        responder.close();
        DeviceRegistry.uninit();
        System.clearProperty(SsdpSocket.ADDRESS_PROPERTY);
        System.clearProperty(SsdpSocket.PORT_PROPERTY);
    }

    private StandInTv tv(String address, String manufacturer, String modelName, String modelNumber) throws Exception {
        StandInTv tv = new StandInTv(address, manufacturer, modelName, modelNumber, modelName + " at " + address);
        tvs.add(tv);
        responder.add(tv);
        return tv;
    }

    private void scan() {
        // ACTIVE mode is set before startScan, in the same order HomeNetwork.scan uses.
        Scanner.setCurrentMode(Scanner.ScanMode.ACTIVE);
        scanner.startScan();
    }

    @Test
    public void findsEachTvAndClassifiesItByItsDescription() throws Exception {
        StandInTv roku = tv("127.0.0.2", "Roku", "Roku Ultra", "4800X")
                .offer(StandInTv.DIAL, "/dial/dd.xml").offer(StandInTv.ECP, "/");
        tv("127.0.0.3", "LG Electronics", "OLED55C9PUA", "55C9")
                .offer(WEBOS, "/webos/dd.xml").offer(StandInTv.DIAL, "/dial/dd.xml");
        tv("127.0.0.4", "Sony Corporation", "KDL-50W800B", "KDL-50W800B").offer(SCALAR, "/sony/dd.xml");
        tv("127.0.0.5", "Amazon", "AFTMM", "AFTMM").offer(StandInTv.DIAL, "/dial/dd.xml");
        tv("127.0.0.6", "Microsoft Corporation", "Xbox One", "1540")
                .offer(StandInTv.DIAL, "/dial/dd.xml").offer(RENDERER, "/mr/dd.xml");
        tv("127.0.0.7", "VIZIO", "E55-E1", "E55-E1").offer(StandInTv.DIAL, "/dial/dd.xml");
        // A Vizio SmartCast TV's DIAL is its Cast endpoint on port 8008: the SmartCast TV is found
        // over mDNS, so this one is a bad device and not offered
        tv("127.0.0.8", "VIZIO", "P65-F1", "P65-F1").offer(StandInTv.DIAL, "/dial/dd.xml")
                .applicationUrl("http://127.0.0.8:8008/apps/");

        scan();
        // Ten records are expected, one per offered service: Roku 2, LG 2, Sony 1, Fire TV 1, Xbox
        // 2, and the two Vizios 1 each. Six typed hosts covers .2 to .7; .8 is left out.
        MainLooper.runUntil(() -> Screens.typesByHost().size() == 6
                && DeviceRegistry.getInstance().devices.size() == 10);

        Map<String, DeviceType> expected = new HashMap<>();
        expected.put("127.0.0.2", DeviceType.ROKU);
        expected.put("127.0.0.3", DeviceType.LG_WEBOS);
        expected.put("127.0.0.4", DeviceType.SONYTV_2014);
        expected.put("127.0.0.5", DeviceType.FIRETV);
        expected.put("127.0.0.6", DeviceType.XBOX_ONE);
        expected.put("127.0.0.7", DeviceType.VIZIO);
        assertEquals(expected, Screens.typesByHost());

        for (DeviceContext record : DeviceRegistry.getInstance().devices.values()) {
            // The .8 TV still has a record, but its type is BAD_DEVICE.
            if ("127.0.0.8".equals(record.host)) {
                assertEquals(DeviceType.BAD_DEVICE, record.getDeviceType());
            }
        }
        // The Roku's ECP record was completed from its device-info
        for (ClientRequest device : DeviceRegistry.getInstance().getDevices()) {
            if (DeviceType.ROKU == device.deviceType) {
                // The MAC on the Roku's ECP record must equal the one the TV reports.
                assertEquals(roku.getMacAddress(), device.devices.get(ServiceType.ECP).macAddress);
            }
        }
    }

    @Test
    public void aNameWithAnEntityIsReadWhole() throws Exception {
        // The ampersand must survive the scanner's reading of the description: the whole name is
        // expected as instanceName, not a piece cut at the '&'.
        StandInTv den = new StandInTv("127.0.0.9", "Amazon", "AFTMM", "AFTMM", "Den & Kitchen")
                .offer(StandInTv.DIAL, "/dial/dd.xml");
        // This TV is built by hand because tv() would name it "<model> at <address>", but it is
        // still tracked so teardown closes it.
        tvs.add(den);
        responder.add(den);
        scan();
        MainLooper.runUntil(() -> Screens.typesByHost().containsKey("127.0.0.9"));

        assertEquals("Den & Kitchen", Screens.find("127.0.0.9").instanceName);
    }

    @Test
    public void aTvThatStopsAnsweringIsDroppedAfterTheRecheck() throws Exception {
        StandInTv fireTv = tv("127.0.0.5", "Amazon", "AFTMM", "AFTMM").offer(StandInTv.DIAL, "/dial/dd.xml");
        scan();
        MainLooper.runUntil(() -> Screens.typesByHost().containsKey("127.0.0.5"));

        fireTv.turnOff();
        // Waits until the listed devices are empty once the TV stops answering.
        MainLooper.runUntil(() -> DeviceRegistry.getInstance().getDevices().isEmpty());

        // The record itself stays in the registry's devices map, now marked OFF, although
        // getDevices no longer lists it.
        DeviceContext record = DeviceRegistry.getInstance().devices.values().iterator().next();
        assertEquals(RouteStatus.OFF, record.status);
    }
}
