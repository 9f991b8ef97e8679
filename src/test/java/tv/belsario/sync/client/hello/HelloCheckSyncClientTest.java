/*
 * Tests the hello handshake between the SDK and a TV app through TvOnRelay. A connection succeeds
 * once the app answers, fails after the 90 s budget if the app stays silent, and ends when the app
 * exits. setUp makes a new TvOnRelay for each test and tearDown closes it, while each test closes
 * the ReceiverApp it opened.
 */
package tv.belsario.sync.client.hello;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.stubs.sync.ReceiverApp;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TvOnRelay;

@RunWith(RobolectricTestRunner.class)
public class HelloCheckSyncClientTest {

    private TvOnRelay sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new TvOnRelay();
    }

    @After
    public void tearDown() throws Exception {
        sdk.close();
    }

    @Test
    public void connectsToTheTvAppOnceItAnswersTheHello() throws Exception {
        ReceiverApp app = sdk.connectTvApp();
        // The first HELLO the app receives is a request, with type "req".
        assertEquals("req", app.received("HELLO").get(0).getString("type"));
        app.close();
    }

    @Test
    public void aTvAppThatNeverAnswersFailsTheConnectionAfterItsRetries() throws Exception {
        ReceiverApp app = sdk.startTvApp();
        app.goSilent();
        // The silent app's TV is found and picked, which starts the connection attempt.
        TvOnRelay.pick(sdk.discoverTv());
        // On the channel: the first hello is out, and the device type's 90 s begin
        MainLooper.runUntil(() -> !app.received("HELLO").isEmpty());
        // At 89 000 ms the connection is still starting; one more second reaches the 90 s limit
        // and the state becomes DISCONNECTED.
        TvOnRelay.passTime(89000);
        assertEquals(ConnectionState.SCREEN_CONNECTION_STARTED, TvOnRelay.state());
        TvOnRelay.passTime(1000);
        assertEquals(ConnectionState.DISCONNECTED, TvOnRelay.state());
        // 15 tries, 6 s apart, each saying hello twice
        MainLooper.runUntil(() -> app.received("HELLO").size() >= 30);
        app.close();
    }

    @Test
    public void theTvAppSayingOllehEndsTheConnection() throws Exception {
        ReceiverApp app = sdk.connectTvApp();

        // The app exits while connected, and the SDK is expected to drop the TV.
        app.exit();

        // Back to the phone
        MainLooper.runUntil(() -> TvOnRelay.state() == ConnectionState.PHONE_CONNECTED);
    }
}
