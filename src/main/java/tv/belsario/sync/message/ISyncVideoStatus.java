package tv.belsario.sync.message;

/**
 * What a status tells of the playback: state, position, volume, captions and the controls the
 * screen allows.
 */
public interface ISyncVideoStatus {

    String getVideoStatus();

    String getGUID();

    long getVideoDuration();

    long getVideoPosition();

    long getVolumeLevel();

    /**
     * The caption state itself; mayShowCaptions says whether the screen allows captions.
     */
    SyncTextTrackStatus getClosedCaptions();

    boolean mayPlayPause();

    boolean maySeekForward();

    boolean maySeekBackward();

    boolean mayShowCaptions();

    boolean mayAdjustVolume();
}
