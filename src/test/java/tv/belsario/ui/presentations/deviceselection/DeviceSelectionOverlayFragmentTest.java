/*
 * Exercises the device selection overlay: opening it through the card presenter, closing it by
 * back or by a tap on the dimmer, and using it to pick the phone, a device whose launch is turned
 * off, and a test device that then connects. Two helpers find a list row by device type and open
 * the overlay, returning its DeviceListView. Devices come from a scan token plus a hand-registered
 * Apple TV. A TestTv set as one device's controller records the launch command the connection
 * sends.
 */
package tv.belsario.ui.presentations.deviceselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.belsario.R;
import tv.belsario.device.info.ScanDevice;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.scanner.TestScanner;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TestTv;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.views.DeviceListItemView;
import tv.belsario.ui.presentations.views.DeviceListView;

@RunWith(RobolectricTestRunner.class)
public class DeviceSelectionOverlayFragmentTest {

    @After
    public void stop() throws Exception {
        UiHost.stop();
    }

    /**
     * Linear search of the adapter for the first row whose device has the given type; every item
     * is cast to ClientRequest. Throwing AssertionError fails the test with the missing type in
     * the message instead of returning an index.
     */
    private static int rowOf(ListView list, DeviceType type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ClientRequest) list.getAdapter().getItem(i)).getDeviceType() == type) {
                return i;
            }
        }
        throw new AssertionError("no " + type + " in the list");
    }

    /**
     * Opening is asynchronous: the overlay is waited for, then one fake second of idle time lets
     * delayed work run before the list view is read from the fragment.
     */
    private static DeviceListView open(FragmentActivity activity) throws InterruptedException {
        UIConfigHolder.getPresenter().getCardPresenter().showSelectCard(activity);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, DeviceSelectionOverlayFragment.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // requireView throws if the fragment has no view yet, so a fragment found before its view
        // exists fails here.
        return UiHost.shown(activity, DeviceSelectionOverlayFragment.class).requireView().findViewById(R.id.device_list_view);
    }

    @Test
    public void backOnTheAppsActivityClosesTheListAndItsFlow() throws Exception {
        FragmentActivity activity = UiHost.start();
        open(activity);
        // Back goes through the activity's OnBackPressedDispatcher; the overlay must close while
        // the activity stays, as the isFinishing check shows.
        activity.getOnBackPressedDispatcher().onBackPressed();
        MainLooper.runUntil(() -> null == UiHost.shown(activity, DeviceSelectionOverlayFragment.class));
        assertFalse(UIConfigHolder.getPresenter().getActiveEntryPoint().isInProgress());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void listsTheDiscoveredDevicesAndThePhoneAndATapSelectsADeviceUnlessItsLaunchIsOff() throws Exception {
        FragmentActivity activity = UiHost.start();
        UiHost.scan(TestScanner.DEVICE_2_TOKEN);
        // The scan token yields Device 2 and this ScanDevice adds an AirPlay Apple TV; together
        // they are the two rows counted later.
        DeviceRegistry.register(new ScanDevice(DeviceType.APPLETV, ServiceType.AIRPLAY, "Apple TV", "10.0.0.9", "10.0.0.9", "Apple TV", null));

        // A tap beside the list closes it: nothing is picked and the cast icon's flow ends
        open(activity).getRootView().findViewById(R.id.vzb_bottom_sheet_dimmer_layer).performClick();
        // The dimmer tap's dismissal is posted; idling one fake second before the wait lets it
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainLooper.runUntil(() -> null == UiHost.shown(activity, DeviceSelectionOverlayFragment.class));
        assertFalse(UIConfigHolder.getPresenter().getActiveEntryPoint().isInProgress());
        // Nothing was picked, so the state is still the initial DISCONNECTED.
        assertEquals(ConnectionState.DISCONNECTED, DeviceManager2.getInstance().getState());

        // The phone
        open(activity).findViewById(R.id.vzb_deviceList_phone).performClick();
        MainLooper.runUntil(() -> null == UiHost.shown(activity, DeviceSelectionOverlayFragment.class));
        // Picking the phone closes the list and moves the state to PHONE_CONNECTED, which the
        // later steps start from.
        assertEquals(ConnectionState.PHONE_CONNECTED, DeviceManager2.getInstance().getState());

        // Reopened after the phone pick; the phone row is a separate view outside the adapter, so
        // the adapter count of 2 covers only the two devices.
        DeviceListView deviceList = open(activity);
        ListView list = deviceList.getListView();
        // Names are collected from getDevices so that a failed check prints the whole list as the
        // assertion message.
        List<String> names = new ArrayList<>();
        for (ClientRequest device : deviceList.getDevices()) {
            names.add(device.friendlyName);
        }
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(names.toString(), names.contains("Device 2") && names.contains("Apple TV"));
        DeviceListItemView phone = deviceList.findViewById(R.id.vzb_deviceList_phone);
        assertTrue(phone.isShown());

        // The Apple TV's config turns its launch off: its message shows and nothing is selected
        int appleTv = rowOf(list, DeviceType.APPLETV);
        // The row index serves as both position and id, and the row view is built with getView
        // rather than taken from a laid-out list.
        list.performItemClick(list.getAdapter().getView(appleTv, null, list), appleTv, appleTv);
        // getLatestAlertDialog returns the most recent dialog Robolectric recorded, so null here
        // would mean the tap showed no message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Use AirPlay to play on Apple TV.",
                shadowOf(dialog).getMessage().toString());
        // The unchanged PHONE_CONNECTED state and the overlay still being shown prove the Apple TV
        // tap selected nothing.
        assertEquals(ConnectionState.PHONE_CONNECTED, DeviceManager2.getInstance().getState());
        assertNotNull(UiHost.shown(activity, DeviceSelectionOverlayFragment.class));

        // A tap on the test device selects it and connects to it; the list goes away
        int device2 = rowOf(list, DeviceType.TEST_DEVICE);
        ClientRequest selected = (ClientRequest) list.getAdapter().getItem(device2);
        TestTv tv = new TestTv(selected);
        // The TestTv wraps the very ClientRequest the adapter holds and is installed as its
        // deviceController before the tap, so the launch is recorded in tv.log.
        selected.deviceController = tv;
        list.performItemClick(list.getAdapter().getView(device2, null, list), device2, device2);
        MainLooper.runUntil(() -> null != DeviceManager2.getInstance().getScreenDevice());
        // assertSame checks identity: the manager holds the adapter's own object.
        assertSame(selected, DeviceManager2.getInstance().getScreenDevice());
        assertEquals("[launch]", tv.log.toString());
        assertNull(UiHost.shown(activity, DeviceSelectionOverlayFragment.class));
    }
}
