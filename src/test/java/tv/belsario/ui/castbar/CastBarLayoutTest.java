/*
 * Drives a CastBarLayout, attached to a started host activity, through the connection states that
 * DeviceManager2 reports. After each state it checks the bar's title, its subtitle text and its
 * subtitle colour, and at the end that a tap on the bar brings up the device selection overlay.
 * The bar updates on a later main-looper turn, so each check first waits on MainLooper until the
 * expected text appears. A second test checks that a reset during a launch returns the bar to its
 * not-connected title.
 */
package tv.belsario.ui.castbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TestTv;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionOverlayFragment;

@RunWith(RobolectricTestRunner.class)
public class CastBarLayoutTest {

    /**
     * UiHost.stop runs after every test, so each test builds its own host activity with
     * UiHost.start instead of sharing one.
     */
    @After
    public void stop() throws Exception {
        UiHost.stop();
    }

    @Test
    public void theBarFollowsTheConnectionStateAndATapOffersTheScreens() throws Exception {
        FragmentActivity activity = UiHost.start();
        ClientRequest tv = TestTv.register("Living Room TV", "10.0.0.7").device();
        CastBarLayout bar = new CastBarLayout(activity);
        // The bar goes into the activity's content frame so it sits in a live view hierarchy
        // before its title and subtitle views are looked up.
        activity.<ViewGroup>findViewById(android.R.id.content).addView(bar);
        TextView title = bar.findViewById(R.id.title_view);
        TextView subtitle = bar.findViewById(R.id.subtitle_view);
        // The condition is always true, so the wait ends at its first check and the initial texts
        // are asserted straight after.
        MainLooper.runUntil(() -> true);
        assertEquals("Not connected", title.getText().toString());
        assertEquals("Tap to watch on a TV", subtitle.getText().toString());
        // Kept so the later states can be shown to change the subtitle colour, not only its text.
        int notConnectedColor = subtitle.getCurrentTextColor();

        // The device is selected before the launch state is set, and the title is then expected to
        // carry its friendly name.
        DeviceManager2.getInstance().selectDevice(tv);
        DeviceManager2.getInstance().changeState(ConnectionState.SCREEN_APP_LAUNCH_STARTED, tv);
        MainLooper.runUntil(() -> "Connecting…".contentEquals(subtitle.getText()));
        assertEquals("Living Room TV", title.getText().toString());
        int connectingColor = subtitle.getCurrentTextColor();
        assertNotEquals(notConnectedColor, connectingColor);

        DeviceManager2.getInstance().changeState(ConnectionState.SCREEN_CONNECTED, tv);
        MainLooper.runUntil(() -> "Connected".contentEquals(subtitle.getText()));
        assertEquals("Living Room TV", title.getText().toString());
        assertNotEquals(connectingColor, subtitle.getCurrentTextColor());

        // The screen goes away: back to the phone
        DeviceManager2.getInstance().disconnect();
        MainLooper.runUntil(() -> "Not connected".contentEquals(title.getText()));
        assertEquals(ConnectionState.PHONE_CONNECTED, DeviceManager2.getInstance().getState());

        bar.findViewById(R.id.rl_cast_bar).performClick();
        // The overlay fragment shows on a later turn, so the test waits for it before the
        // assertNotNull.
        MainLooper.runUntil(() -> null != UiHost.shown(activity, DeviceSelectionOverlayFragment.class));
        assertNotNull(UiHost.shown(activity, DeviceSelectionOverlayFragment.class));
    }

    @Test
    public void aResetWhileConnectingShowsThePhone() throws Exception {
        FragmentActivity activity = UiHost.start();
        ClientRequest tv = TestTv.register("Living Room TV", "10.0.0.7").device();
        CastBarLayout bar = new CastBarLayout(activity);
        activity.<ViewGroup>findViewById(android.R.id.content).addView(bar);
        TextView title = bar.findViewById(R.id.title_view);
        DeviceManager2.getInstance().selectDevice(tv);
        DeviceManager2.getInstance().changeState(ConnectionState.SCREEN_APP_LAUNCH_STARTED, tv);
        MainLooper.runUntil(() -> "Living Room TV".contentEquals(title.getText()));

        // The reset comes while the state is still SCREEN_APP_LAUNCH_STARTED; no assert follows,
        // so the wait for "Not connected" is itself the check.
        DeviceManager2.getInstance().reset();
        MainLooper.runUntil(() -> "Not connected".contentEquals(title.getText()));
    }
}
