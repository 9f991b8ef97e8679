/*
 * Runs the smart install flow through the UI for a Fire TV that lacks the app. The user picks the
 * Fire TV from the cast icon and confirms on the smart install card. The test then waits for the
 * card to close and for the connection state to reach SCREEN_CONNECTED with that Fire TV as the
 * screen device. The Fire TV's install service runs in a second WhisperLink process, whose reply
 * gives the DIAL URL handed to the host app.
 */
package tv.belsario.device.control.impl.session;

import static org.junit.Assert.assertSame;

import androidx.fragment.app.FragmentActivity;

import com.amazon.whisperlink.android.util.DeviceUtil;
import com.amazon.whisperlink.platform.PeerProcess;
import com.amazon.whisperlink.platform.ShadowDexFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.testing.HostApp;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.presentations.smartinstall.SmartInstallOverlayFragment;
import tv.belsario.ui.presentations.views.SmartInstallView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFile.class)
public class FireTvSessionTest {

    private HostApp app;

    @After
    public void stop() throws Exception {
        app.close();
    }

    @Test
    public void installOnAFireTvWithoutTheAppGoesThroughItsInstallServiceAndTheAppLaunches() throws Exception {
        // The Fire TV (another process, as WhisperLink runs one device a process) lacks the app
        String dialUrl = PeerProcess.another().send("firetv " + FireTvSession.INSTALL_SERVICE, "firetv")
                .substring("firetv ".length());
        // Set before HostApp is created and started.
        System.setProperty(DeviceUtil.INET_ADDRESS_PROPERTY, "127.0.0.1");
        app = new HostApp().withFireTv(dialUrl);
        FragmentActivity activity = app.activity();
        app.start("example-app");
        ClientRequest fireTv = HostApp.awaitFireTv();
        app.tvAppOpens();

        UiHost.pickOnCastIcon(activity, fireTv);
        // The card is shown asynchronously, so the test waits for the fragment before reading its
        // view.
        MainLooper.runUntil(() -> null != UiHost.shown(activity, SmartInstallOverlayFragment.class));
        // Clicking confirm on the introduction view is what sets off the install.
        UiHost.shown(activity, SmartInstallOverlayFragment.class).requireView()
                .<SmartInstallView>findViewById(R.id.vzb_smartinstall_introduction_view)
                .getActionControlsView().getConfirmActionButton().performClick();

        // Installed by its install service, the app is on the TV's DIAL server: the card goes and
        // the TV launches it
        MainLooper.runUntil(() -> null == UiHost.shown(activity, SmartInstallOverlayFragment.class));
        MainLooper.runUntil(() -> ConnectionState.SCREEN_CONNECTED == DeviceManager2.getInstance().getState());
        // assertSame: the screen device is the very ClientRequest that discovery gave, not an
        // equal copy.
        assertSame(fireTv, DeviceManager2.getInstance().getScreenDevice());
    }
}
