/*
 * Opens RemoteActivity with a VIEW intent for a link ending in v7 and checks the deep-link flow.
 * The device list appears, the requested video's guid is v7, and the entry point type is
 * DEEP_LINK. Pressing back, whether on the device list or on the install card of a picked TV, ends
 * the flow and finishes the activity. Every test starts a HostApp first and builds the activity
 * through Robolectric's controller, and stop moves the activity through pause, stop and destroy
 * before closing the app.
 */
package tv.belsario.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.testing.HostApp;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flows.entry.base.EntryPoint;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionOverlayFragment;
import tv.belsario.ui.presentations.smartinstall.SmartInstallOverlayFragment;
import tv.belsario.video.VideoSessionManager;

@RunWith(RobolectricTestRunner.class)
public class RemoteActivityTest {

    private HostApp app;
    private ActivityController<RemoteActivity> remote;

    @After
    public void stop() throws Exception {
        // Every test assigns remote, so it is set here; the activity is brought down before the
        // app it depends on is closed.
        remote.pause().stop().destroy();
        app.close();
    }

    @Test
    public void aDeepLinkShowsTheDeviceListForItsVideo() throws Exception {
        app = new HostApp();
        app.start("example-app");

        // The guid the test expects, v7, is the link's last path segment.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.test/v7"));
        remote = Robolectric.buildActivity(RemoteActivity.class, link).setup();
        MainLooper.runUntil(() -> null != UiHost.shown(remote.get(), DeviceSelectionOverlayFragment.class));
        assertEquals(EntryPoint.EntryPointType.DEEP_LINK,
                UIConfigHolder.getPresenter().getActiveEntryPoint().getLaunchInfo().getEntryPointType());
        assertEquals("v7", VideoSessionManager.getInstance().getRequestedVideo().getGUID());
    }

    @Test
    public void backOnThePickedTvsInstallCardEndsTheDeepLinksFlowAndClosesTheActivity() throws Exception {
        // With this TV, picking it shows the install card instead of starting playback.
        app = new HostApp().withFireTv(false);
        app.start("example-app");
        ClientRequest fireTv = HostApp.awaitFireTv();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.test/v7"));
        remote = Robolectric.buildActivity(RemoteActivity.class, link).setup();
        UiHost.pick(remote.get(), fireTv);
        MainLooper.runUntil(() -> null != UiHost.shown(remote.get(), SmartInstallOverlayFragment.class));
        // Back on the install card disconnects, ends the entry point's flow and finishes the
        // activity.
        remote.get().onBackPressed();
        MainLooper.runUntil(() -> remote.get().isFinishing());
        assertEquals(ConnectionState.DISCONNECTED, DeviceManager2.getInstance().getState());
        assertFalse(UIConfigHolder.getPresenter().getActiveEntryPoint().isInProgress());
        // smartHelp returning true after the flow has ended is part of the expected outcome.
        assertTrue(app.sdk.smartHelp(app.activity()));
    }

    @Test
    public void backClosesTheDeepLinksDeviceListItsFlowAndTheActivity() throws Exception {
        app = new HostApp();
        app.start("example-app");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.test/v7"));
        remote = Robolectric.buildActivity(RemoteActivity.class, link).setup();
        MainLooper.runUntil(() -> null != UiHost.shown(remote.get(), DeviceSelectionOverlayFragment.class));
        // Back on the device list closes the list first; the flow's end and the finishing activity
        // are checked after that.
        remote.get().onBackPressed();
        MainLooper.runUntil(() -> null == UiHost.shown(remote.get(), DeviceSelectionOverlayFragment.class));
        assertFalse(UIConfigHolder.getPresenter().getActiveEntryPoint().isInProgress());
        assertTrue(remote.get().isFinishing());
    }
}
