/*
 * Runs the install flow against a simulated Roku on a local HomeNetwork. The Roku publishes app
 * 151908 and the scan finds it at 127.0.0.2. The test taps Install on the smart-install card, then
 * waits until that app is active and checks that it is installed, with no step taken on the TV's
 * side. stop() closes the host and the network after the test.
 */
package tv.belsario.ui.presentations.smartinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.stubs.tv.roku.RokuDevice;
import tv.belsario.testing.HomeNetwork;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.presentations.views.SmartInstallView;

@RunWith(RobolectricTestRunner.class)
public class SmartInstallPresenterTest {

    private HomeNetwork network;

    @After
    public void stop() throws Exception {
        UiHost.stop();
        network.close();
    }

    @Test
    public void installOnARokuConfirmsOnTheStorePageSoTheAppInstallsAndLaunchesWithNoPressOnTheTv() throws Exception {
        FragmentActivity activity = UiHost.start();
        // The network is created inside the test after the host starts, and stop() closes it
        // afterwards.
        network = new HomeNetwork();
        RokuDevice roku = network.roku("127.0.0.2", "Den Roku");
        roku.publish("151908", "BelsarioExample");
        ClientRequest device = network.scan().await("127.0.0.2");

        UiHost.pickOnCastIcon(activity, device);
        MainLooper.runUntil(() -> null != UiHost.shown(activity, SmartInstallOverlayFragment.class));
        UiHost.shown(activity, SmartInstallOverlayFragment.class).requireView()
                .<SmartInstallView>findViewById(R.id.vzb_smartinstall_introduction_view)
                .getActionControlsView().getConfirmActionButton().performClick();

        // Pumps the main looper until the Roku reports 151908 as its active app, which shows that
        // the install was followed by a launch.
        MainLooper.runUntil(() -> "151908".equals(roku.getActiveApp()));
        assertTrue(roku.isInstalled("151908"));
    }
}
