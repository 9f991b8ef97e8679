/*
 * Selects a scanned Roku that lacks the app and starts a DeviceModelState with no app activity
 * passed in. It then checks the guided install card shown in the SDK's own RemoteActivity: a
 * bitmap remote picture, a hidden spinner, and numbered steps naming the host app's label.
 * Pressing OK closes the card, clears the current device and leaves no current state.
 */
package tv.belsario.ui.presentations.guidedinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import tv.belsario.R;
import tv.belsario.api.RemoteActivity;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.scanner.TestScanner;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.devicestate.DeviceModelState;
import tv.belsario.ui.presentations.views.ActionControlsView;

@RunWith(RobolectricTestRunner.class)
public class GuidedAppInstallCardFragmentTest {

    @After
    public void stop() throws Exception {
        UiHost.stop();
    }

    @Test
    public void showsTheRemoteAndTheInstallStepsOfTheSelectedScreenUntilOk() throws Exception {
        UiHost.start();
        UiHost.scan(TestScanner.ROKU_NO_APP_TOKEN);
        // The scan token gives a single Roku, so the registry's first device is it; it is selected
        // before the state starts.
        ClientRequest roku = DeviceRegistry.getInstance().getDevices().get(0);
        DeviceManager2.getInstance().selectDevice(roku);

        // With no app activity at hand the SDK opens its own
        UIConfigHolder.getStateManager().start(new DeviceModelState(UIConfigHolder.getStateManager()));
        // The activity from UiHost.start is not used; the card is looked for in the RemoteActivity
        // instead.
        RemoteActivity activity = UiHost.remoteActivity();
        MainLooper.runUntil(() -> null != UiHost.shown(activity, GuidedAppInstallCardFragment.class));
        View card = UiHost.shown(activity, GuidedAppInstallCardFragment.class).requireView();
        ImageView remote = card.findViewById(R.id.vzb_guided_app_install_remote_image_view);
        // A BitmapDrawable shows that a real picture was set on the remote image.
        assertTrue(remote.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, card.findViewById(R.id.vzb_guided_app_install_spinner).getVisibility());
        // The app name in the steps is the host app's label, so the expected text is built the
        // same way rather than hard-coded.
        String app = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        // After the heading, the expected list alternates step number and step text.
        assertEquals(Arrays.asList("Install " + app + " with your remote",
                "1", "Press Home on your Roku remote",
                "2", "Open Streaming Channels and search for " + app,
                "3", "Select Add channel"),
                UiHost.texts(card.findViewById(R.id.vzb_guided_app_install_guided_instructions_view)));

        Button ok = card.<ActionControlsView>findViewById(R.id.vzb_guided_app_install_action_controls_view).getConfirmActionButton();
        assertEquals("OK", ok.getText().toString());
        // OK returns true only if a listener ran; the next lines show it both closes the card and
        // unwinds the selection and the state.
        assertTrue(ok.performClick());
        MainLooper.runUntil(() -> null == UiHost.shown(activity, GuidedAppInstallCardFragment.class));
        assertNull(DeviceManager2.getInstance().getCurrentDevice());
        assertNull(UIConfigHolder.getStateManager().getCurrentState());
    }
}
