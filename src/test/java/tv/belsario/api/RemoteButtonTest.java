/*
 * Checks that RemoteButton stays GONE until the SDK is active and a TV is found, opens the device
 * list when clicked, and hides again after stop. It also checks that a button built on a
 * ContextWrapper around the activity, when clicked for a given video, shows the device list on
 * that activity.
 */
package tv.belsario.api;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.testing.HostApp;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionOverlayFragment;

@RunWith(RobolectricTestRunner.class)
public class RemoteButtonTest {

    private HostApp app;

    @After
    public void stop() throws Exception {
        app.close();
    }

    @Test
    public void showsWhileTheSdkIsActiveWithATvAndOpensTheDeviceList() throws Exception {
        app = new HostApp().withFireTv(true);
        FragmentActivity activity = app.activity();
        RemoteButton button = new RemoteButton(activity);
        activity.setContentView(button);
        // Before start, the button stays hidden even though the app has a TV.
        assertEquals(View.GONE, button.getVisibility());

        app.start("example-app");
        HostApp.awaitFireTv();
        MainLooper.runUntil(() -> View.VISIBLE == button.getVisibility());
        // toString reports the casting state, which is DISCONNECTED while no TV has been picked.
        assertEquals("Casting state: DISCONNECTED", button.toString());

        button.performClick();
        MainLooper.runUntil(() -> null != UiHost.shown(activity, DeviceSelectionOverlayFragment.class));

        app.sdk.stop();
        // The looper gets a turn so that the stop can reach the button before its visibility is
        // checked.
        MainLooper.runUntil(() -> true);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void aButtonMadeWithAWrappedContextOpensTheDeviceListForAVideo() throws Exception {
        app = new HostApp().withFireTv(true);
        FragmentActivity activity = app.activity();
        // The wrapper's base is the activity, and the device list is expected to appear on that
        // activity.
        RemoteButton button = new RemoteButton(new ContextWrapper(activity));
        activity.setContentView(button);
        app.start("example-app");
        HostApp.awaitFireTv();

        // click takes the video as JSON with a guid and a title, plus a second argument of 0.
        button.click(new JSONObject().put("guid", "bbb-01").put("title", "Big Buck Bunny"), 0);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, DeviceSelectionOverlayFragment.class));
    }
}
