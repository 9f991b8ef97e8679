package tv.belsario.disconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.tv.dial.DialDevice;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Outcomes;
import tv.belsario.testing.ScreenApp;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class DisconnectionMonitorTest {

    private static final String APP = "tv.belsario.example.firetv";

    private ConfigServer config;
    private DialDevice fireTv;

    @Before
    public void start() throws Exception {
        config = Screens.start();
        fireTv = new DialDevice();
        fireTv.install(APP);
    }

    @After
    public void stop() {
        config.close();
        fireTv.close();
    }

    /**
     * Lets the channel go quiet for longer than the monitor allows, then waits for its check.
     */
    private static void goQuiet(ScreenApp screenApp) throws InterruptedException {
        int hellos = screenApp.hellos;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        MainLooper.runUntil(() -> screenApp.hellos > hellos);
    }

    @Test
    public void reportsADropOnceTheTvAppStopsAnswering() throws Exception {
        ScreenApp screenApp = new ScreenApp();
        SyncDeviceController controller = screenApp.attachTo(
                Screens.add("10.0.0.4", "Amazon", "AFTMM", Screens.DIAL, fireTv.getApplicationUrl()).deviceController);
        Outcomes outcomes = new Outcomes();
        controller.launchAndConnect(null, false, outcomes);
        assertEquals("success", outcomes.await(2));

        // A quiet channel is checked; the app answers, so nothing is reported
        goQuiet(screenApp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, outcomes.list.size());

        // The app is left on the TV and answers no more: a drop once the checks time out
        fireTv.quit(APP);
        screenApp.answering = false;
        goQuiet(screenApp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("failure Connection timed out", outcomes.await(3));
    }
}
