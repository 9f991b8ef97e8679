/*
 * Controls the player service of the peer process's device through a RemoteMediaPlayer found by
 * WhisperplayControllerAdaptor discovery. playerOnTheTv starts the peer's device and the local
 * device, starts discovery, sends the peer its player command, and waits for the player whose
 * identifier equals the peer's uuid. The player is cached in a static field, so both tests share
 * one player, and stopDiscovery ends discovery after all of them. Each remote call returns a
 * Future that get bounds to 10 s, and state changes reach a listener queue that await reads.
 */
package com.amazon.whisperplay.fling.media.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.whisperlink.platform.PeerProcess;
import com.amazon.whisperlink.platform.ShadowDexFile;
import com.amazon.whisperlink.platform.WhisperLinkPeer;
import com.amazon.whisperplay.fling.media.controller.RemoteMediaPlayer;
import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus.MediaState;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Fling between this device and the Fire TV stand-in of the peer process: the player is found
 * when the TV's player app opens, and is controlled and heard from through RemoteMediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFile.class)
public class FlingPlayerTest {
    /**
     * Set once, under the class lock that playerOnTheTv holds, and reused by every later test.
     */
    private static RemoteMediaPlayer player;

    private static synchronized RemoteMediaPlayer playerOnTheTv() throws Exception {
        if (player == null) {
            PeerProcess tv = PeerProcess.shared();
            tv.send("firetv", "firetv");
            PeerProcess.startLocalDevice();
            final LinkedBlockingQueue<RemoteMediaPlayer> found = new LinkedBlockingQueue<RemoteMediaPlayer>();
            // The listener only queues players as they are found; playerLost does nothing.
            WhisperplayControllerAdaptor.start(RuntimeEnvironment.getApplication(), WhisperLinkPeer.PLAYER_SERVICE,
                    new WhisperplayControllerAdaptor.PlayerDiscoveryListener() {
                        @Override
                        public void playerDiscovered(RemoteMediaPlayer discovered) {
                            found.add(discovered);
                        }

                        @Override
                        public void playerLost(RemoteMediaPlayer lost) {
                        }
                    });
            tv.send("player", "player");
            // Other WhisperLink devices on this machine (another build's TV) may be found too
            RemoteMediaPlayer discovered;
            do {
                // Each poll waits up to 60 s, and a null fails the assert; players whose
                // identifier is not the peer's uuid are skipped.
                discovered = found.poll(60, TimeUnit.SECONDS);
                assertNotNull("no player found", discovered);
            } while (!tv.uuid.equals(discovered.getUniqueIdentifier()));
            player = discovered;
        }
        return player;
    }

    @AfterClass
    public static void stopDiscovery() {
        // Runs once after all tests of the class and ends the discovery that playerOnTheTv
        // started.
        WhisperplayControllerAdaptor.stop();
    }

    private static <V> V get(Future<V> future) throws Exception {
        // A timeout throws TimeoutException, while a refused call throws ExecutionException
        // carrying the player's exception as its cause.
        return future.get(10, TimeUnit.SECONDS);
    }

    /** Waits until the listener hears of the state. */
    private static MediaPlayerStatus await(LinkedBlockingQueue<MediaPlayerStatus> heard, MediaState state)
            throws InterruptedException {
        // Statuses in other states are dropped. Each poll may wait 10 s, so the error comes only
        // after 10 s pass with no new status, however many unrelated statuses arrived first.
        for (MediaPlayerStatus status = heard.poll(10, TimeUnit.SECONDS); status != null;
                status = heard.poll(10, TimeUnit.SECONDS)) {
            if (status.getState() == state) {
                return status;
            }
        }
        throw new AssertionError("status listener not told of " + state);
    }

    @Test
    public void playerOnTheTvIsFoundAndControlled() throws Exception {
        RemoteMediaPlayer player = playerOnTheTv();
        final LinkedBlockingQueue<MediaPlayerStatus> heard = new LinkedBlockingQueue<MediaPlayerStatus>();
        CustomMediaPlayer.StatusListener listener = new CustomMediaPlayer.StatusListener() {
            @Override
            public void onStatusChange(MediaPlayerStatus status, long position) {
                heard.add(status);
            }
        };
        get(player.addStatusListener(listener));

        get(player.setMediaSource("http://media.example/clip.mp4", "{\"title\":\"Clip\"}", false, false));
        // The test waits for the listener to report ReadyToPlay before it reads the media info
        // back.
        await(heard, MediaState.ReadyToPlay);
        assertEquals("http://media.example/clip.mp4", get(player.getMediaInfo()).getSource());

        get(player.play());
        await(heard, MediaState.Playing);
        // While playing, the position must advance by at least the 300 ms sleep; for example, a
        // reading of 1000 must be followed by one of 1300 or more.
        long before = get(player.getPosition());
        Thread.sleep(300);
        assertTrue(get(player.getPosition()) >= before + 300);

        get(player.pause());
        await(heard, MediaState.Paused);
        get(player.seek(CustomMediaPlayer.PlayerSeekMode.Absolute, 60000));
        get(player.seek(CustomMediaPlayer.PlayerSeekMode.Relative, -15000));
        // An absolute seek to 60000 followed by a relative seek of -15000 gives 60000 - 15000 =
        // 45000 ms, and the paused player keeps the position there.
        assertEquals(45000L, (long) get(player.getPosition()));
        assertEquals(WhisperLinkPeer.MEDIA_DURATION_MS, (long) get(player.getDuration()));

        get(player.setVolume(0.25));
        get(player.setMute(true));
        // The status is fetched after the volume and mute calls, so it must reflect both, just as
        // the separate getters must.
        MediaPlayerStatus status = get(player.getStatus());
        assertEquals(MediaState.Paused, status.getState());
        assertEquals(0.25, get(player.getVolume()), 0);
        assertEquals(0.25, status.getVolume(), 0);
        assertTrue(status.isMute() && get(player.isMute()));

        get(player.stop());
        // stop is seen as NoSource, and the listener is removed only after that.
        await(heard, MediaState.NoSource);
        get(player.removeStatusListener(listener));
    }

    /** What the TV's player refuses reaches the controller as the same kind of exception. */
    @Test
    public void refusedCallsFailWithTheRefusal() throws Exception {
        RemoteMediaPlayer player = playerOnTheTv();
        get(player.setMediaSource("http://media.example/other.mp4", null, true, false));
        // With a source set, a volume of 2 is refused as an illegal argument; after stop, play is
        // refused as an illegal state.
        try {
            get(player.setVolume(2));
            fail("volume 2 taken");
        } catch (ExecutionException e) {
            // The controller's Future fails with the same exception type that the player threw.
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
        get(player.stop());
        try {
            get(player.play());
            fail("played without a source");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
    }
}
