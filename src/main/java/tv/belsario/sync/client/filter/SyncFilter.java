/*
 * Keeps at most one short-lived filter per video, keyed by video id, that drops or rewrites
 * incoming heartbeat messages for a short time after it is enabled. enableFilter stores an entry
 * and replaces any earlier one for the same id. shouldFilter looks the entry up by the heartbeat's
 * GUID and decides whether to drop the message or adjust it. disableFilter and clearFilters remove
 * entries. Entries expire by wall-clock age: stop filters after 4 s, seek, play, pause and
 * closed-caption filters after 2 s, while NO_FILTER entries never expire.
 */
package tv.belsario.sync.client.filter;

import android.text.TextUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncTextTrack;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.utils.Logger;

public class SyncFilter {

    private static final String LOG_TAG = "SyncFilter";

    /**
     * The key is the ConnectedDevice id on insert and the heartbeat GUID on lookup, so a filter
     * applies only when those two strings are equal.
     */
    private Map<String, InnerFilterEntry> filters = new ConcurrentHashMap<>();

    private static final long STOP_TIMEOUT_MS = 4000;
    private static final long DEFAULT_TIMEOUT_MS = 2000;

    /**
     * The seek filter drops a heartbeat whose position lies more than this far from the target in
     * either direction. For a target of 300000, positions from 240000 to 360000 pass and 200000 is
     * dropped.
     */
    private static final int SEEK_TOLERANCE_MS = 60000;

    public enum FilterType
    {
        CC_OFF_FILTER,
        CC_ON_FILTER,
        NO_FILTER,
        SEEK_FILTER,
        STOP_FILTER,
        PAUSE_FILTER,
        PLAY_FILTER
    }

    /**
     * One enabled filter: the video it was created for, its type, its creation time and, for seek
     * filters, the target position.
     */
    static class InnerFilterEntry
    {
        public InnerFilterEntry() { }

        private Date createdAt = new Date();
        private ConnectedDevice video;
        private FilterType type;

        private long targetPosition;

        /**
         * Age in milliseconds from createdAt to now. It uses the wall clock, so a change to the
         * system clock shifts it.
         */
        public long getElapsedMs() {
            Date now = new Date();
            return now.getTime() - createdAt.getTime();
        }

        /**
         * Stop filters expire after STOP_TIMEOUT_MS, and every other type except NO_FILTER after
         * DEFAULT_TIMEOUT_MS. A NO_FILTER entry stays until it is replaced, disabled or cleared.
         * For example, a SEEK_FILTER aged 2500 ms is expired, but a STOP_FILTER of the same age is
         * not.
         */
        public boolean isExpired() {
            if ( getElapsedMs() > STOP_TIMEOUT_MS &&
                    type == FilterType.STOP_FILTER)
                return true;
            else if ( getElapsedMs() > DEFAULT_TIMEOUT_MS &&
                    type == FilterType.SEEK_FILTER)
                return true;
            else if ( getElapsedMs() > DEFAULT_TIMEOUT_MS &&
                    (type == FilterType.CC_ON_FILTER || type == FilterType.CC_OFF_FILTER))
                return true;
            else if ( getElapsedMs() > DEFAULT_TIMEOUT_MS &&
                    (type == FilterType.PLAY_FILTER || type == FilterType.PAUSE_FILTER))
                return true;

            return false;
        }
    }

    public SyncFilter()
    {
        clearFilters();
    }

