/*
 * Exercises the SDK entry points on a HostApp: start and stop with their listener notices,
 * smartPlay to the phone or to a found TV, smart help, the app-installed check on a found TV, and
 * pause and resume. Each test builds its own HostApp, and stop removes the shared listener and
 * closes the app afterwards. told records what that listener is told, as strings. Waits use
 * MainLooper.runUntil with the condition that ends them, sometimes together with Robolectric's
 * main-looper shadow to advance the clock.
 */
package tv.belsario.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.homeos.discovery.HomeDevice;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.stubs.sync.ReceiverApp;
import tv.belsario.testing.HostApp;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Outcomes;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionOverlayFragment;
import tv.belsario.ui.presentations.firsttimehelp.FirstTimeHelpFragment;
import tv.belsario.ui.presentations.playercard.PlayerCardV4Fragment;
import tv.belsario.utils.ICommandCallback;

@RunWith(RobolectricTestRunner.class)
public class BelsarioContextTest {

    private HostApp app;
    private final Outcomes told = new Outcomes();
    /**
     * JUnit creates a new instance for each test, so told.list starts empty in every test.
     */
    private final ICommandCallback<Boolean> sdkListener = told.command();

    @After
    public void stop() throws Exception {
        // Each test assigns app before anything else, so it is set when this runs.
        app.sdk.removeListener(sdkListener);
        app.close();
    }

    @Test
    public void startMakesTheSdkActiveOnceItsConfigIsFetchedAndTellsTheListeners() throws Exception {
        app = new HostApp();
        app.sdk.addListener(sdkListener);

        // An empty app id only logs: nothing is fetched and the SDK stays inactive
        app.sdk.start("", app.adapter, new BelsarioOptions.Builder().build());
        // Gives the main looper a turn before checking that nothing changed.
        MainLooper.runUntil(() -> true);
        assertFalse(app.sdk.isActive());
        assertTrue(told.list.isEmpty());

        // start with a non-empty id is expected to return true, and the listener to be told true
        // exactly once.
        assertEquals(true, app.start("example-app"));
        assertTrue(app.sdk.isActive());
        assertEquals("[true]", told.list.toString());
    }

    @Test
    public void stopMakesTheSdkInactiveAndTellsTheListeners() throws Exception {
        app = new HostApp();
        app.start("example-app");
        app.sdk.addListener(sdkListener);

        app.sdk.stop();
        assertFalse(app.sdk.isActive());
        // The listener is added after start, so it hears only the stop, which arrives as a failure
        // carrying that message.
        assertEquals("[failed SDK Mode disabled]", told.list.toString());
    }

    @Test
    public void smartPlayWithNoTvPlaysOnThePhoneThroughTheAdapter() throws Exception {
        app = new HostApp();
        FragmentActivity activity = app.activity();
        app.start("example-app");

        app.sdk.smartPlay(activity, new BelsarioRequest(HostApp.video("v1", "Sintel"), 30000, null));
        // No TV is listed: the user picks the phone
        MainLooper.runUntil(() -> null != UiHost.shown(activity, DeviceSelectionOverlayFragment.class));
        // The main looper's clock is advanced one second before the phone entry of the shown list
        // is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UiHost.shown(activity, DeviceSelectionOverlayFragment.class).requireView()
                .findViewById(R.id.vzb_deviceList_phone).performClick();

        MainLooper.runUntil(() -> !app.playedOnPhone.isEmpty());
        // playedOnPhone records guid@position, so the request's 30000 ms start position reaches
        // the phone player.
        assertEquals("[v1@30000]", app.playedOnPhone.toString());
        assertEquals(ConnectionState.PHONE_CONNECTED, DeviceManager2.getInstance().getState());
    }

    @Test
    public void smartPlayWithATvFoundShowsTheDevicesAndPlaysOnTheOnePicked() throws Exception {
        app = new HostApp().withFireTv(true);
        FragmentActivity activity = app.activity();
        app.start("example-app");
        // The TV must be found, and its app open, before smartPlay is called, so that the TV can
        // be picked from the list.
        ClientRequest fireTv = HostApp.awaitFireTv();
        ReceiverApp tvApp = app.tvAppOpens();

        app.sdk.smartPlay(activity, new BelsarioRequest(HostApp.video("v1", "Sintel"), 30000, null));
        UiHost.pick(activity, fireTv);

        // The SDK launches the TV app over DIAL, connects through the relay and starts the video
        MainLooper.runUntil(() -> {
            // Each pass advances the main looper by 200 ms; the wait ends once the TV app has
            // received START and the player card is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !tvApp.received("START").isEmpty() && null != UiHost.shown(activity, PlayerCardV4Fragment.class);
        });
        assertTrue(app.fireTv.isRunning(HostApp.FIRE_TV_APP));
        // The first START carries the request's guid and start position.
        JSONObject start = tvApp.received("START").get(0);
        assertEquals("v1", start.getString("guid"));
        assertEquals(30000, start.getLong("position"));
        assertEquals(ConnectionState.SCREEN_CONNECTED, DeviceManager2.getInstance().getState());
        // Playing on the TV leaves the phone player unused.
        assertTrue(app.playedOnPhone.isEmpty());
    }

    @Test
    public void smartHelpOpensTheHelpAndCloseSmartHelpClosesIt() throws Exception {
        app = new HostApp();
        FragmentActivity activity = app.activity();
        app.start("example-app");

        assertTrue(app.sdk.smartHelp(activity));
        MainLooper.runUntil(() -> null != UiHost.shown(activity, FirstTimeHelpFragment.class));

        app.sdk.closeSmartHelp(activity);
        MainLooper.runUntil(() -> null == UiHost.shown(activity, FirstTimeHelpFragment.class));
        // Closing the help also ends the active entry point's flow.
        assertFalse(UIConfigHolder.getPresenter().getActiveEntryPoint().isInProgress());
    }

    @Test
    public void aFoundTvNeedsTheAppAndIsCheckedForIt() throws Exception {
        // On this TV the check first reports the app as missing, and it reports the app as present
        // only after fireTv.install.
        app = new HostApp().withFireTv(false);
        app.activity();
        app.start("example-app");
        HostApp.awaitFireTv();
        HomeDevice device = app.sdk.getHomeDiscovery().getDevices().get(0);
        Outcomes installed = new Outcomes();

        assertTrue(app.sdk.isAppInstallRequired(device));
        app.sdk.isAppInstalled(device, HostApp.FIRE_TV_APP, HostApp.FIRE_TV_APP, installed.command());
        // The same installed recorder collects both answers, and the argument to await grows by
        // one with each call made on it.
        assertEquals("false", installed.await(1));

        app.fireTv.install(HostApp.FIRE_TV_APP);
        app.sdk.isAppInstalled(device, HostApp.FIRE_TV_APP, HostApp.FIRE_TV_APP, installed.command());
        assertEquals("true", installed.await(2));
    }

    @Test
    public void pauseAndResumeOnlyMarkTheSdkPaused() throws Exception {
        app = new HostApp();
        app.start("example-app");
        app.sdk.addListener(sdkListener);

        // pause and resume change only the paused flag: the SDK stays active and the listener
        // hears nothing.
        app.sdk.pause();
        assertTrue(app.sdk.isPaused());
        assertTrue(app.sdk.isActive());
        app.sdk.resume();
        assertFalse(app.sdk.isPaused());
        assertTrue(told.list.isEmpty());
    }
}
