/*
 * Holds one text track, an id with an optional language code, and converts it to and from the JSON
 * that this package's sync messages carry.
 */
package tv.belsario.sync.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text track (subtitles, captions) of the video on the screen.
 */
public class SyncTextTrack {

    private final long trackId;
    private final String languageCode;

    public SyncTextTrack(long trackId, String languageCode) {
        this.trackId = trackId;
        this.languageCode = languageCode;
    }

    public long getTrackId() {
        return trackId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    JSONObject toJson() throws JSONException {
        // putOpt drops the languageCode key when the code is null, and fromJson reads a missing
        // key back as null.
        return new JSONObject().put("trackId", trackId).putOpt("languageCode", languageCode);
    }

    static SyncTextTrack fromJson(JSONObject json) {
        // A null object yields no track rather than an empty one; a missing trackId reads as 0.
        return null != json ? new SyncTextTrack(json.optLong("trackId"), json.optString("languageCode", null)) : null;
    }

    @Override
    public String toString() {
        return "SyncTextTrack{" + trackId + ", " + languageCode + "}";
    }
}
