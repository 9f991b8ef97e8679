/*
 * Checks that MetricsAdapter posts logged events to a local collector only after start, carrying
 * the duration and the session's custom attributes. It also checks that the analytics manager's
 * listeners hear the card events whether or not the adapter has started. Setup points the adapter
 * at the collector through a system property. Teardown stops the adapter, closes the collector and
 * clears the property, undoing setup in reverse.
 */
package tv.belsario.metrics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.api.analytics.BelsarioAnalyticsManager;
import tv.belsario.api.analytics.BelsarioAnalyticsManager.VZBAnalyticsEventType;
import tv.belsario.stubs.cloud.MetricsCollector;
import tv.belsario.testing.MainLooper;
import tv.belsario.utils.model.session.app.AppSessionModel;

@RunWith(RobolectricTestRunner.class)
public class MetricsAdapterTest {

    private MetricsCollector collector;

    @Before
    public void startCollector() throws Exception {
        collector = new MetricsCollector();
        // The property is set before MetricsAdapter.init runs in the test, so the adapter posts to
        // this collector's URL.
        System.setProperty(MetricsAdapter.METRICS_URL_PROPERTY, collector.getUrl());
    }

    @After
    public void stopCollector() {
        MetricsAdapter.stop();
        collector.close();
        System.clearProperty(MetricsAdapter.METRICS_URL_PROPERTY);
    }

    @Test
    public void eventsReachTheCollectorAndTheAnalyticsListenersHearTheCardsShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BelsarioAnalyticsManager analytics = new BelsarioAnalyticsManager(context);
        List<VZBAnalyticsEventType> heard = new ArrayList<>();
        // The listener keeps only the event type and ignores the data.
        analytics.addAnalyticsListener((eventType, data) -> heard.add(eventType));
        // This is set before any event is logged, so the sent event carries plan=premium under
        // CUSTOM_ATTRIBUTES, as asserted below.
        AppSessionModel.getInstance().setCustomAttributes(new JSONObject().put("plan", "premium"));
        MetricsAdapter.init(context);

        // Before start nothing is sent, but the app still hears of the card
        MetricsAdapter.logEvent(MetricsEvent.CAST_INTRODUCTION_CARD_SHOWN, 10L, 0L);
        MetricsAdapter.start();
        // The third argument comes back as DURATION: this event is sent with DURATION 5.
        MetricsAdapter.logEvent(MetricsEvent.SMART_INSTALL_CARD_SHOWN, 20L, 5L);
        MetricsAdapter.logEvent(MetricsEvent.MANUAL_APP_INSTALL_CARD_SHOWN, 30L, 0L);
        // Waits for exactly two posts, the two events logged after start.
        MainLooper.runUntil(() -> collector.getEvents().size() == 2);

        // Each event is posted on its own, so they may arrive in either order
        JSONObject sent = collector.getEvents().get(0);
        JSONObject other = collector.getEvents().get(1);
        // Puts the smart-install event in sent whichever order the two posts arrived in.
        if (!"SMART_INSTALL_CARD_SHOWN".equals(sent.getString("EVENT"))) {
            JSONObject swap = sent;
            sent = other;
            other = swap;
        }
        assertEquals("SMART_INSTALL_CARD_SHOWN", sent.getString("EVENT"));
        assertEquals(5L, sent.getLong("DURATION"));
        assertEquals("premium", sent.getJSONObject("CUSTOM_ATTRIBUTES").getString("plan"));
        assertEquals("MANUAL_APP_INSTALL_CARD_SHOWN", other.getString("EVENT"));
        // Only the two card events the analytics manager knows reach its listeners
        assertEquals(List.of(VZBAnalyticsEventType.VZBAnalyticsEventTypeCastIntroductionCardShown,
                VZBAnalyticsEventType.VZBAnalyticsEventTypeSmartInstallCardShown), heard);
    }
}