    /**
     * Checks a heartbeat message against the filter enabled for its video.
     * Returns true if the message should be dropped. Closed caption filters
     * modify the message in place instead and return false.
     */
    public boolean shouldFilter(SyncMessage aMessage) {

        // Only heartbeat messages are filtered.
        if (!(aMessage instanceof VideoStatusMessage)) {
            return false;
        }

        VideoStatusMessage theHeartbeat = (VideoStatusMessage) aMessage;
        String theGuid = theHeartbeat.getGUID();
        InnerFilterEntry theFilter = null;

        // Heartbeats without a GUID are never filtered, because filters are only stored under
        // non-empty keys.
        if (!TextUtils.isEmpty(theGuid)) {
            theFilter = filters.get(theGuid);
        }
        if (null == theFilter) {
            return false;
        }

        if (theFilter.type != FilterType.NO_FILTER) {

            // An expired entry is removed from the map but still decides this one heartbeat. The
            // next heartbeat for the same GUID finds no entry and passes.
            if (theFilter.isExpired()) {
                filters.remove(theGuid);
            }

            // A stop filter drops every heartbeat for the video, whatever its status or position.
            // A pause filter drops only heartbeats reporting PLAYING, and a play filter only those
            // reporting PAUSED_BY_USER; other statuses pass.
            if (theFilter.type == FilterType.STOP_FILTER) {
                Logger.w(LOG_TAG, "FILTERING for STOP!");
                Logger.w(LOG_TAG, String.format("Message = %s", aMessage.toString()));
                Logger.w(LOG_TAG, toString());
                return true;
            }

            else if (theFilter.type == FilterType.PAUSE_FILTER &&
                     "PLAYING".equals(theHeartbeat.getVideoStatus())) {
                Logger.w(LOG_TAG, "FILTERING for PAUSE!");
                Logger.w(LOG_TAG, String.format("Message = %s", aMessage.toString()));
                Logger.w(LOG_TAG, toString());
                return true;
            }

            else if (theFilter.type == FilterType.PLAY_FILTER &&
                     "PAUSED_BY_USER".equals(theHeartbeat.getVideoStatus())) {
                Logger.w(LOG_TAG, "FILTERING for PLAY!");
                Logger.w(LOG_TAG, String.format("Message = %s", aMessage.toString()));
                Logger.w(LOG_TAG, toString());
                return true;
            }

            else if (theFilter.type == FilterType.SEEK_FILTER &&
                    ( "PLAYING".equals(theHeartbeat.getVideoStatus())
                   || "BUFFERING".equals(theHeartbeat.getVideoStatus())
                   || "LOADING".equals(theHeartbeat.getVideoStatus())
                   || "PAUSED_BY_USER".equals(theHeartbeat.getVideoStatus())) &&
                        0 != theFilter.targetPosition &&
                        ( theFilter.targetPosition + SEEK_TOLERANCE_MS < theHeartbeat.getVideoPosition() ||
                                theFilter.targetPosition - SEEK_TOLERANCE_MS > theHeartbeat.getVideoPosition())) {
                // Reached only for a seek filter with a non-zero target, a playing, buffering,
                // loading or user-paused status, and a position outside the tolerance. A target of
                // 0, which the two-argument enableFilter passes, never drops anything.
                Logger.w(LOG_TAG, "FILTERING for SEEK!");
                Logger.w(LOG_TAG, "Message = " + aMessage.toString());
                Logger.w(LOG_TAG, toString());
                return true;
            }

            else if (theFilter.type == FilterType.CC_OFF_FILTER && null != theHeartbeat.getClosedCaptions() && null != theHeartbeat.getClosedCaptions().getCurrentTextTrack()) {
                /* Repurposing the existing heartbeat message to turn CC off */
                theHeartbeat.getClosedCaptions().setCurrentTextTrack(null);
                Logger.w(LOG_TAG, "MODIFYING for CC OFF!");
                Logger.w(LOG_TAG, "Message = " + theHeartbeat);
                // Returns false so the changed heartbeat is delivered rather than dropped. A
                // heartbeat whose captions are already off, or that has no caption status, falls
                // through unchanged.
                return false;
            }

            else if (theFilter.type == FilterType.CC_ON_FILTER && null != theHeartbeat.getClosedCaptions() && null == theHeartbeat.getClosedCaptions().getCurrentTextTrack()) {
                /* Fake text track to indicate that CC is ON */
                SyncTextTrack theTrack = new SyncTextTrack(1,"fake");
                // Setting a non-null current track is what makes the heartbeat report captions on.
                // A heartbeat that already has a track is left as is.
                theHeartbeat.getClosedCaptions().setCurrentTextTrack(theTrack);
                Logger.w(LOG_TAG, "MODIFYING for CC ON!");
                Logger.w(LOG_TAG, "Message = " + aMessage);
                return false;
            }

        }

        // Also reached for NO_FILTER entries and for filters whose condition does not match this
        // heartbeat.
        return false;
    }

