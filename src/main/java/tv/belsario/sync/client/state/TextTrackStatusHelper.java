/*
 * Converts the caption status carried by sync messages into a VideoTrackSelection, using the
 * current track as the selected one and copying every available track into the list. A null status
 * gives an empty selection and logs a warning. A status with no current track leaves the selected
 * track unset.
 */
package tv.belsario.sync.client.state;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.sync.message.SyncTextTrack;
import tv.belsario.sync.message.SyncTextTrackStatus;
import tv.belsario.tracks.VideoTrackSelection;
import tv.belsario.utils.Logger;

class TextTrackStatusHelper {

    private static final String LOG_TAG = "SyncTextTrackStatusHelper";

    static VideoTrackSelection toVideoTrackStatus(SyncTextTrackStatus aTextTrackStatus) {

        VideoTrackSelection theVideoTrackStatus = new VideoTrackSelection();

        if (null == aTextTrackStatus) {
            Logger.w(LOG_TAG, "Warning: Trying to create VideoTrackStatus with a null SyncTextTrackStatus!");
            return theVideoTrackStatus;
        }

        if (null != aTextTrackStatus.getCurrentTextTrack()) {
            theVideoTrackStatus.setSelectedTrack(toVideoTrackInfo(aTextTrackStatus.getCurrentTextTrack()));
        }

        List<VideoTrackInfo> theVideoTracks = new ArrayList<>();
        // Tracks keep the order in which getAvailableTracks returns them.
        for (SyncTextTrack theSyncTextTrack : aTextTrackStatus.getAvailableTracks()) {
            theVideoTracks.add(toVideoTrackInfo(theSyncTextTrack));
        }

        theVideoTrackStatus.setAvailableTracks(theVideoTracks);

        return theVideoTrackStatus;
    }

    /**
     * Only the track id and language code carry over, and the builder's second argument is always
     * 0 here.
     */
    private static VideoTrackInfo toVideoTrackInfo(SyncTextTrack aSyncTextTrack) {
        return new VideoTrackInfo.Builder(aSyncTextTrack.getTrackId(), 0)
                .setLanguage(aSyncTextTrack.getLanguageCode())
                .build();
    }

}
