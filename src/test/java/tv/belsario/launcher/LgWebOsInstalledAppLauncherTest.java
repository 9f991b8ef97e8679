package tv.belsario.launcher;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.stubs.cloud.ConfigServer;
import tv.belsario.stubs.protocols.webos.WebOsTv;
import tv.belsario.testing.Answer;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TestSdk;
import tv.belsario.webos.session.WebOsClient;

@RunWith(RobolectricTestRunner.class)
public class LgWebOsInstalledAppLauncherTest {

    private static final String APP_ID = "tv.belsario.example.webos";

    private ConfigServer config;
    private WebOsTv tv;

    @Before
    public void setUp() throws Exception {
        config = TestSdk.start();
        tv = new WebOsTv("4.0.0");
        System.setProperty(WebOsClient.PORT_PROPERTY, String.valueOf(tv.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        tv.close();
        TestSdk.stop(config);
        System.clearProperty(WebOsClient.PORT_PROPERTY);
    }

    @Test
    public void installsTheAppFromTheStoreAndLaunchesIt() throws Exception {
        LgWebOsInstalledAppLauncher launcher = new LgWebOsInstalledAppLauncher(LgWebOsLauncherTest.webOsTv());
        LgWebOsLauncherTest.pair(launcher, tv);

        Answer<Boolean> installed = new Answer<>();
        launcher.checkAppInstalled(installed);
        assertEquals(false, installed.get());

        // The store opens on the app's page; enter there installs it, which the poll sees
        Answer<Boolean> store = new Answer<>();
        launcher.launchAppStore(store);
        assertEquals(true, store.get());
        assertEquals(WebOsTv.STORE_APP_ID, tv.getForegroundApp());
        Answer<Boolean> confirmed = new Answer<>();
        launcher.confirmAppInstall(confirmed);
        assertEquals(true, confirmed.get());
        Answer<Boolean> polled = new Answer<>();
        launcher.pollAppInstalled(polled);
        assertEquals(true, polled.get());

        HashMap<String, String> params = new HashMap<>();
        params.put("video", "7");
        Answer<Boolean> launched = new Answer<>();
        launcher.launchAppIfNeeded(params, false, launched);
        assertEquals(true, launched.get());
        assertEquals(APP_ID, tv.getForegroundApp());
        assertEquals("7", tv.getLaunchParams().get("video"));
        MainLooper.runUntil(() -> tv.getButtons().size() >= 3);
        assertEquals(List.of("DASH", "ENTER", "ENTER"), tv.getButtons());

        // Confirming an install again on the open pointer socket still presses enter after the key
        Answer<Boolean> confirmedAgain = new Answer<>();
        launcher.confirmAppInstall(confirmedAgain);
        assertEquals(true, confirmedAgain.get());
        MainLooper.runUntil(() -> tv.getButtons().size() >= 5);
        assertEquals(List.of("DASH", "ENTER", "ENTER", "DASH", "ENTER"), tv.getButtons());
    }
}
