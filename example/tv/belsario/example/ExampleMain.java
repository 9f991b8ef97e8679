package tv.belsario.example;

import java.net.InetAddress;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.sync.ReceiverApp;
import tv.belsario.stubs.sync.SyncRelay;
import tv.belsario.stubs.tv.roku.RokuDevice;
import tv.belsario.testing.HomeNetwork;

/**
 * Starts the example app on this machine: the stand-ins of the cloud and of a home network with a
 * Fire TV, a Roku, an LG webOS TV, an LG Netcast TV and a Sony Bravia, each at its own loopback
 * address (stubs/), the settings pointing the SDK at them, then the app under Robolectric
 * (ExampleRun), which prints what the SDK reports and saves pictures of the screens under
 * target/example-screens.
 */
public class ExampleMain {

    /**
     * This address names the TV and also forms part of the receiver's sync channel below, so both
     * uses must stay equal.
     */
    public static final String FIRE_TV = "127.0.0.2";

    public static void main(String[] args) throws Exception {
        int status;
        try (ConfigServer config = new ConfigServer(ConfigServer.DEFAULT_CONFIG);
             SyncRelay relay = new SyncRelay();
             HomeNetwork network = new HomeNetwork()) {
            // The Fire TV, the Roku and the Netcast TV have the example app (stubs/cloud-config.json); the Fire
            // TV's receiver app is open on the sync channel the SDK names after the phone's
            // external address (as the config service sees it) and the TV's address
            network.fireTv(FIRE_TV, "Living room Fire TV").install("tv.belsario.example.firetv");
            RokuDevice roku = network.roku("127.0.0.3", "Den Roku");
            roku.publish("151908", "BelsarioExample");
            roku.install("151908");
            network.webOsTv("127.0.0.4", "Bedroom LG", "5.0.0");
            network.netcastTv("127.0.0.5", "Kitchen LG").install();
            network.bravia("127.0.0.6", "Office Bravia");
            try (ReceiverApp tvApp = new ReceiverApp(relay.getUrl(),
                    InetAddress.getLoopbackAddress().getHostAddress() + ":" + FIRE_TV)) {
                // Set before runClasses, so they are in place when ExampleApplication starts the
                // SDK inside the run.
                System.setProperty("tv.belsario.config.url", config.getUrl());
                System.setProperty("tv.belsario.sync.url", relay.getUrl());

                Result result = JUnitCore.runClasses(ExampleRun.class);
                for (Failure failure : result.getFailures()) {
                    System.out.println("FAILED: " + failure.getMessage());
                    System.out.println(failure.getTrace());
                }
                // The exit code is 1 when any test failed. The try blocks close the servers before
                // System.exit.
                status = result.wasSuccessful() ? 0 : 1;
            }
        }
        // Robolectric leaves non-daemon threads behind
        System.exit(status);
    }
}
