package tv.belsario.device.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.tv.dial.DialDevice;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.testing.HostApp;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Outcomes;
import tv.belsario.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class XboxOneControllerTest {

    private ConfigServer config;
    private DialDevice fireTv;

    @Before
    public void start() throws Exception {
        config = Screens.start();
        fireTv = new DialDevice();
        fireTv.install(HostApp.FIRE_TV_APP);
    }

    @After
    public void stop() {
        config.close();
        fireTv.close();
    }

    @Test
    public void launchesTheAppOverDialAndStopsItOnDisconnect() throws Exception {
        ClientRequest device = Screens.add("10.0.0.4", "Amazon", "AFTMM", Screens.DIAL, fireTv.getApplicationUrl());
        Outcomes outcomes = new Outcomes();

        HashMap<String, String> launchData = new HashMap<>();
        launchData.put("vzb", "y");
        device.deviceController.launchAppIfNeeded(launchData, false, outcomes);
        assertEquals("success", outcomes.await(1));
        assertTrue(fireTv.isRunning(HostApp.FIRE_TV_APP));
        assertTrue(fireTv.getLaunchData(HostApp.FIRE_TV_APP).contains("deviceid=" + URLEncoder.encode(device.deviceId, "UTF-8")));

        device.deviceController.disconnect(false, BaseSyncClient.REASON_USER_DISCONNECT);
        MainLooper.runUntil(() -> !fireTv.isRunning(HostApp.FIRE_TV_APP));
    }
}