    /**
     * Enables a filter of the given type for the video.
     */
    public void enableFilter(FilterType aFilterType, ConnectedDevice aVideo) {
        // target position not required for all filters
        enableFilter(aFilterType, aVideo, 0);
    }

    /**
     * Enables a filter of the given type for the video, with a target position
     * used by the seek filter.
     */
    public void enableFilter(FilterType aFilterType, ConnectedDevice aVideo, long aTargetPosition) {

        // Pruning on each enable keeps the map from collecting stale entries for videos that are
        // never disabled.
        removeExpired();

        InnerFilterEntry theFilter = new InnerFilterEntry();
        theFilter.video = aVideo;
        theFilter.type = aFilterType;
        theFilter.createdAt = new Date();
        theFilter.targetPosition = aTargetPosition;

        // A null video, or one with an empty id, yields an empty key, and the filter is silently
        // not stored. An existing entry for the same id is overwritten, so a video has one active
        // filter at a time.
        String theFilterKey = getFilterKey(theFilter.video);
        if (!TextUtils.isEmpty(theFilterKey)) {
            filters.put(theFilterKey, theFilter);
        }

        Logger.v(LOG_TAG, "Enable filter");
        Logger.v(LOG_TAG, toString());
    }

    /**
     * Removes whatever filter the video has, of any type. A null video or an empty id only logs a
     * warning.
     */
    public void disableFilter(ConnectedDevice aVideo) {

        String theFilterKey = getFilterKey(aVideo);
        if (!TextUtils.isEmpty(theFilterKey)) {
            filters.remove(theFilterKey);
            Logger.v(LOG_TAG, String.format("Disable filters for %s", aVideo));
        } else {
            Logger.w(LOG_TAG, String.format("Trying to disable filters for a null video"));
        }

        Logger.v(LOG_TAG, toString());
    }

    public void clearFilters() {

        filters.clear();

        Logger.v(LOG_TAG, "Disable filters");
        Logger.v(LOG_TAG, toString());
    }

    private void removeExpired() {

        // The ConcurrentHashMap iterator supports remove and does not throw on concurrent changes,
        // so pruning can run while shouldFilter reads or removes entries.
        Iterator<Map.Entry<String, InnerFilterEntry>> it = filters.entrySet().iterator();
        while (it.hasNext()) {
            InnerFilterEntry theFilter = it.next().getValue();
            if (theFilter.isExpired()) {
                it.remove();
            }
        }
        Logger.v(LOG_TAG, "Clean filters");
        Logger.v(LOG_TAG, toString());
    }

    /**
     * Returns the video id, or an empty string for a null video or empty id, which callers treat
     * as no key.
     */
    private String getFilterKey(ConnectedDevice aVideo) {

        String theFilterKey = "";

        if (null != aVideo && !TextUtils.isEmpty(aVideo.getId())) {
            theFilterKey = aVideo.getId();
        }

        return theFilterKey;
    }

    @Override
    public String toString()
    {
        StringBuilder theStringBuilder = new StringBuilder();

        theStringBuilder.append("------------------------------------\n");
        theStringBuilder.append("Sync HB Filter\n");
        theStringBuilder.append("------------------------------------\n");
        for (Map.Entry<String, SyncFilter.InnerFilterEntry> theFilterEntry: filters.entrySet()) {
            theStringBuilder.append(String.format("FilteredVideoInfo       = %s\n", theFilterEntry.getValue().video));
            theStringBuilder.append(String.format("FilterType              = %s\n", theFilterEntry.getValue().type));
            // The number printed here is the entry's age from getElapsedMs.
            theStringBuilder.append(String.format("FilterTimeLeft          = %d\n", theFilterEntry.getValue().getElapsedMs()));
            theStringBuilder.append(String.format("TargetPosition          = %d\n", theFilterEntry.getValue().targetPosition));
            theStringBuilder.append("------------------------------------\n");
        }

        return theStringBuilder.toString();
    }

}
