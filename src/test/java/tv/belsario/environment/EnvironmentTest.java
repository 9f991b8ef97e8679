/*
 * Checks that Environment tells whether the app is on a local network from the active network's
 * transport. A network callback announcing an available Wi-Fi network flips that answer and
 * notifies the change callback once. The active network's capabilities are swapped through
 * Robolectric shadows.
 */
package tv.belsario.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import tv.belsario.environment.net.info.NetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Replaces the active network's capabilities with a fresh set that holds only the given
     * transport.
     */
    private void onNetwork(int transport) {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), caps);
    }

    @Test
    public void tellsWhetherTheAppIsOnALocalNetworkAndWhenThatChanges() {
        // Cellular is set before init, so the starting state is not local.
        onNetwork(NetworkCapabilities.TRANSPORT_CELLULAR);
        Environment.init(context);
        List<NetworkInfo> changes = new ArrayList<>();
        Environment.addNetworkChangeCallback(changes::add);

        assertFalse(Environment.isConnectedToLocalNetwork());

        onNetwork(NetworkCapabilities.TRANSPORT_WIFI);
        Network active = connectivity.getActiveNetwork();
        // Each registered network callback is told that the active network is available, as would
        // happen on a network switch.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(active);
        }

        assertTrue(Environment.isConnectedToLocalNetwork());
        // One change is reported, and it carries the new local state.
        assertEquals(1, changes.size());
        assertTrue(changes.get(0).isConnectedToLocalNetwork());
    }
}
