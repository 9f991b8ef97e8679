package tv.belsario.storage.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.stubs.sync.ReceiverApp;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TvOnRelay;

@RunWith(RobolectricTestRunner.class)
public class AutoReconnectStateManagerTest {

    private TvOnRelay sdk;
    private ReceiverApp tvApp;

    @Before
    public void useTheTv() throws Exception {
        sdk = new TvOnRelay();
        tvApp = sdk.connectTvApp();
        // The app goes away without the user disconnecting: all it knew of the network is gone,
        // what it stored is left
        DeviceRegistry.uninit();
        PreferenceStorage.reset();
        MainLooper.runUntil(() -> TvOnRelay.state() == ConnectionState.DISCONNECTED);
    }

    @After
    public void tearDown() throws Exception {
        sdk.close();
        tvApp.close();
    }

    @Test
    public void theLastUsedTvIsReconnectedWhenTheRestartedAppFindsItAgain() throws Exception {
        int hellos = tvApp.received("HELLO").size();

        sdk.discoverTv();

        MainLooper.runUntil(() -> TvOnRelay.state() == ConnectionState.SCREEN_CONNECTED);
        assertEquals(TvOnRelay.TV_ID, DeviceManager2.getInstance().getScreenDevice().deviceId);
        assertTrue(tvApp.received("HELLO").size() > hellos);
        // a launch the SDK made by itself, so still pending for the app
        assertTrue(DeviceManager2.getInstance().isLaunchPending());
    }

    @Test
    public void aTvLastUsedLongerAgoThanTheLimitIsNotReconnected() throws Exception {
        // The TV was last used five days (the limit) and 1 ms ago
        JSONObject stored = PreferenceStorage.getJson("tv.belsario.LastUsedDeviceManager");
        JSONObject lastUsed = stored.getJSONObject(stored.keys().next());
        lastUsed.put(LastUsedDeviceManager.TIMESTAMP_KEY, lastUsed.getLong(LastUsedDeviceManager.TIMESTAMP_KEY) - 432000001L);
        PreferenceStorage.putJson("tv.belsario.LastUsedDeviceManager", stored);

        sdk.discoverTv();

        MainLooper.runUntil(() -> true);
        assertEquals(ConnectionState.DISCONNECTED, TvOnRelay.state());
    }
}
