package tv.belsario.testing;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import tv.belsario.device.control.clients.udap.UdapAppStoreClient;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.scanner.Scanner;
import tv.belsario.ssdp.SsdpScanner;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.stubs.discovery.SsdpResponder;
import tv.belsario.stubs.discovery.StandInTv;
import tv.belsario.stubs.protocols.netcast.NetcastTv;
import tv.belsario.stubs.protocols.sony.BraviaTv;
import tv.belsario.stubs.protocols.webos.WebOsTv;
import tv.belsario.stubs.tv.dial.DialDevice;
import tv.belsario.stubs.tv.roku.RokuDevice;
import tv.belsario.webos.session.WebOsClient;

/**
 * A home network of stand-in TVs, each at its own loopback address (127.0.0.N): its SSDP answers
 * (StandInTv) lead to its protocol servers there, and the settings point the SDK's SSDP search
 * and the TVs' protocol ports at them. scan() runs the SDK's SSDP scanner alone (a test that
 * starts the SDK has it scan).
 */
public final class HomeNetwork implements AutoCloseable {

    public static final String WEBOS = "urn:lge-com:service:webos-second-screen:1";
    public static final String SCALAR_WEB_API = "urn:schemas-sony-com:service:ScalarWebAPI:1";
    public static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    /**
     * Order matters: webOS [0], UDAP [1], Netcast DIAL [2] and Sony [3] are set by index below.
     * close clears them all.
     */
    private static final String[] PORT_PROPERTIES = {WebOsClient.PORT_PROPERTY, UdapAppStoreClient.PORT_PROPERTY,
            "tv.belsario.netcast.dialPort", "tv.belsario.sony.port"};

    private final SsdpResponder ssdp = new SsdpResponder();
    private final List<AutoCloseable> parts = new ArrayList<>();
    private SsdpScanner scanner;

    public HomeNetwork() throws Exception {
        // Set at construction, so any SSDP scanner built afterwards searches the responder.
        System.setProperty(SsdpSocket.ADDRESS_PROPERTY, ssdp.getAddress());
        System.setProperty(SsdpSocket.PORT_PROPERTY, String.valueOf(ssdp.getPort()));
    }

    /**
     * A TV answering SSDP at the address, for what it is told to offer.
     */
    public StandInTv tv(String address, String manufacturer, String model, String number, String name)
            throws Exception {
        StandInTv tv = new StandInTv(address, manufacturer, model, number, name);
        parts.add(tv);
        ssdp.add(tv);
        return tv;
    }

    /**
     * Registers the server to be closed with the network.
     */
    private <T extends AutoCloseable> T part(T server) {
        parts.add(server);
        return server;
    }

    /**
     * A Roku player: DIAL and ECP (its description, device-info, channels) served by the RokuDevice.
     */
    public RokuDevice roku(String address, String name) throws Exception {
        RokuDevice roku = part(new RokuDevice(address, name));
        // The DIAL Application-URL and the ECP location both lead to the RokuDevice.
        tv(address, "Roku", "Roku Ultra", "4800X", name).offer(StandInTv.DIAL, "/dial/dd.xml")
                .applicationUrl(roku.getDialUrl()).offer(StandInTv.ECP, roku.getEcpUrl());
        return roku;
    }

    /**
     * A Fire TV: DIAL, whose Application-URL is its DialDevice's.
     */
    public DialDevice fireTv(String address, String name) throws Exception {
        DialDevice dial = part(new DialDevice(address));
        tv(address, "Amazon", "AFTMM", "AFTMM", name).offer(StandInTv.DIAL, "/dial/dd.xml")
                .applicationUrl(dial.getApplicationUrl());
        return dial;
    }

    /**
     * An LG webOS TV of the webOS version: its second-screen service (SSAP on the webOS port
     * setting).
     */
    public WebOsTv webOsTv(String address, String name, String osVersion) throws Exception {
        WebOsTv webOs = part(new WebOsTv(address, osVersion));
        // One port setting for all webOS TVs, so a second webOsTv replaces the first one's port.
        System.setProperty(PORT_PROPERTIES[0], String.valueOf(webOs.getPort()));
        tv(address, "LG Electronics", "OLED55C9PUA", "55C9", name).offer(WEBOS, "/webos/dd.xml");
        return webOs;
    }

    /**
     * An LG Netcast TV: its media renderer, told by its model description (UDAP and DIAL on the
     * Netcast port settings), whose store has the example app (stubs/cloud-config.json).
     */
    public NetcastTv netcastTv(String address, String name) throws Exception {
        // The store's app matches the example app in stubs/cloud-config.json.
        NetcastTv netcast = part(new NetcastTv(address, "1234567", "BelsarioExample"));
        System.setProperty(PORT_PROPERTIES[1], String.valueOf(netcast.getUdapPort()));
        System.setProperty(PORT_PROPERTIES[2], String.valueOf(netcast.getDialPort()));
        // Only the model description marks this media renderer as a Netcast TV.
        tv(address, "LG Electronics", "42LN5700", "42LN5700", name).offer(MEDIA_RENDERER, "/mr/dd.xml")
                .modelDescription("LG Smart TV NetCast 4.0");
        return netcast;
    }

    /**
     * A Sony Bravia: its ScalarWebAPI (on the Sony port setting), with the TV's MAC.
     */
    public BraviaTv bravia(String address, String name) throws Exception {
        StandInTv tv = tv(address, "Sony Corporation", "KDL-50W800B", "KDL-50W800B", name)
                .offer(SCALAR_WEB_API, "/sony/dd.xml");
        BraviaTv bravia = part(new BraviaTv(address, tv.getMacAddress()));
        System.setProperty(PORT_PROPERTIES[3], String.valueOf(bravia.getPort()));
        return bravia;
    }

    /**
     * The SDK's SSDP scanner searches the network.
     */
    public HomeNetwork scan() {
        // The same init steps as SsdpScannerTest, then ACTIVE mode before the scan starts.
        scanner = SsdpScanner.getInstance(RuntimeEnvironment.getApplication());
        scanner.initPreConfig();
        scanner.initPostConfig();
        Scanner.setCurrentMode(Scanner.ScanMode.ACTIVE);
        scanner.startScan();
        return this;
    }

    /**
     * The TV at the address, once discovery lists it.
     */
    public static ClientRequest await(String address) throws InterruptedException {
        // Waits as long as MainLooper.runUntil does. The device is then looked up again to return
        // it.
        MainLooper.runUntil(() -> null != listed(address));
        return listed(address);
    }

    private static ClientRequest listed(String address) {
        for (ClientRequest device : DeviceRegistry.getInstance().getDevices()) {
            // Matched on ipAddress, the address the TV was given here.
            if (address.equals(device.ipAddress)) {
                return device;
            }
        }
        return null;
    }

    @Override
    public void close() throws Exception {
        // Null when scan() was never called.
        if (null != scanner) {
            scanner.stopScan();
            Scanner.setCurrentMode(Scanner.ScanMode.STOPPED);
        }
        // Parts are closed in the order they were added, after the scanner has stopped.
        for (AutoCloseable part : parts) {
            part.close();
        }
        ssdp.close();
        System.clearProperty(SsdpSocket.ADDRESS_PROPERTY);
        System.clearProperty(SsdpSocket.PORT_PROPERTY);
        // All port settings are cleared, whether or not a TV set them.
        for (String property : PORT_PROPERTIES) {
            System.clearProperty(property);
        }
    }
}
