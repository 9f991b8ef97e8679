/*
 * Holds the text tracks a video offers and the one currently shown, where a null current track
 * means captions off, and converts both to and from JSON by handing each track to SyncTextTrack.
 * The list is never null: it starts empty, is never replaced, and fromJson fills it only with
 * entries that parse as tracks.
 */
package tv.belsario.sync.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text tracks of the video on the screen, and the one showing (none: captions off).
 */
public class SyncTextTrackStatus {

    private SyncTextTrack currentTextTrack;
    /**
     * Starting empty lets areTracksAvailable and toJson run without a null check;
     * getAvailableTracks returns this list itself, so a caller's changes land here.
     */
    private List<SyncTextTrack> availableTracks = new ArrayList<>();

    public SyncTextTrack getCurrentTextTrack() {
        return currentTextTrack;
    }

    public void setCurrentTextTrack(SyncTextTrack currentTextTrack) {
        this.currentTextTrack = currentTextTrack;
    }

    public List<SyncTextTrack> getAvailableTracks() {
        return availableTracks;
    }

    public boolean areTracksAvailable() {
        return !availableTracks.isEmpty();
    }

    JSONObject toJson() throws JSONException {
        JSONArray tracks = new JSONArray();
        for (SyncTextTrack track : availableTracks) {
            tracks.put(track.toJson());
        }
        // putOpt leaves currentTextTrack out when no track is current, while availableTracks is
        // always written, as an empty array when there are none.
        return new JSONObject()
                .putOpt("currentTextTrack", null != currentTextTrack ? currentTextTrack.toJson() : null)
                .put("availableTracks", tracks);
    }

    static SyncTextTrackStatus fromJson(JSONObject json) {
        SyncTextTrackStatus status = new SyncTextTrackStatus();
        if (null != json) {
            status.currentTextTrack = SyncTextTrack.fromJson(json.optJSONObject("currentTextTrack"));
            JSONArray tracks = json.optJSONArray("availableTracks");
            // The null test in the loop condition makes a missing or non-array availableTracks
            // read as no tracks; an entry that is not an object gives null from optJSONObject and
            // is skipped below.
            for (int i = 0; null != tracks && i < tracks.length(); i++) {
                SyncTextTrack track = SyncTextTrack.fromJson(tracks.optJSONObject(i));
                if (null != track) {
                    status.availableTracks.add(track);
                }
            }
        }
        return status;
    }

    @Override
    public String toString() {
        return "SyncTextTrackStatus{current=" + currentTextTrack + ", available=" + availableTracks + "}";
    }
}
