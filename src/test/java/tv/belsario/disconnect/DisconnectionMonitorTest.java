package tv.belsario.disconnect;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.stubs.sync.ReceiverApp;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TvOnRelay;

@RunWith(RobolectricTestRunner.class)
public class DisconnectionMonitorTest {

    private TvOnRelay sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new TvOnRelay();
    }

    @After
    public void tearDown() throws Exception {
        sdk.close();
    }

    @Test
    public void aTvAppSilentPastTheTimeoutIsReportedGone() throws Exception {
        ReceiverApp tvApp = sdk.connectTvApp();
        // Hellos the app has had so far, so the wait below stops only on a new one.
        int hellos = tvApp.received("HELLO").size();

        tvApp.goSilent();
        // The channel's idle time runs on the wall clock: the app was last heard 6 s ago, past the
        // 5 s after which the monitor checks the app with hellos
        TvOnRelay.find().deviceController.getChannel().setLastActivity(new Date(System.currentTimeMillis() - 6000));
        // The monitor sends a fresh hello once it sees the channel idle.
        MainLooper.runUntil(() -> tvApp.received("HELLO").size() > hellos);
        // Until a check has once passed, the app has 60 s to answer
        TvOnRelay.passTime(59000);
        // One second short of the 60 s limit the screen still counts as connected.
        assertEquals(ConnectionState.SCREEN_CONNECTED, TvOnRelay.state());
        // The 60th second without an answer ends the wait.
        TvOnRelay.passTime(1000);

        // Back to the phone
        assertEquals(ConnectionState.PHONE_CONNECTED, TvOnRelay.state());
        // Closed here rather than in tearDown, so a failed assertion leaves it open.
        tvApp.close();
    }
}
