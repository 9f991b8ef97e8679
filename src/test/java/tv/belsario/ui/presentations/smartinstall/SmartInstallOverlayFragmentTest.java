/*
 * Drives the smart-install card under Robolectric by wiring a scanned device to a TestTv, picking
 * it through the cast icon, and checking the card's texts, the connection state and the calls the
 * TV logged. The first test taps Install and waits for the manager's screen device to be set. It
 * then expects only a launch in the TV's log and the card gone. The second test makes the store
 * call fail and checks that a tap on the dimmer and a failed store both leave the state
 * DISCONNECTED with nothing logged.
 */
package tv.belsario.ui.presentations.smartinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.scanner.TestScanner;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TestTv;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.presentations.views.SmartInstallView;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

@RunWith(RobolectricTestRunner.class)
public class SmartInstallOverlayFragmentTest {

    /**
     * Runs after each test so the host that the test started does not carry over into the next
     * test.
     */
    @After
    public void stop() throws Exception {
        UiHost.stop();
    }

    @Test
    public void aPickedScreenWithoutTheAppOffersTheInstallWhichOpensItsStoreAndConnectsOnceInstalled() throws Exception {
        FragmentActivity activity = UiHost.start();
        // The scan puts one device into the registry, and get(0) below takes it as the first
        // entry.
        UiHost.scan(TestScanner.DEVICE_3_TOKEN);
        ClientRequest device = DeviceRegistry.getInstance().getDevices().get(0);
        TestTv tv = new TestTv(device);
        // With the controller replaced by a TestTv, the commands the card sends to the TV are
        // recorded in tv.log, which the assertions read.
        device.deviceController = tv;

        UiHost.pickOnCastIcon(activity, device);
        // The fragment is shown asynchronously, so the main looper is pumped until the fragment
        // appears.
        MainLooper.runUntil(() -> null != UiHost.shown(activity, SmartInstallOverlayFragment.class));
        SmartInstallView card = UiHost.shown(activity, SmartInstallOverlayFragment.class).requireView()
                .findViewById(R.id.vzb_smartinstall_introduction_view);
        TextView title = card.getDeviceInfoStackView().getHeaderStackView().getTitleTextView();
        TextView subtitle = card.getDeviceInfoStackView().getHeaderStackView().getSubTitleTextView();
        assertEquals("Get the app on your TV", title.getText().toString());
        assertEquals("Install Belsario Example on your TV to watch there", subtitle.getText().toString());
        View install = card.getActionControlsView().getConfirmActionButton();
        assertEquals("Install", ((TextView) install).getText().toString());
        // The app's theme sets no vzb_ button style: Install is drawn as the theme's button
        assertNotNull(install.getBackground());
        // Picking alone only selects the screen, and no command has reached the TV yet.
        assertEquals(ConnectionState.SCREEN_SELECTED, DeviceManager2.getInstance().getState());
        assertTrue(tv.log.isEmpty());

        // Install opens the TV's store; once the app is there the card goes and the TV connects
        assertTrue(install.performClick());
        // The state is SCREEN_INSTALL_STARTED straight after the click, before the looper has run
        // anything further.
        assertEquals(ConnectionState.SCREEN_INSTALL_STARTED, DeviceManager2.getInstance().getState());
        // Connecting finishes later on the looper, and a non-null screen device marks that it has
        // finished.
        MainLooper.runUntil(() -> null != DeviceManager2.getInstance().getScreenDevice());
        assertSame(device, DeviceManager2.getInstance().getScreenDevice());
        assertTrue(device.deviceController.isAppInstalled());
        // The launch is the single entry in the TV's log, and it is the same device that became
        // the screen device.
        assertEquals("[launch]", tv.log.toString());
        assertNull(UiHost.shown(activity, SmartInstallOverlayFragment.class));
    }

    @Test
    public void closingTheCardOrAStoreThatFailsToOpenDropsThePickedScreen() throws Exception {
        FragmentActivity activity = UiHost.start();
        UiHost.scan(TestScanner.DEVICE_3_TOKEN);
        ClientRequest device = DeviceRegistry.getInstance().getDevices().get(0);
        // An anonymous TestTv whose store call always fails with COMMAND_FAILED, so the second
        // half of the test reaches the failure path.
        device.deviceController = new TestTv(device) {
            @Override
            public void launchAppStore(ICommandCallback<Boolean> cb) {
                cb.onFailure(BelsarioError.newError("COMMAND_FAILED", "The store did not open"));
            }
        };

        // A tap beside the card's sheet closes it
        UiHost.pickOnCastIcon(activity, device);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, SmartInstallOverlayFragment.class));
        // Lets one second of simulated time pass so that delayed work on the main looper runs
        // before the dimmer is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UiHost.shown(activity, SmartInstallOverlayFragment.class).requireView()
                .findViewById(R.id.vzb_bottom_sheet_dimmer_layer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Closing through the dimmer drops the picked screen, so the state falls back from
        // SCREEN_SELECTED to DISCONNECTED.
        MainLooper.runUntil(() -> null == UiHost.shown(activity, SmartInstallOverlayFragment.class));
        assertEquals(ConnectionState.DISCONNECTED, DeviceManager2.getInstance().getState());

        // Install, but the store does not open
        UiHost.pickOnCastIcon(activity, device);
        // The same device is picked again, and a new card appears after the first was closed.
        MainLooper.runUntil(() -> null != UiHost.shown(activity, SmartInstallOverlayFragment.class));
        SmartInstallView card = UiHost.shown(activity, SmartInstallOverlayFragment.class).requireView()
                .findViewById(R.id.vzb_smartinstall_introduction_view);
        // The failure comes back synchronously from the overriding launchAppStore, after which the
        // card is expected to go away.
        card.getActionControlsView().getConfirmActionButton().performClick();
        MainLooper.runUntil(() -> null == UiHost.shown(activity, SmartInstallOverlayFragment.class));
        assertEquals(ConnectionState.DISCONNECTED, DeviceManager2.getInstance().getState());
        // The cast reaches the overriding controller's log, and an empty log shows that no launch
        // followed the failed store.
        assertTrue(((TestTv) device.deviceController).log.isEmpty());
    }
}
