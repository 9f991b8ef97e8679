/*
 * Picking, from the cast icon, a scanned device that cannot open its app store shows the manual
 * install card while the device is only selected. The card's install button replaces it with the
 * guided install steps for that device.
 */
package tv.belsario.ui.presentations.manualinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.presentations.guidedinstall.GuidedAppInstallCardFragment;

@RunWith(RobolectricTestRunner.class)
public class ManualAppInstallFragmentTest {

    @After
    public void stop() throws Exception {
        UiHost.stop();
    }

    @Test
    public void aPickedScreenThatCannotOpenItsStoreAsksForAManualInstallAndShowsTheStepsOnInstall() throws Exception {
        FragmentActivity activity = UiHost.start();
        UiHost.scan("test_device_4_test");
        // The device this token produces is the registry's first entry.
        ClientRequest device = DeviceRegistry.getInstance().getDevices().get(0);

        UiHost.pickOnCastIcon(activity, device);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, ManualAppInstallFragment.class));
        View card = UiHost.shown(activity, ManualAppInstallFragment.class).requireView();
        // SCREEN_SELECTED, not connected: the card appears before any connection.
        assertEquals(ConnectionState.SCREEN_SELECTED, DeviceManager2.getInstance().getState());
        assertTrue(UiHost.texts(card).contains("Install the app on your TV, then come back here to watch."));

        // True from performClick shows the button had a click listener.
        assertTrue(card.findViewById(R.id.vzb_manualAppInstall_button).performClick());
        MainLooper.runUntil(() -> null != UiHost.shown(activity, GuidedAppInstallCardFragment.class));
        View steps = UiHost.shown(activity, GuidedAppInstallCardFragment.class).requireView()
                .findViewById(R.id.vzb_guided_app_install_guided_instructions_view);
        String app = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        // Two steps here against three for the Roku in the guided install test, so the steps
        // depend on the kind of device.
        assertEquals(Arrays.asList("Install " + app + " with your remote",
                "1", "Open the app store on your TV", "2", "Install " + app), UiHost.texts(steps));
        // Checked once the guided card is shown, so the manual card is gone by the time the steps
        // appear.
        assertNull(UiHost.shown(activity, ManualAppInstallFragment.class));
    }
}
