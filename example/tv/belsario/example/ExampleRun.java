/*
 * Runs the example app end to end under Robolectric with native graphics. The app's Application
 * starts the SDK. run() then puts the phone on Wi-Fi, opens ExampleActivity, shows and closes
 * help, plays the sample video, picks the device of type FIRETV, waits for a connected session and
 * the player card, and finally stops the SDK. Every step waits on MainLooper.runUntil with a
 * condition before the next step starts. Listeners print SDK activity, newly found devices and
 * video status, and picture draws each screen to a numbered PNG using the shared pictures counter.
 */
package tv.belsario.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import tv.belsario.api.BelsarioContext;
import tv.belsario.api.session.BelsarioSession;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.homeos.discovery.HomeDevice;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.UiHost;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionOverlayFragment;
import tv.belsario.ui.presentations.firsttimehelp.FirstTimeHelpFragment;
import tv.belsario.ui.presentations.playercard.PlayerCardV4Fragment;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/**
 * Runs the example app (its Application started the SDK) as a user would: the phone joins the
 * Wi-Fi, the app's screen opens, the user asks for help, then plays the sample video and picks the
 * Fire TV. Prints what the SDK reports at each step and saves a picture of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

    /**
     * Relative to the working directory; picture creates it on first use.
     */
    private static final File SCREENS = new File("target/example-screens");
    /**
     * Indexed by status.getPlayerState(): state 0 prints "idle", 2 prints "playing", 4 prints
     * "buffering".
     */
    private static final String[] PLAYER_STATES = {"idle", "started", "playing", "paused", "buffering"};
    /**
     * Incremented before each file is named, so files are numbered from 1: 1-app, 2-help,
     * 3-devices, 4-player.
     */
    private int pictures;

    @Test
    public void run() throws Exception {
        // The example app's label, which its manifest would give (the run has the SDK's manifest)
        RuntimeEnvironment.getApplication().getApplicationInfo().nonLocalizedLabel = "Belsario example";
        BelsarioContext sdk = BelsarioContext.getInstance();
        // Read before the Wi-Fi step, so it shows the state left by the Application's start call.
        say("SDK started by the app: active = " + sdk.isActive());
        // Reports later changes: onSuccess when the SDK turns active, onFailure with the error's
        // message when it turns inactive.
        sdk.addListener(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean active) {
                say("SDK reports: active");
            }

            @Override
            public void onFailure(BelsarioError error) {
                say("SDK reports: inactive (" + error.getMessage() + ")");
            }
        });
        // Discovery can list the same device in several callbacks; add returns false for an id
        // already in the set, so each device prints once.
        Set<String> found = new HashSet<>();
        sdk.getHomeDiscovery().addDiscoveryListener(devices -> {
            for (HomeDevice device : devices) {
                if (found.add(device.getDeviceId())) {
                    say("Device found: " + device.getFriendlyName() + " (" + device.getDeviceType() + ", "
                            + device.getManufacturer() + " " + device.getModelName() + ")");
                }
            }
        });
        // Starts discovery only after the listener above is registered.
        sdk.getHomeDiscovery().subscribe();

        say("The phone joins the Wi-Fi");
        joinWifi();
        MainLooper.runUntil(sdk::isActive);

        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        // Waits for two things before the first picture: the FIRETV device listed in the registry
        // and the cast button made visible.
        MainLooper.runUntil(() -> null != fireTv() && View.VISIBLE == activity.castButton.getVisibility());
        say("Cast button: " + activity.castButton);
        picture(activity.castButton, "app");

        say("The user taps help");
        activity.helpButton.performClick();
        // Help is shown, drawn, closed through the SDK, and then awaited until it is gone before
        // the play step.
        MainLooper.runUntil(() -> null != UiHost.shown(activity, FirstTimeHelpFragment.class));
        picture(UiHost.shown(activity, FirstTimeHelpFragment.class), "help");
        sdk.closeSmartHelp(activity);
        MainLooper.runUntil(() -> null == UiHost.shown(activity, FirstTimeHelpFragment.class));

        say("The user plays " + ExampleActivity.sampleVideo().getString("title"));
        // The click calls smartPlay with the sample video at 30000 ms, and the SDK answers with
        // its device list.
        activity.playButton.performClick();
        MainLooper.runUntil(() -> null != UiHost.shown(activity, DeviceSelectionOverlayFragment.class));
        // Moves the main looper's clock forward 1000 ms before drawing the list.
        passTime(1000);
        picture(UiHost.shown(activity, DeviceSelectionOverlayFragment.class), "devices");
        ClientRequest tv = fireTv();
        say("The user picks " + tv.friendlyName);
        // Chooses the device found by fireTv() in the list that is shown.
        UiHost.pick(activity, tv);

        MainLooper.runUntil(() -> sdk.getSessionManager().isConnected());
        BelsarioSession session = sdk.getSessionManager().getCurrentSession();
        say("Connected to " + session.getBelsarioScreen().getScreenInfo().getName() + " ("
                + session.getBelsarioScreen().getScreenType().getTypeName() + ")");
        // Example: guid "bbb-01", state 2, position 30000 and duration 600000 print "Video status:
        // bbb-01 playing at 30000 of 600000 ms"; an empty guid prints "no video".
        session.getVideoClient().addVideoStatusListener(status -> say("Video status: "
                + (status.getGuid().isEmpty() ? "no video" : status.getGuid()) + " "
                + PLAYER_STATES[status.getPlayerState()] + " at " + status.getStreamPosition()
                + " of " + status.getStreamDuration() + " ms"));
        // Each check first advances 200 ms of looper time. The wait ends only when the player card
        // is shown and the session has a video status.
        MainLooper.runUntil(() -> {
            passTime(200);
            return null != UiHost.shown(activity, PlayerCardV4Fragment.class)
                    && null != session.getVideoClient().getVideoStatus();
        });
        picture(UiHost.shown(activity, PlayerCardV4Fragment.class), "player");

        say("The app stops the SDK");
        sdk.stop();
        MainLooper.runUntil(() -> true);
        say("SDK active = " + sdk.isActive() + "; cast button: " + activity.castButton);
        // The activity is taken through pause, stop and destroy only after the SDK has stopped.
        controller.pause().stop().destroy();
        say("Pictures of the " + pictures + " screens are in " + SCREENS);
    }

    /**
     * The Fire TV of the device list, null while it is not listed.
     */
    private static ClientRequest fireTv() {
        // Returns the first registry entry of type FIRETV. It returns null until discovery adds
        // one, and the waits above use that null.
        for (ClientRequest device : DeviceRegistry.getInstance().getDevices()) {
            if (DeviceType.FIRETV == device.deviceType) {
                return device;
            }
        }
        return null;
    }

    private static void say(String line) {
        System.out.println("[example] " + line);
    }

    private static void passTime(long ms) {
        // Runs the main looper's tasks that fall due within ms while moving its clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The phone's active network becomes a Wi-Fi network, and the system tells its callbacks.
     */
    private static void joinWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A capabilities object with only the Wi-Fi transport, set on the current active network.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Each registered callback gets onCapabilitiesChanged for the active network, as it would
        // when the system reports the change.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), wifi);
        }
    }

    /**
     * Draws the window the screen is shown in into target/example-screens/N-name.png.
     */
    private void picture(Object screen, String name) throws Exception {
        // A fragment is drawn through its view; anything else must be a View. getRootView takes
        // the whole window, so an overlay and the screen under it come out together.
        View root = (screen instanceof Fragment ? ((Fragment) screen).requireView() : (View) screen).getRootView();
        // The root must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, ++pictures + "-" + name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("Screen saved: " + file);
    }
}
