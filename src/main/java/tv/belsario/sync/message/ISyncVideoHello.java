package tv.belsario.sync.message;

/**
 * What a hello tells of its sender and whether a video is in progress there.
 */
public interface ISyncVideoHello {

    String getSenderType();

    String getSenderID();

    /**
     * HelloMessage reads this as false when the field is missing.
     */
    boolean isVideoInProgress();
}
