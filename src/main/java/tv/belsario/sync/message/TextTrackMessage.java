/*
 * Sync message named TEXT_TRACK that carries one optional text track for the screen to show; it
 * fills the base class's writeFields and readFields hooks under the textTrack key.
 */
package tv.belsario.sync.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the text track the screen shows; none turns captions off.
 */
public class TextTrackMessage extends SyncMessage {

    private SyncTextTrack textTrack;

    public TextTrackMessage() {
        super("TEXT_TRACK");
    }

    public SyncTextTrack getTextTrack() {
        return textTrack;
    }

    public void setTextTrack(SyncTextTrack textTrack) {
        this.textTrack = textTrack;
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        // With no track the key is omitted, and readFields then sets null, the captions-off case.
        json.putOpt("textTrack", null != textTrack ? textTrack.toJson() : null);
    }

    @Override
    protected void readFields(JSONObject json) {
        textTrack = SyncTextTrack.fromJson(json.optJSONObject("textTrack"));
    }
}
