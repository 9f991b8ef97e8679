/*
 * Drives a full cast session and checks that play, pause and seek from the session's video client
 * reach the receiver app as START, PAUSE and SEEK messages, while the statuses it reports flow
 * back to a listener. The setup resets the global MediaRouter and the Cast scanner singleton, then
 * adds a route provider holding one device. It scans until that host has a type, picks the screen
 * and waits for a session. stop undoes this in reverse: the scan, the scan mode, the relay, the
 * receiver app, the provider and the Cast facade.
 */
package tv.belsario.device.controller.client.sync.impl.googlecast;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import tv.belsario.api.session.BelsarioSession;
import tv.belsario.api.session.BelsarioSessionManager;
import tv.belsario.api.session.VideoStatus;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.type.DeviceType;
import tv.belsario.discovery.scanner.Scanner;
import tv.belsario.scanner.gcast.GCastScanner;
import tv.belsario.stubs.discovery.CastRouteProvider;
import tv.belsario.stubs.sync.ReceiverApp;
import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.Screens;
import tv.belsario.testing.TestTv;
import tv.belsario.testing.TvOnRelay;
import tv.belsario.video.VideoSessionManager;

@RunWith(RobolectricTestRunner.class)
public class GCCustomChannelClientTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write, so the looper conditions can read the list while the status listener appends
     * to it.
     */
    private final List<VideoStatus> statuses = new CopyOnWriteArrayList<>();
    private TvOnRelay sdk;
    private ReceiverApp tvApp;
    private CastRouteProvider provider;
    private GCastScanner scanner;

    @After
    public void stop() throws Exception {
        scanner.stopScan();
        Scanner.setCurrentMode(Scanner.ScanMode.STOPPED);
        sdk.close();
        tvApp.close();
        MediaRouter.getInstance(context).removeProvider(provider);
        GoogleCastFacade.getInstance().disconnect();
    }

    /**
     * Runs the main looper until the newest status has the given player state, then returns that
     * status; earlier statuses in other states are ignored.
     */
    private VideoStatus awaitStatus(int playerState) throws InterruptedException {
        MainLooper.runUntil(() -> !statuses.isEmpty() && statuses.get(statuses.size() - 1).getPlayerState() == playerState);
        return statuses.get(statuses.size() - 1);
    }

    /**
     * The config's syncMethod (googlecast_custom_channel): the Cast player plays, and the receiver
     * app on the sync channel is told each command and reports the status.
     */
    @Test
    public void theReceiverAppOnTheSyncChannelIsToldThePlaybackAndReportsItsStatus() throws Exception {
        sdk = new TvOnRelay();
        // Clearing the MediaRouter singleton and the scanner instance makes both be created afresh
        // for this test's application.
        ReflectionHelpers.setStaticField(MediaRouter.class, "sGlobal", null);
        GCastScanner.INSTANCE = null;
        String appId = DeviceType.CHROMECAST.getConfig().mAppStoreId;
        provider = new CastRouteProvider(context);
        MediaRouter.getInstance(context).addProvider(provider);
        // The provider offers this one device under the configured app id, so the scan below finds
        // a single host.
        provider.add(new CastDevice("cc-den", "127.0.0.21", "Den", "Chromecast", "1.56", 8009), appId);
        scanner = GCastScanner.getInstance(context, appId);
        Scanner.setCurrentMode(Scanner.ScanMode.ACTIVE);
        scanner.startScan();
        // The scan must have given the host a type before the receiver app and the screen pick can
        // refer to it.
        MainLooper.runUntil(() -> Screens.typesByHost().containsKey("127.0.0.21"));
        // The receiver app is reached through the relay URL, under an id made of the external IPv4
        // address and the device host joined by a colon.
        tvApp = new ReceiverApp(sdk.relay.getUrl(), ConfigManager.getInstance().getExternalIPV4Address() + ":127.0.0.21");
        BelsarioSessionManager sessions = new BelsarioSessionManager(context);
        TvOnRelay.pick(Screens.find("127.0.0.21"));
        // Picking the screen connects asynchronously, so the current session exists only after the
        // looper has run.
        MainLooper.runUntil(() -> null != sessions.getCurrentSession());
        BelsarioSession session = sessions.getCurrentSession();
        session.getVideoClient().addVideoStatusListener(statuses::add);

        // The video is requested at position 30000, which the receiver later reports as the START
        // position.
        VideoSessionManager.getInstance().setRequestedVideo(TestTv.video("v1", "Video v1"), 30000);
        VideoSessionManager.getInstance().startVideo(null);
        TvOnRelay.passTime(100);
        // The first PLAYING status must carry the stream duration that the receiver app reports.
        assertEquals(ReceiverApp.STREAM_DURATION_MS, awaitStatus(VideoStatus.PLAYER_STATE_PLAYING).getStreamDuration());
        session.getVideoClient().pause();
        awaitStatus(VideoStatus.PLAYER_STATE_PAUSED);
        session.getVideoClient().seek(120000);
        // The seek is awaited by the reported position reaching 120000 ms, not by a player state.
        MainLooper.runUntil(() -> statuses.get(statuses.size() - 1).getStreamPosition() >= 120000);

        // The first START message carries the requested position, and the first SEEK message
        // carries the seek target.
        assertEquals(30000, tvApp.received("START").get(0).getLong("position"));
        assertEquals(1, tvApp.received("PAUSE").size());
        assertEquals(120000, tvApp.received("SEEK").get(0).getLong("position"));
    }
}
