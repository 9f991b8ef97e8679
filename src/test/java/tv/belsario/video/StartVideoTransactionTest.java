/*
 * Checks that when two video starts overlap, only the later one reaches the TV. Before each test a
 * relay-backed SDK and a receiver app are connected, and both are closed after it. requestStart
 * asks the shared VideoSessionManager to start a video and records each callback's outcome as
 * text. The test then checks those outcomes in order, the session's current video, and the START
 * messages the TV app received.
 */
package tv.belsario.video;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.stubs.sync.ReceiverApp;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TestTv;
import tv.belsario.testing.TvOnRelay;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

@RunWith(RobolectricTestRunner.class)
public class StartVideoTransactionTest {

    private TvOnRelay sdk;
    private ReceiverApp tvApp;
    /**
     * A thread-safe list, so callbacks can add to it from any thread while the test reads it.
     * Entries look like "<guid> started" or "<guid> <error message>".
     */
    private final List<String> outcomes = new CopyOnWriteArrayList<>();

    @Before
    public void connect() throws Exception {
        sdk = new TvOnRelay();
        tvApp = sdk.connectTvApp();
    }

    @After
    public void disconnect() throws Exception {
        sdk.close();
        tvApp.close();
    }

    private void requestStart(final String guid) throws Exception {
        VideoSessionManager.getInstance().setRequestedVideo(TestTv.video(guid, guid), 0);
        VideoSessionManager.getInstance().startVideo(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean started) {
                outcomes.add(guid + " started");
            }

            @Override
            public void onFailure(BelsarioError error) {
                outcomes.add(guid + " " + error.getMessage());
            }
        });
        // The stream is looked up, then the start transaction is set to run in 100 ms
        MainLooper.runUntil(() -> true);
    }

    @Test
    public void aNewerStartWinsOverAnOlderOneStillPending() throws Exception {
        requestStart("older");
        // Worked timing: the older start is scheduled for t=100, and the newer arrives at t=50 and
        // is scheduled for t=150. Passing 100 more ms reaches t=150, past both, so an older start
        // that was not cancelled would have run first.
        TvOnRelay.passTime(50);
        requestStart("newer");
        TvOnRelay.passTime(100);

        // List equality checks order, so the older start's cancellation must be reported before
        // the newer one's success.
        assertEquals(List.of("older Old start video transaction cancelled", "newer started"), outcomes);
        assertEquals("newer", VideoSessionManager.getInstance().getCurrentVideo().getGUID());
        // What the phone sent before this event has reached the TV once the event has
        DeviceManager2.getInstance().getScreenDevice().deviceController.sendMessage("flush", new JSONObject());
        MainLooper.runUntil(() -> !tvApp.received("EVENT").isEmpty());
        // Exactly one START is expected, because the cancelled older start must never have been
        // sent to the TV.
        assertEquals(1, tvApp.received("START").size());
        assertEquals("newer", tvApp.received("START").get(0).getString("guid"));
    }
}
