/*
 * Exercises the mini player card that a cast-icon tap shows while a TestTv is connected and
 * playing 'a'. The first test expands it to PlayerCardV4Fragment, checks that the card follows the
 * TV's reported state, and goes back through the device view. It then disconnects and reads the
 * TV's log for the disconnect and the exit. The second test checks that repeated cast-icon taps
 * and a video switch leave one card of each kind added, and that a disconnect removes the mini
 * player.
 */
package tv.belsario.ui.presentations.unextendedplayer;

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
import java.util.ArrayList;
import java.util.Arrays;

import tv.belsario.R;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TestTv;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.playercard.PlayerCardV4Fragment;
import tv.belsario.ui.presentations.switchvideo.SwitchVideoFragment;
import tv.belsario.ui.presentations.views.playerV4.PlayerCardV4Layout;
import tv.belsario.video.VideoSessionManager;

@RunWith(RobolectricTestRunner.class)
public class UnextendedPlayerCardTest {

    @After
    public void stop() throws Exception {
        UiHost.stop();
    }

    /**
     * Finds the expand control by its content description rather than an id, and fails the test if
     * no view or several views carry that text.
     */
    private static View extendButton(View card) {
        ArrayList<View> found = new ArrayList<>();
        card.findViewsWithText(found, "Show player controls", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void theCastIconOfAConnectedTvShowsTheMiniPlayerWhichExtendsAndDisconnects() throws Exception {
        FragmentActivity activity = UiHost.start();
        TestTv tv = TestTv.register("Living Room TV", "10.0.0.7").playing("a", "Nature").connect();

        // showSelectCard stands in for a tap on the cast icon, and with a TV connected the test
        // expects the mini player to appear.
        UIConfigHolder.getPresenter().getCardPresenter().showSelectCard(activity);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, UnextendedPlayerCard.class));
        View card = UiHost.shown(activity, UnextendedPlayerCard.class).requireView();
        // Both the video title and the device name must appear somewhere among the card's texts.
        assertTrue(UiHost.texts(card).toString(), UiHost.texts(card).containsAll(Arrays.asList("Nature", "Living Room TV")));

        // Extend: the full player card; a tap on its device goes back
        assertTrue(extendButton(card).performClick());
        MainLooper.runUntil(() -> null != UiHost.shown(activity, PlayerCardV4Fragment.class));
        assertNull(UiHost.shown(activity, UnextendedPlayerCard.class));
        PlayerCardV4Layout player = UiHost.shown(activity, PlayerCardV4Fragment.class).requireView().findViewById(R.id.player_card);
        // it follows the TV: the TV's captions can be turned on once it reports them
        tv.report("PLAYING");
        // The captions button becomes enabled only after the PLAYING report from the TV has been
        // handled.
        MainLooper.runUntil(() -> player.findViewById(R.id.vzb_player_control_button_closed_captions).isEnabled());
        // A tap on the device info view goes back to the mini player and removes the full card.
        player.getDeviceInfoView().performClick();
        MainLooper.runUntil(() -> null != UiHost.shown(activity, UnextendedPlayerCard.class));
        assertNull(UiHost.shown(activity, PlayerCardV4Fragment.class));

        // Disconnect (while a video plays): the TV app is told to exit and the phone is selected
        card = UiHost.shown(activity, UnextendedPlayerCard.class).requireView();
        // The log must show a disconnect followed by an exit, both with USER_INVOKED_DISCONNECT,
        // and the state must settle on PHONE_CONNECTED.
        assertTrue(card.findViewById(R.id.devicestatus_disconnect_button).performClick());
        MainLooper.runUntil(() -> ConnectionState.PHONE_CONNECTED == DeviceManager2.getInstance().getState());
        assertEquals("[launch, disconnect USER_INVOKED_DISCONNECT, exit USER_INVOKED_DISCONNECT]", tv.log.toString());
    }

    /**
     * Counts the fragments of the given type that are added, leaving out any that the manager
     * still holds but that are not added.
     */
    private static long count(FragmentActivity activity, Class<?> type) {
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> type.isInstance(f) && f.isAdded()).count();
    }

    @Test
    public void onePlayerCardIsUpAtATimeAndADisconnectClosesIt() throws Exception {
        FragmentActivity activity = UiHost.start();
        TestTv tv = TestTv.register("Living Room TV", "10.0.0.7").playing("a", "Nature").connect();

        // The cast icon twice: one mini player
        UIConfigHolder.getPresenter().getCardPresenter().showSelectCard(activity);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, UnextendedPlayerCard.class));
        UIConfigHolder.getPresenter().getCardPresenter().showSelectCard(activity);
        // With an always-true condition the wait ends at its first check, and the second request
        // still must not have added another mini player.
        MainLooper.runUntil(() -> true);
        assertEquals(1, count(activity, UnextendedPlayerCard.class));

        // Extended, then a switch to a second video: its player card takes the place of the one up
        extendButton(UiHost.shown(activity, UnextendedPlayerCard.class).requireView()).performClick();
        MainLooper.runUntil(() -> null != UiHost.shown(activity, PlayerCardV4Fragment.class));
        // Requesting 'b' while 'a' plays brings up the switch prompt, as in the switch-video test.
        VideoSessionManager.getInstance().setRequestedVideo(TestTv.video("b", "Space"), 0);
        UIConfigHolder.getPresenter().getEntryPointLauncher().startSmartPlay(activity, null, null);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, SwitchVideoFragment.class));
        UiHost.shown(activity, SwitchVideoFragment.class).requireView().findViewById(R.id.vzb_switchVideo_confirmSwitchButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits on the TV's log rather than on a fragment, because a player card is already up
        // both before and after the switch.
        MainLooper.runUntil(() -> tv.log.contains("start b@0"));
        // One player card after the switch shows that the new card replaced the old one instead of
        // stacking on it.
        assertEquals(1, count(activity, PlayerCardV4Fragment.class));
        // The stop button closes the player card, so the count is expected to drop to zero.
        UiHost.shown(activity, PlayerCardV4Fragment.class).requireView().findViewById(R.id.vzb_player_control_button_stop).performClick();
        MainLooper.runUntil(() -> 0 == count(activity, PlayerCardV4Fragment.class));

        // A disconnect closes the mini player
        UIConfigHolder.getPresenter().getCardPresenter().showSelectCard(activity);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, UnextendedPlayerCard.class));
        // Disconnects directly through the manager rather than through a button, and the mini
        // player must still close.
        DeviceManager2.getInstance().disconnect();
        MainLooper.runUntil(() -> null == UiHost.shown(activity, UnextendedPlayerCard.class));
    }
}
