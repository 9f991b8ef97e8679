/*
 * Checks that a listener added to the SDK's analytics manager hears the smart install card event.
 * The host app starts with withFireTv(false) and waits for its Fire TV. A listener then collects
 * event types, and smart help runs with the first-time card disabled.
 */
package tv.belsario.api.analytics;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.testing.HostApp;
import tv.belsario.testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class BelsarioAnalyticsManagerTest {

    private HostApp app;

    @After
    public void stop() throws Exception {
        app.close();
    }

    @Test
    public void listenersHearThatTheSmartInstallCardShowed() throws Exception {
        app = new HostApp().withFireTv(false);
        FragmentActivity activity = app.activity();
        app.start("example-app");
        HostApp.awaitFireTv();
        // The listener adds to this list while the test thread polls and compares it, so a
        // copy-on-write list keeps those reads consistent.
        List<BelsarioAnalyticsManager.VZBAnalyticsEventType> heard = new CopyOnWriteArrayList<>();
        app.sdk.getAnalyticsManager().addAnalyticsListener((type, data) -> heard.add(type));

        // Help with the walk-through seen: the TV found is offered for the app's install
        app.sdk.disableFirstTimeHelpCard();
        app.sdk.smartHelp(activity);
        // The wait ends at the first event heard. The assertion then needs the list to hold
        // exactly that one event, so any second event already heard fails the test.
        MainLooper.runUntil(() -> !heard.isEmpty());
        assertEquals(List.of(BelsarioAnalyticsManager.VZBAnalyticsEventType.VZBAnalyticsEventTypeSmartInstallCardShown), heard);
    }
}
