/*
 * Checks the prompt shown when a TV that is playing one video is asked to play another. askToPlay
 * requests a video, starts smart play and returns the root view of SwitchVideoFragment once it
 * shows. The one test runs three rounds on the same connected TestTv playing 'a'. Cancel and Back
 * both keep 'a' and leave only the launch in the TV's log, while the confirm button stops 'a',
 * starts 'b' at position 0 and brings back the player card.
 */
package tv.belsario.ui.presentations.switchvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import tv.belsario.R;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TestTv;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.playercard.PlayerCardV4Fragment;
import tv.belsario.video.VideoSessionManager;

@RunWith(RobolectricTestRunner.class)
public class SwitchVideoFragmentTest {

    @After
    public void stop() throws Exception {
        UiHost.stop();
    }

    /**
     * Sets the requested video at position 0 and calls startSmartPlay with its other two arguments
     * null, then waits until SwitchVideoFragment shows.
     */
    private View askToPlay(FragmentActivity activity, String guid, String title) throws InterruptedException {
        VideoSessionManager.getInstance().setRequestedVideo(TestTv.video(guid, title), 0);
        UIConfigHolder.getPresenter().getEntryPointLauncher().startSmartPlay(activity, null, null);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, SwitchVideoFragment.class));
        return UiHost.shown(activity, SwitchVideoFragment.class).requireView();
    }

    @Test
    public void playingAnotherVideoOnTheTvAsksFirstAndKeepsTheVideoOnCancelOrBackOrSwitchesIt() throws Exception {
        FragmentActivity activity = UiHost.start();
        // After connect, 'launch' is the first entry in the TV's log, which the later checks
        // expect to stay alone until the switch.
        TestTv tv = TestTv.register("Living Room TV", "10.0.0.7").playing("a", "Nature").connect();
        assertEquals("a", VideoSessionManager.getInstance().getCurrentVideo().getGUID());

        // Cancel: the TV keeps its video, whose player card shows
        View card = askToPlay(activity, "b", "Space");
        // The card's texts double as the assertion message, so a mismatch prints what the card did
        // show.
        assertTrue(UiHost.texts(card).toString(), UiHost.texts(card).contains("'Nature' is playing on the TV. Play 'Space' instead?"));
        // performClick returns true only when the view has a click listener, so the assertion also
        // proves the button is wired.
        assertTrue(card.findViewById(R.id.vzb_switchVideo_cancelButton).performClick());
        MainLooper.runUntil(() -> null != UiHost.shown(activity, PlayerCardV4Fragment.class));
        assertNull(UiHost.shown(activity, SwitchVideoFragment.class));
        assertEquals("a", VideoSessionManager.getInstance().getCurrentVideo().getGUID());
        assertEquals("[launch]", tv.log.toString());

        // Back, the user's "not now": as Cancel, the TV keeps its video
        askToPlay(activity, "b", "Space");
        activity.getOnBackPressedDispatcher().onBackPressed();
        MainLooper.runUntil(() -> null == UiHost.shown(activity, SwitchVideoFragment.class));
        // One second of simulated time lets delayed work after the close run before the current
        // video is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("a", VideoSessionManager.getInstance().getCurrentVideo().getGUID());
        assertEquals("[launch]", tv.log.toString());

        // Switch: the TV stops its video and plays the one asked for
        card = askToPlay(activity, "b", "Space");
        assertTrue(card.findViewById(R.id.vzb_switchVideo_confirmSwitchButton).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainLooper.runUntil(() -> null != UiHost.shown(activity, PlayerCardV4Fragment.class));
        // The log order is the first launch, the stop of the old video, then the start of 'b' from
        // position 0.
        assertEquals("[launch, stop a, start b@0]", tv.log.toString());
        assertEquals("b", VideoSessionManager.getInstance().getCurrentVideo().getGUID());
        assertNull(UiHost.shown(activity, SwitchVideoFragment.class));
    }
}
