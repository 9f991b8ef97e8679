package tv.belsario.example;

import java.net.InetAddress;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.discovery.SsdpResponder;
import tv.belsario.stubs.discovery.StandInTv;
import tv.belsario.stubs.sync.ReceiverApp;
import tv.belsario.stubs.sync.SyncRelay;
import tv.belsario.stubs.tv.dial.DialDevice;

/**
 * Starts the example app on this machine: the stand-ins of the cloud and of a home network with a
 * Fire TV (stubs/), the settings pointing the SDK at them, then the app under Robolectric
 * (ExampleRun), which prints what the SDK reports and saves pictures of the screens under
 * target/example-screens.
 */
public class ExampleMain {

    public static void main(String[] args) throws Exception {
        int status;
        try (ConfigServer config = new ConfigServer(ConfigServer.DEFAULT_CONFIG);
             SyncRelay relay = new SyncRelay();
             DialDevice fireTvDial = new DialDevice();
             StandInTv fireTv = new StandInTv("127.0.0.1", "Amazon", "AFTMM", "AFTMM", "Living room Fire TV");
             SsdpResponder network = new SsdpResponder()) {
            // The Fire TV has the example app; its receiver app is open on the sync channel the
            // SDK names after the phone's external address (as the config service sees it) and
            // the TV's address
            fireTvDial.install("tv.belsario.example.firetv");
            fireTv.offer(StandInTv.DIAL, "/dial/dd.xml").applicationUrl(fireTvDial.getApplicationUrl());
            network.add(fireTv);
            try (ReceiverApp tvApp = new ReceiverApp(relay.getUrl(),
                    InetAddress.getLoopbackAddress().getHostAddress() + ":" + fireTv.getAddress())) {
                System.setProperty("tv.belsario.config.url", config.getUrl());
                System.setProperty("tv.belsario.ssdp.address", network.getAddress());
                System.setProperty("tv.belsario.ssdp.port", String.valueOf(network.getPort()));
                System.setProperty("tv.belsario.sync.url", relay.getUrl());

                Result result = JUnitCore.runClasses(ExampleRun.class);
                for (Failure failure : result.getFailures()) {
                    System.out.println("FAILED: " + failure.getMessage());
                    System.out.println(failure.getTrace());
                }
                status = result.wasSuccessful() ? 0 : 1;
            }
        }
        // Robolectric leaves non-daemon threads behind
        System.exit(status);
    }
}
