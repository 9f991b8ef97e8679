package tv.belsario.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.R;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.RemoteActivity;
import tv.belsario.config.api.URLMode;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.scanner.ConnectionChannel;
import tv.belsario.discovery.scanner.TestScanner;
import tv.belsario.environment.Environment;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flows.entry.base.EntryPoint;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionOverlayFragment;
import tv.belsario.ui.presentations.views.DeviceListView;

/**
 * An app activity (AppCompat theme) that hosts the SDK's screens, after the SDK's context,
 * environment and connection manager are set up as BelsarioContext.init does, with no device
 * known or selected and no screen shown.
 */
public final class UiHost {

    private UiHost() {
    }

    /**
     * Every activity built here, so stop() can destroy them all, including the SDK's own.
     */
    private static final List<org.robolectric.android.controller.ActivityController<?>> activities = new ArrayList<>();

    /**
     * The host activity, with the example app's config (production) fetched from the config
     * stand-in.
     */
    public static FragmentActivity start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        BelsarioContext.getInstance().setApplication(application);
        // The stored settings of this test's app, not of an earlier test's
        PreferenceStorage.reset();
        Environment.init(application);
        DeviceManager2.initialize();
        DeviceManager2.getInstance().reset();
        DeviceRegistry.uninit();
        // Drops any activity an earlier test left attached to the SDK's activity controller.
        UIConfigHolder.getActivityController().detach();
        CloudConfig.fetch("example-app", URLMode.PRODUCTION);
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class);
        // Set before setup(), which creates the views, because AppCompat widgets need an AppCompat
        // theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        activities.add(controller);
        return controller.setup().get();
    }

    /**
     * Ends what the test left running: the flow, the screens and their activities (so nothing of
     * them hears the SDK's broadcasts in later tests), the connection.
     */
    public static void stop() throws InterruptedException {
        EntryPoint flow = UIConfigHolder.getPresenter().getActiveEntryPoint();
        if (null != flow) {
            // The flow ends first, before its screens are dismissed.
            flow.exit();
        }
        UIConfigHolder.getActivityController().dismissAll();
        // Runs what the exit and dismissal posted while the activities still exist.
        MainLooper.runUntil(() -> true);
        for (org.robolectric.android.controller.ActivityController<?> activity : activities) {
            // Lifecycle order; every activity here went through setup(), so each one is resumed.
            activity.pause().stop().destroy();
        }
        activities.clear();
        UIConfigHolder.getActivityController().detach();
        // Through the TV's controller: reset alone tells it nothing, and its disconnection monitor
        // went on checking into later tests, ending their connections
        DeviceManager2.getInstance().disconnect();
        DeviceManager2.getInstance().reset();
        // Runs what disconnect and reset posted before the next test starts.
        MainLooper.runUntil(() -> true);
    }

    /**
     * The devices of the test scanner with these tokens are found, as discovery in test mode finds
     * them.
     */
    public static void scan(String... tokens) {
        TestScanner scanner = new TestScanner(ConnectionChannel.TEST);
        // Only devices with these tokens are found.
        scanner.addTokenFilter(tokens);
        scanner.startScan();
    }

    /**
     * The user taps the cast icon and picks the device on the device list.
     */
    public static void pickOnCastIcon(FragmentActivity activity, ClientRequest device) throws InterruptedException {
        UIConfigHolder.getPresenter().getCardPresenter().showSelectCard(activity);
        pick(activity, device);
    }

    /**
     * The user picks the device on the device list the SDK shows.
     */
    public static void pick(FragmentActivity activity, ClientRequest device) throws InterruptedException {
        MainLooper.runUntil(() -> null != shown(activity, DeviceSelectionOverlayFragment.class));
        ListView list = shown(activity, DeviceSelectionOverlayFragment.class).requireView()
                .<DeviceListView>findViewById(R.id.device_list_view).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matched by identity: the adapter must hold this same ClientRequest object, not an
            // equal one.
            if (device == list.getAdapter().getItem(i)) {
                // A tap on row i, with the row's view and i as both position and id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(device + " is not listed");
    }

    /**
     * The texts the views under the view show, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Depth first, so texts come in child order. Hidden TextViews are skipped.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The SDK's own activity, which the SDK started to show its screens on.
     */
    public static RemoteActivity remoteActivity() {
        // Takes the next started activity off Robolectric's queue, so each call looks at a later
        // start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (null == started || !RemoteActivity.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("RemoteActivity was not started: " + started);
        }
        org.robolectric.android.controller.ActivityController<RemoteActivity> controller =
                Robolectric.buildActivity(RemoteActivity.class, started);
        activities.add(controller);
        return controller.setup().get();
    }

    /**
     * The screen of the given class on top of the activity, or null.
     */
    public static <T> T shown(FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // When several match, the last added one is taken as the one on top.
            if (type.isInstance(fragment) && fragment.isAdded()) {
                found = type.cast(fragment);
            }
        }
        return found;
    }
}
