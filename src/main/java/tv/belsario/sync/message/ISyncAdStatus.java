package tv.belsario.sync.message;

/**
 * What a status tells of an ad playing on the screen.
 */
public interface ISyncAdStatus {

    /**
     * Whether the status includes an ad; the getters below describe it.
     */
    boolean hasAd();

    String getAdID();

    String getAdStatus();

    long getAdDuration();

    long getAdPosition();

    long getAdQuartile();
}
