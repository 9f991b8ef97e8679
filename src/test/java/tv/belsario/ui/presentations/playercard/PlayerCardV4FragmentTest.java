/*
 * Robolectric UI test that drives the player card against a fake TV that logs each command it
 * receives. It registers and connects the TV, requests a video whose picture points to a local
 * drawable file, starts smart play and waits for PlayerCardV4Fragment to appear. It then clicks
 * each control and checks the newest log entry for play and pause, a 30 s seek, volume up and
 * down, captions on and off, and stop. Stop must remove the card, clear the current video and end
 * the entry point. Teardown stops the UI host between tests.
 */
package tv.belsario.ui.presentations.playercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import tv.belsario.R;
import tv.belsario.api.VideoMetadata;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.ui.presentations.views.RoundedImageView;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TestTv;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.video.VideoSessionManager;

@RunWith(RobolectricTestRunner.class)
public class PlayerCardV4FragmentTest {

    @After
    public void stop() throws Exception {
        UiHost.stop();
    }

    /**
     * Reads only the newest command, so it needs at least one logged entry; each check below is
     * made after the action that should have logged one.
     */
    private static String lastOf(TestTv tv) {
        return tv.log.get(tv.log.size() - 1);
    }

    /**
     * Depth-first search that returns the drawable of the first RoundedImageView found. One with a
     * null drawable lets the search go on to its siblings, and null comes back when nothing
     * matches.
     */
    private static Drawable picture(View view) {
        if (view instanceof RoundedImageView) {
            return ((RoundedImageView) view).getDrawable();
        }
        // The instanceof check in the loop condition stops a plain View at once, so the casts are
        // only reached for groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Drawable drawable = picture(((ViewGroup) view).getChildAt(i));
            if (null != drawable) {
                return drawable;
            }
        }
        return null;
    }

    @Test
    public void theCardOfTheVideoOnTheTvControlsIt() throws Exception {
        FragmentActivity activity = UiHost.start();
        TestTv tv = TestTv.register("Living Room TV", "10.0.0.7").connect();

        ConnectedDevice video = TestTv.video("a", "Nature");
        // A file URI into the source tree lets the picture load without a network; the relative
        // path resolves against the test's working directory.
        String pictureUrl = new File("src/main/res/drawable/vzb_ic_play.png").toURI().toString();
        video.setMetadata(new VideoMetadata("Nature", "", pictureUrl, "", false, null, null));
        VideoSessionManager.getInstance().setRequestedVideo(video, 0);
        UIConfigHolder.getPresenter().getEntryPointLauncher().startSmartPlay(activity, null, null);
        // Moving the main looper's clock ahead one second lets delayed work queued by
        // startSmartPlay run before the wait for the card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainLooper.runUntil(() -> null != UiHost.shown(activity, PlayerCardV4Fragment.class));
        View card = UiHost.shown(activity, PlayerCardV4Fragment.class).requireView();
        // The video starts at position 0, the position passed to setRequestedVideo.
        assertEquals("start a@0", lastOf(tv));
        // The failure message lists every text on the card.
        assertTrue(UiHost.texts(card).toString(), UiHost.texts(card).contains("Nature"));
        assertTrue(UiHost.texts(card).contains("Living Room TV"));
        // the video's picture
        MainLooper.runUntil(() -> picture(card) instanceof BitmapDrawable);

        View playPause = card.findViewById(R.id.vzb_player_control_button_play_pause);
        // The content description names the action the button will take, so it reads "Pause" while
        // the video plays and flips after each click.
        assertEquals("Pause", playPause.getContentDescription());
        playPause.performClick();
        // The flip arrives asynchronously, so the test polls for it instead of asserting right
        // after the click.
        MainLooper.runUntil(() -> "Play".contentEquals(playPause.getContentDescription()));
        assertEquals("pause a", lastOf(tv));
        playPause.performClick();
        MainLooper.runUntil(() -> "Pause".contentEquals(playPause.getContentDescription()));
        assertEquals("play a", lastOf(tv));

        // 30 s ahead
        card.findViewById(R.id.playerControls_button3).performClick();
        // The seek position is given in milliseconds, here 30 000 for 30 s.
        assertEquals("seek a@30000", lastOf(tv));

        // a step up from the TV's volume, 50 %
        View volumeUp = card.findViewById(R.id.audiocontrolslider_max_button);
        assertTrue(volumeUp.isShown());
        volumeUp.performClick();
        // One 0.05 step above the TV's 0.5 gives 0.55.
        assertEquals("volume 0.55", lastOf(tv));
        // a volume key, which the SDK's activity hands to the slider
        View slider = (View) volumeUp.getParent().getParent();
        // A true return shows the slider consumed the volume key; the logged 0.45 is a step below
        // the TV's 0.5, not below the 0.55 just sent.
        assertTrue(slider.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals("volume 0.45", lastOf(tv));

        // captions: the TV's English track, then none
        View captions = card.findViewById(R.id.vzb_player_control_button_closed_captions);
        // The button is enabled because the TV offers an English caption track; the first click
        // selects it and the second clears the selection.
        assertTrue(captions.isEnabled());
        captions.performClick();
        MainLooper.runUntil(() -> "captions [en]".equals(lastOf(tv)));
        captions.performClick();
        MainLooper.runUntil(() -> "captions []".equals(lastOf(tv)));

        card.findViewById(R.id.vzb_player_control_button_stop).performClick();
        // Stop must tear the card down; the checks after this confirm the session and entry point
        // end with it.
        MainLooper.runUntil(() -> null == UiHost.shown(activity, PlayerCardV4Fragment.class));
        assertEquals("stop a", lastOf(tv));
        assertNull(VideoSessionManager.getInstance().getCurrentVideo());
        assertFalse(UIConfigHolder.getPresenter().getActiveEntryPoint().isInProgress());
    }
}
