/*
 * Drives a video session against a receiver app reached over a relay. connect() starts the TV app
 * and picks the discovered TV. It then waits on the main looper until the session manager has a
 * current session, and records every VideoStatus the session's video client reports. Tests start a
 * video through the VideoSessionManager singleton and wait for a player state in the latest
 * recorded status. They check both what the client reports and which commands (START, PAUSE, PLAY,
 * SEEK, STOP, TEXT_TRACK, EVENT) the TV app received.
 */
package tv.belsario.api.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.stubs.sync.ReceiverApp;
import tv.belsario.testing.MainLooper;
import tv.belsario.testing.TestTv;
import tv.belsario.testing.TvOnRelay;
import tv.belsario.tracks.VideoTrackSelection;
import tv.belsario.video.VideoSessionManager;

@RunWith(RobolectricTestRunner.class)
public class BelsarioSessionTest {

    private TvOnRelay sdk;
    private ReceiverApp tvApp;
    private BelsarioSession session;
    /**
     * The status listener appends here and the waits read it; the last element counts as the
     * current status.
     */
    private final List<VideoStatus> statuses = new CopyOnWriteArrayList<>();

    @Before
    public void connect() throws Exception {
        sdk = new TvOnRelay();
        BelsarioSessionManager sessions = new BelsarioSessionManager(RuntimeEnvironment.getApplication());
        tvApp = sdk.startTvApp();
        TvOnRelay.pick(sdk.discoverTv());
        // The session appears asynchronously after the pick, so reading it before this wait could
        // give null.
        MainLooper.runUntil(() -> null != sessions.getCurrentSession());
        session = sessions.getCurrentSession();
        // Registered before any video starts, so each test sees every status from its first one.
        session.getVideoClient().addVideoStatusListener(statuses::add);
    }

    @After
    public void disconnect() throws Exception {
        sdk.close();
        tvApp.close();
    }

    /**
     * The app's video, as the app hands it to the SDK, requested on the TV at the position.
     */
    private static void startVideo(String guid, long position) throws Exception {
        // The requested video and its position are set first, then startVideo(null) starts it. The
        // TV's START message carries that position, as the first test checks for 30000.
        VideoSessionManager.getInstance().setRequestedVideo(TestTv.video(guid, "Video " + guid), position);
        VideoSessionManager.getInstance().startVideo(null);
        // The start transaction waits 100 ms
        TvOnRelay.passTime(100);
    }

    private VideoStatus awaitStatus(int playerState) throws InterruptedException {
        // Only the newest status counts. Waiting for PLAYING after a pause therefore needs a fresh
        // PLAYING status, not an older one still in the list.
        MainLooper.runUntil(() -> !statuses.isEmpty() && statuses.get(statuses.size() - 1).getPlayerState() == playerState);
        return statuses.get(statuses.size() - 1);
    }

    @Test
    public void startsAVideoAtAPositionAndHearsItsStatusAsVideoStatus() throws Exception {
        startVideo("v1", 30000);

        VideoStatus playing = awaitStatus(VideoStatus.PLAYER_STATE_PLAYING);
        assertEquals("v1", playing.getGuid());
        assertEquals("Video v1", playing.getTitle());
        // A window of 30000 to 39999 ms allows for playback moving on between the start and the
        // status being read.
        assertTrue(playing.getStreamPosition() >= 30000 && playing.getStreamPosition() < 40000);
        assertEquals(ReceiverApp.STREAM_DURATION_MS, playing.getStreamDuration());
        // The client's current status equals the last one delivered to listeners.
        assertEquals(playing, session.getVideoClient().getVideoStatus());
        JSONObject start = tvApp.received("START").get(0);
        assertEquals(30000, start.getLong("position"));
        assertEquals("http://media.invalid/v1.m3u8", start.getString("videoURL"));
    }

    @Test
    public void playPauseSeekAndStopTheVideoOnTheTv() throws Exception {
        startVideo("v1", 0);
        awaitStatus(VideoStatus.PLAYER_STATE_PLAYING);
        VideoClient videoClient = session.getVideoClient();

        videoClient.pause();
        awaitStatus(VideoStatus.PLAYER_STATE_PAUSED);
        videoClient.play();
        awaitStatus(VideoStatus.PLAYER_STATE_PLAYING);
        videoClient.seek(120000);
        // A seek brings no player-state change to wait on, so the wait is on the latest position
        // reaching 120000.
        MainLooper.runUntil(() -> statuses.get(statuses.size() - 1).getStreamPosition() >= 120000);
        videoClient.stop();
        VideoStatus stopped = awaitStatus(VideoStatus.PLAYER_STATE_IDLE);

        // Stopping leaves an empty guid in the status and no current video in the manager.
        assertEquals("", stopped.getGuid());
        assertNull(VideoSessionManager.getInstance().getCurrentVideo());
        MainLooper.runUntil(() -> !tvApp.received("STOP").isEmpty());
        assertEquals("stop_by_user", tvApp.received("STOP").get(0).getString("param"));
        // Exactly one PAUSE and one PLAY arrive, so each call sends one command.
        assertEquals(1, tvApp.received("PAUSE").size());
        assertEquals(1, tvApp.received("PLAY").size());
        assertEquals(120000, tvApp.received("SEEK").get(0).getLong("position"));
    }

    @Test
    public void picksATextTrackOfTheVideoOnTheTv() throws Exception {
        startVideo("v1", 0);
        awaitStatus(VideoStatus.PLAYER_STATE_PLAYING);
        VideoTrackSelection tracks = session.getDeviceController().getPlaybackState();
        // Two tracks are offered and none is selected before selectTracks is called.
        assertEquals(2, tracks.getAvailableTracks().size());
        assertNull(tracks.getSelectedTrack());

        // Index 1 is the second track; the assertions below show it has id 2 and language es.
        VideoTrackInfo spanish = tracks.getAvailableTracks().get(1);
        session.getDeviceController().selectTracks(VideoSessionManager.getInstance().getCurrentVideo(), List.of(spanish));
        MainLooper.runUntil(() -> null != session.getDeviceController().getPlaybackState().getSelectedTrack());

        VideoTrackInfo shown = session.getDeviceController().getPlaybackState().getSelectedTrack();
        assertEquals(2, shown.getId());
        assertEquals("es", shown.getLanguage());
        // The TV gets the chosen track's id under textTrack.trackId.
        assertEquals(2, tvApp.received("TEXT_TRACK").get(0).getJSONObject("textTrack").getLong("trackId"));
    }

    @Test
    public void sendsAnAppEventToTheTv() throws Exception {
        session.sendEventWithName("show_menu", new JSONObject().put("section", "sports"));

        MainLooper.runUntil(() -> !tvApp.received("EVENT").isEmpty());
        JSONObject event = tvApp.received("EVENT").get(0);
        assertEquals("show_menu", event.getString("eventName"));
        assertEquals("sports", event.getJSONObject("eventData").getString("section"));
        // Sending an app event leaves the connection state at SCREEN_CONNECTED.
        assertEquals(ConnectionState.SCREEN_CONNECTED, TvOnRelay.state());
    }
}
