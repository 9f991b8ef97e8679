/*
 * With two scanned devices and the walkthrough off, smart help shows a multi-device install card
 * titled with the app's label and listing both devices. Picking Device 3 makes it the current
 * device and hands it to the smart install overlay, which replaces the card.
 */
package tv.belsario.ui.presentations.multidevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.discovery.scanner.TestScanner;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.smartinstall.SmartInstallOverlayFragment;
import tv.belsario.ui.presentations.views.MultiDeviceSmartInstallView;

@RunWith(RobolectricTestRunner.class)
public class MultiDeviceSmartInstallFragmentTest {

    @After
    public void stop() throws Exception {
        UiHost.stop();
    }

    @Test
    public void smartHelpOffersTheScreensFoundAndInstallsOnThePickedOne() throws Exception {
        FragmentActivity activity = UiHost.start();
        UiHost.scan(TestScanner.DEVICE_2_TOKEN, TestScanner.DEVICE_3_TOKEN);
        // The walkthrough is turned off so that smart help goes to the device list rather than the
        // first-time help.
        PreferenceStorage.setShowWalkThrough(false);

        UIConfigHolder.getPresenter().getEntryPointLauncher().startSmartHelp(null, activity);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, MultiDeviceSmartInstallFragment.class));
        MultiDeviceSmartInstallView card = UiHost.shown(activity, MultiDeviceSmartInstallFragment.class).requireView()
                .findViewById(R.id.vzb_multi_device_smart_install_view);
        String app = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        assertEquals("Install " + app + " on your TV", card.getHeaderStackView().getTitleTextView().getText().toString());
        ListView list = card.getDeviceListView().getListView();
        // Two rows, one per scan token.
        assertEquals(2, list.getAdapter().getCount());

        // Device 3 lacks the app: picking it selects it and offers the install
        ClientRequest device3 = (ClientRequest) list.getAdapter().getItem(1);
        // The pick below relies on row 1 being Device 3; this assertion fails first if the order
        // differs.
        assertEquals("Device 3", device3.friendlyName);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, SmartInstallOverlayFragment.class));
        assertNull(UiHost.shown(activity, MultiDeviceSmartInstallFragment.class));
        assertSame(device3, DeviceManager2.getInstance().getCurrentDevice());
        // assertSame on both ends: the manager's current device and the overlay controller's
        // device are the very object from the row.
        assertSame(device3, UiHost.shown(activity, SmartInstallOverlayFragment.class).getController().getDevice());
    }
}
