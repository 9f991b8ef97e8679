/*
 * Runs a smart-play flow against a registered TestTv, from picking the TV through the connection
 * to the requested video starting at its position and the player card appearing. It then has the
 * video finish and the TV app leave. The TestTv log records the commands the TV receives, so its
 * string form checks both their order and their arguments. The same EntryPoint object is followed
 * through every stage to see when the flow ends.
 */
package tv.belsario.ui.playback.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TestTv;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flows.entry.base.EntryPoint;
import tv.belsario.ui.presentations.playercard.PlayerCardV4Fragment;
import tv.belsario.video.VideoSessionManager;

@RunWith(RobolectricTestRunner.class)
public class PlayingStateTest {

    @After
    public void stop() throws Exception {
        UiHost.stop();
    }

    @Test
    public void smartPlayWaitsForTheScreenPlaysThereAndEndsWhenTheTvAppLeaves() throws Exception {
        FragmentActivity activity = UiHost.start();
        TestTv tv = TestTv.register("Living Room TV", "10.0.0.7");
        // Video "a" requested at 5000 is what the log later shows as "start a@5000" once the flow
        // has a connected screen.
        VideoSessionManager.getInstance().setRequestedVideo(TestTv.video("a", "Nature"), 5000);
        UIConfigHolder.getPresenter().getEntryPointLauncher().startSmartPlay(activity, null, null);
        // Taken right after the start so the same flow can be checked at each later stage.
        EntryPoint flow = UIConfigHolder.getPresenter().getActiveEntryPoint();

        // Picked, not connected yet: the flow waits and plays nothing
        UiHost.pick(activity, tv.device());
        assertEquals(ConnectionState.SCREEN_SELECTED, DeviceManager2.getInstance().getState());
        assertTrue(flow.isInProgress());
        // An empty log shows that no launch or start reached the TV while the state was only
        // SCREEN_SELECTED.
        assertTrue(tv.log.isEmpty());

        // Connected: the video asked for plays on the TV and its card shows
        MainLooper.runUntil(() -> null != DeviceManager2.getInstance().getScreenDevice());
        // The card is not up yet when the screen device appears; idling one second of fake
        // main-looper time lets delayed work run before waiting for the card.
        assertNull(UiHost.shown(activity, PlayerCardV4Fragment.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainLooper.runUntil(() -> null != UiHost.shown(activity, PlayerCardV4Fragment.class));
        assertEquals("[launch, start a@5000]", tv.log.toString());
        assertEquals("a", VideoSessionManager.getInstance().getCurrentVideo().getGUID());

        // The video ends on the TV: no current video, the card stays while the TV is there
        tv.report("FINISHED");
        MainLooper.runUntil(() -> null == VideoSessionManager.getInstance().getCurrentVideo());
        assertTrue(flow.isInProgress());

        // The TV app leaves: the flow ends and its card goes
        tv.leave();
        MainLooper.runUntil(() -> null == UiHost.shown(activity, PlayerCardV4Fragment.class));
        assertFalse(flow.isInProgress());
        // The TV app leaving returns the state to PHONE_CONNECTED rather than to DISCONNECTED.
        assertEquals(ConnectionState.PHONE_CONNECTED, DeviceManager2.getInstance().getState());
    }
}
