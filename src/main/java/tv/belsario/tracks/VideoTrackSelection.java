/*
 * A mutable holder for the chosen video track and the list of tracks on offer. Both setters store
 * the given references directly, with no copying or synchronization.
 */
package tv.belsario.tracks;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.belsario.api.VideoTrackInfo;

public class VideoTrackSelection {

    private VideoTrackInfo selectedTrack;
    /**
     * Starting with an empty list lets toString report a size before any setter runs.
     */
    private List<VideoTrackInfo> availableTracks = new ArrayList<>();

    public void setSelectedTrack(VideoTrackInfo track) {
        selectedTrack = track;
    }

    @Nullable
    public VideoTrackInfo getSelectedTrack() {
        return selectedTrack;
    }

    public void setAvailableTracks(List<VideoTrackInfo> tracks) {
        availableTracks = tracks;
    }

    public List<VideoTrackInfo> getAvailableTracks() {
        return availableTracks;
    }

    @Override
    public String toString() {
        // With no track selected, the line reads Id=-1 and Lang=none.
        return String.format(Locale.US, "Available=%d Id=%d Lang=%s", availableTracks.size(), null != selectedTrack ? selectedTrack.getId() : -1L, null != selectedTrack ? selectedTrack.getLanguage() : "none");
    }
}
