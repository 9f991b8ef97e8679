/*
 * Runs the home flows end to end. A discovery listener sees the single device found, and a cast
 * flow started on that device with the host activity connects the screen. Afterward the host app
 * is running on the device and the receiver app has received exactly one HELLO. Discovery is
 * subscribed before the host app starts, and stop unsubscribes it before closing the app.
 */
package tv.belsario.homeos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.homeos.discovery.HomeDevice;
import tv.belsario.homeos.discovery.HomeDeviceType;
import tv.belsario.homeos.discovery.HomeDiscovery;
import tv.belsario.homeos.flows.HomeFlowOptions;
import tv.belsario.homeos.flows.HomeFlowState;
import tv.belsario.homeos.flows.HomeFlowType;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.stubs.sync.ReceiverApp;
import tv.belsario.testing.HostApp;
import tv.belsario.testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeFlowsAndroidImplTest {

    private HostApp app;
    private HomeDiscovery discovery;

    @After
    public void stop() throws Exception {
        discovery.unsubscribe();
        app.close();
    }

    @Test
    public void theHomeListShowsTheTvFoundAndACastFlowConnectsToIt() throws Exception {
        app = new HostApp().withFireTv(true);
        FragmentActivity activity = app.activity();
        discovery = app.sdk.getHomeDiscovery();
        // Every delivered list is kept, but the test judges only the latest one.
        List<List<HomeDevice>> heard = new CopyOnWriteArrayList<>();
        discovery.addDiscoveryListener(heard::add);
        discovery.subscribe();
        app.start("example-app");

        // Waits for a delivered list that is not empty; earlier empty deliveries are skipped.
        MainLooper.runUntil(() -> !heard.isEmpty() && !heard.get(heard.size() - 1).isEmpty());
        assertEquals(1, heard.get(heard.size() - 1).size());
        HomeDevice fireTv = heard.get(heard.size() - 1).get(0);
        assertEquals(HomeDeviceType.FIRETV, fireTv.getDeviceType());
        assertEquals("Living room Fire TV", fireTv.getFriendlyName());

        // The receiver app is obtained before the flow starts; the flow's connection is later seen
        // through its HELLO count.
        ReceiverApp tvApp = app.tvAppOpens();
        app.sdk.getHomeFlows().startFlow(HomeFlowType.CAST, HomeFlowState.SELECT_DEVICE, new HomeFlowOptions(activity, fireTv));
        MainLooper.runUntil(() -> ConnectionState.SCREEN_CONNECTED == DeviceManager2.getInstance().getState());
        // The connected screen device must be the one chosen from the list, matched by device id.
        assertEquals(fireTv.getDeviceId(), DeviceManager2.getInstance().getScreenDevice().deviceId);
        assertTrue(app.fireTv.isRunning(HostApp.FIRE_TV_APP));
        assertEquals(1, tvApp.received("HELLO").size());
    }
}
