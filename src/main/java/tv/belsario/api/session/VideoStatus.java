/*
 * Holds one snapshot of the video on the screen: identity, text, position, duration, live and ad
 * flags, and an int player state. Callers outside the package can only read it, since both
 * constructors are package-private and there are no setters. The no-argument form is the "nothing
 * playing" value, and the mapper fills the full form from sync messages.
 */
package tv.belsario.api.session;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * An object encapsulating properties of a video playing on the screen.
 */
public class VideoStatus {

    private String guid;
    private String title;
    private String subTitle;
    private String imageUrl;
    private long streamPosition;
    private long streamDuration;
    private boolean streamLive;
    private int playerState;
    private boolean adPlaying;

    /**
     * All strings start empty rather than null, and the state starts idle, so readers of a default
     * status need no null checks.
     */
    VideoStatus() {
        guid = "";
        title = "";
        subTitle = "";
        imageUrl = "";
        streamPosition = 0;
        streamDuration = 0;
        streamLive = false;
        playerState = PLAYER_STATE_IDLE;
        adPlaying = false;
    }

    /**
     * Values are stored exactly as given, with no range check; a playerState outside 0–4 is kept
     * and shown as unsupported by toString.
     */
    VideoStatus(String guid, String title, String subTitle, String imageUrl, long streamPosition, long streamDuration, boolean isStreamLive, int playerState, boolean isAdPlaying) {
        this.guid = guid;
        this.title = title;
        this.subTitle = subTitle;
        this.imageUrl = imageUrl;
        this.streamPosition = streamPosition;
        this.streamDuration = streamDuration;
        this.streamLive = isStreamLive;
        this.playerState = playerState;
        this.adPlaying = isAdPlaying;
    }

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getStreamPosition() {
        return streamPosition;
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public boolean isStreamLive() {
        return streamLive;
    }

    public int getPlayerState() {
        return playerState;
    }

    public boolean isAdPlaying() {
        return adPlaying;
    }

    /**
     * IDLE is 0, and the mapper relies on this by testing the state against the literal 0.
     */
    public static final int PLAYER_STATE_IDLE = 0;
    public static final int PLAYER_STATE_STARTED = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    /**
     * Source retention means the annotation only guides compile-time lint checks of int arguments;
     * nothing enforces these values at run time.
     */
    @IntDef({PLAYER_STATE_IDLE,
            PLAYER_STATE_STARTED,
            PLAYER_STATE_PLAYING,
            PLAYER_STATE_PAUSED,
            PLAYER_STATE_BUFFERING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerState {
    }

    private String describePlayerState() {
        switch (playerState) {
            case PLAYER_STATE_IDLE:
                return "Idle";
            case PLAYER_STATE_STARTED:
                return "Started";
            case PLAYER_STATE_PLAYING:
                return "Playing";
            case PLAYER_STATE_PAUSED:
                return "Paused";
            case PLAYER_STATE_BUFFERING:
                return "Buffering";
            // Any int other than the five constants ends up here.
            default:
                return "Unsupported state";
        }
    }
    @Override
    public String toString(){
        // Each label is left-justified to 20 characters, so "Guid" becomes "Guid" plus 16 spaces
        // before the colon. Title, subtitle and image URL are not printed.
        return String.format(Locale.US, "%-20s: %s\n" +
                                           "%-20s: %d\n" +
                                           "%-20s: %d\n" +
                                           "%-20s: %s\n" +
                                           "%-20s: %s\n" +
                                           "%-20s: %s",
                "Guid", guid,
                "Stream position", streamPosition,
                "Stream duration", streamDuration,
                "Is live stream", streamLive,
                "Player state", describePlayerState(),
                "Is ad playing", adPlaying
        );
    }
}
