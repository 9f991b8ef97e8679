/*
 * Drives a Roku found on a local home network through the SDK's device controller: it checks
 * whether the app is installed, opens the store, confirms the install, polls, and then launches
 * over DIAL twice. Setup publishes the channel on the RokuDevice and waits for the SSDP scan to
 * list the device at its address before it takes that device's controller. Every controller call
 * reports into one shared Outcomes, and await(n) reads the n-th result counted across all calls.
 * The calls therefore have to run in exactly this order.
 */
package tv.belsario.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.tv.roku.RokuDevice;
import tv.belsario.testing.HomeNetwork;
import tv.belsario.testing.Outcomes;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class RokuLauncherTest {

    // The example app's Roku channel (stubs/cloud-config.json)
    private static final String CHANNEL = "151908";

    private ConfigServer config;
    private HomeNetwork network;
    private RokuDevice roku;
    private SyncDeviceController controller;

    @Before
    public void start() throws Exception {
        // Screens.start yields the ConfigServer that stop closes last, after the network.
        config = Screens.start();
        network = new HomeNetwork();
        // HomeNetwork.roku also registers an SSDP answer at this address offering DIAL and ECP,
        // which is how the scan below reaches the RokuDevice.
        roku = network.roku("127.0.0.2", "Den Roku");
        // The channel is published but not yet installed, so the first check below reports
        // "false".
        roku.publish(CHANNEL, "BelsarioExample");
        // Found over SSDP: its ECP and DIAL records lead to the RokuDevice
        controller = network.scan().await("127.0.0.2").deviceController;
    }

    @After
    public void stop() throws Exception {
        // Closing the network stops the scanner, closes every device server and clears the SSDP
        // and port properties.
        network.close();
        config.close();
    }

    @Test
    public void installsFromTheStoreThenLaunchesOrFindsTheAppRunning() throws Exception {
        Outcomes outcomes = new Outcomes();

        // Not installed: check, open the store on the app's page, confirm, poll until installed
        controller.checkAppInstalled(outcomes.command());
        assertEquals("false", outcomes.await(1));
        controller.launchAppStore(outcomes.command());
        assertEquals("true", outcomes.await(2));
        // Opening the store makes the Roku's store app, RokuDevice.STORE_ID, the active one.
        assertEquals(RokuDevice.STORE_ID, roku.getActiveApp());
        controller.confirmAppInstall(outcomes.command());
        assertEquals("true", outcomes.await(3));
        // Advances the main looper's clock by 2 s so the delayed second select can run. Without
        // it, outcome 4 would never arrive and await(4) would not return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("true", outcomes.await(4)); // the second select, after 2 s
        controller.pollAppInstalled(outcomes.command());
        assertEquals("true", outcomes.await(5));
        // After the poll reports true, the device itself lists the channel as installed.
        assertTrue(roku.isInstalled(CHANNEL));

        // Not running: launched over DIAL with the launch data
        HashMap<String, String> launchData = new HashMap<>();
        launchData.put("deviceid", "phone-1");
        // Here Outcomes itself is passed, not outcomes.command(). The result still lands in the
        // same count, as await(6) shows.
        controller.launchAppIfNeeded(launchData, false, outcomes);
        assertEquals("success", outcomes.await(6));
        assertEquals(CHANNEL, roku.getActiveApp());
        // The one-entry map {deviceid: phone-1} reaches the device as the string deviceid=phone-1.
        assertEquals("deviceid=phone-1", roku.getLaunchData());

        // Already running: found so, not launched again
        controller.launchAppIfNeeded(new HashMap<>(), false, outcomes);
        assertEquals("success", outcomes.await(7));
        // The launch data is still the first launch's, so the empty map from the second call never
        // reached the device.
        assertEquals("deviceid=phone-1", roku.getLaunchData());
        // Seven outcomes in all: one per controller call, with no extra or repeated report.
        assertEquals(7, outcomes.list.size());
    }
}
