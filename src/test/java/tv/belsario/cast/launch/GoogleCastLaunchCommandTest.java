/*
 * Checks launching a Google Cast receiver app through the GoogleCastFacade singleton and
 * GoogleCastLaunchCommand. Outcomes collects each command's result as a string, and await(n) waits
 * for the n-th result, so the three steps await 1, 2 and 3 in call order. tearDown disconnects the
 * singleton so a connection does not carry into other tests.
 */
package tv.belsario.cast.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.testing.Outcomes;

@RunWith(RobolectricTestRunner.class)
public class GoogleCastLaunchCommandTest {

    private static final String RECEIVER_APP = "B3A1E2F0";

    @After
    public void tearDown() {
        GoogleCastFacade.getInstance().disconnect();
    }

    @Test
    public void launchesTheReceiverAppOnTheConnectedCastDevice() throws Exception {
        CastDevice chromecast = new CastDevice("cast-den", "127.0.0.1", "Den", "Chromecast", "1.56", 8009);
        Outcomes outcomes = new Outcomes();
        GoogleCastFacade.getInstance().connect(RuntimeEnvironment.getApplication(), chromecast, RECEIVER_APP,
                outcomes.command());
        // Connecting reports "true", and the client's running application id is then the receiver
        // app's.
        assertEquals("true", outcomes.await(1));
        GoogleApiClient client = GoogleCastFacade.getInstance().getGoogleApiClient();
        assertEquals(RECEIVER_APP, client.getRunningApplicationId());

        // Launching it again joins the running app: same session
        new GoogleCastLaunchCommand(RECEIVER_APP).execute(outcomes.command());
        // A second launch of the same app id reports the session id the client already has.
        assertEquals(client.getSessionId(), outcomes.await(2));

        // Without a connected client there is nothing to launch on
        GoogleCastFacade.getInstance().disconnect();
        new GoogleCastLaunchCommand(RECEIVER_APP).execute(outcomes.command());
        // With no client the result is a string beginning with "failed".
        assertTrue(outcomes.await(3).startsWith("failed"));
    }
}
