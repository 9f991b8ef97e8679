/*
 * Checks that the Cast scanner turns MediaRouter routes into registry records and types each
 * listed host by its model. Four routes are added through a CastRouteProvider on a fresh
 * MediaRouter: a Chromecast, a Bravia, a Vizio model, and a Chromecast whose route carries a
 * different receiver app id. The test waits for three registry records, yet only two hosts map to
 * a type: the Chromecast as CHROMECAST and the Bravia as SONY_ANDROID_TV. The finally block stops
 * the scan, lets the looper run, removes the provider and empties the registry so later tests
 * start clean.
 */
package tv.belsario.scanner.gcast;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.config.api.URLMode;
import tv.belsario.device.type.DeviceType;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.scanner.Scanner;
import tv.belsario.stubs.discovery.CastRouteProvider;
import tv.belsario.testing.CloudConfig;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class GCastScannerTest {

    @Test
    public void aCastRouteBecomesADevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A new MediaRouter and scanner for this test's application (earlier tests' are stale)
        ReflectionHelpers.setStaticField(MediaRouter.class, "sGlobal", null);
        GCastScanner.INSTANCE = null;
        // The registry is emptied so the count of three below counts only this test's routes.
        DeviceRegistry.uninit();
        // The example-app config must be loaded before the next line reads the Chromecast app
        // store id from it.
        CloudConfig.fetch("example-app", URLMode.PRODUCTION);
        String appId = DeviceType.CHROMECAST.getConfig().mAppStoreId;
        CastRouteProvider provider = new CastRouteProvider(context);
        MediaRouter.getInstance(context).addProvider(provider);
        provider.add(new CastDevice("cc-kitchen", "127.0.0.21", "Kitchen", "Chromecast", "1.56", 8009), appId);
        provider.add(new CastDevice("bravia-den", "127.0.0.22", "Den", "BRAVIA 4K GB", "1.56", 8009), appId);
        // A Vizio SmartCast TV's Cast endpoint (found as a SmartCast TV over mDNS instead)
        provider.add(new CastDevice("vizio-hall", "127.0.0.23", "Hall", "M55-E0", "1.56", 8009), appId);
        // A receiver that cannot run the app's receiver
        provider.add(new CastDevice("cc-garage", "127.0.0.24", "Garage", "Chromecast", "1.56", 8009), "0F5096E8");
        GCastScanner scanner = GCastScanner.getInstance(context, appId);
        // The mode is set to ACTIVE before startScan, in the same order the other scanner tests
        // use.
        Scanner.setCurrentMode(Scanner.ScanMode.ACTIVE);
        scanner.startScan();
        try {
            // Three records are expected, although only two hosts, .21 and .22, appear in the
            // typed map below.
            MainLooper.runUntil(() -> DeviceRegistry.getInstance().devices.size() == 3);

            Map<String, DeviceType> expected = new HashMap<>();
            expected.put("127.0.0.21", DeviceType.CHROMECAST);
            expected.put("127.0.0.22", DeviceType.SONY_ANDROID_TV);
            assertEquals(expected, Screens.typesByHost());
        } finally {
            scanner.stopScan();
            Scanner.setCurrentMode(Scanner.ScanMode.STOPPED);
            // Lets the main looper run after the scan stops, before the provider and registry are
            // torn down.
            MainLooper.runUntil(() -> true);
            MediaRouter.getInstance(context).removeProvider(provider);
            DeviceRegistry.uninit();
        }
    }
}
