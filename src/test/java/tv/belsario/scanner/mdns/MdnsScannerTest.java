/*
 * Checks that a VIZIOCAST mDNS service, once found and resolved, is registered as a single
 * VIZIO_SMARTCAST device. The device's host comes from the resolved address, and its friendly name
 * and id come from the service's attributes. The test plays the platform's part by hand through
 * Robolectric's ShadowNsdManager. It first calls onServiceFound on each discovery listener the
 * scanner registered for the type, then calls onServiceResolved on each resolve listener opened
 * for the found service. The assertions follow directly, with no looper wait.
 */
package tv.belsario.scanner.mdns;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.nsd.NsdManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.config.api.URLMode;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.stubs.discovery.MdnsTv;
import tv.belsario.testing.CloudConfig;

@RunWith(RobolectricTestRunner.class)
public class MdnsScannerTest {

    @Test
    public void aResolvedServiceBecomesADevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The registry is emptied so the single device asserted below is this one.
        DeviceRegistry.uninit();
        CloudConfig.fetch("example-app", URLMode.PRODUCTION);
        MdnsTv tv = new MdnsTv("Living Room TV", ServiceType.VIZIOCAST.serviceType, "127.0.0.31", 7345)
                .attribute("id", "vizio-0031").attribute("md", "P65-F1").attribute("mf", "VIZIO")
                .attribute("fn", "Living Room");
        MdnsScanner scanner = MdnsScanner.getInstance(context);
        // VIZIOCAST is added before startScan, so discovery listeners exist for that type when the
        // loop below looks them up.
        scanner.addServiceTypes(ServiceType.VIZIOCAST);
        scanner.startScan();
        try {
            ShadowNsdManager nsd = Shadow.extract(context.getSystemService(NsdManager.class));
            // Found must come first: resolve listeners for tv.found() exist only once the scanner
            // has asked for that service to be resolved.
            for (NsdManager.DiscoveryListener listener : nsd.getDiscoveryListeners(ServiceType.VIZIOCAST.serviceType)) {
                listener.onServiceFound(tv.found());
            }
            for (NsdManager.ResolveListener listener : nsd.getResolveListeners(tv.found())) {
                // Each resolve listener receives tv's answer to the service info that listener was
                // opened with.
                listener.onServiceResolved(tv.resolve(nsd.getResolveListenerServiceInfo(listener)));
            }

            List<ClientRequest> devices = DeviceRegistry.getInstance().getDevices();
            assertEquals(1, devices.size());
            assertEquals(DeviceType.VIZIO_SMARTCAST, devices.get(0).deviceType);
            assertEquals("127.0.0.31", devices.get(0).host);
            // The friendly name is the fn attribute, "Living Room", not the service name "Living
            // Room TV".
            assertEquals("Living Room", devices.get(0).friendlyName);
            assertEquals("vizio-0031", devices.get(0).deviceId);
        } finally {
            scanner.stopScan();
            DeviceRegistry.uninit();
        }
    }
}
