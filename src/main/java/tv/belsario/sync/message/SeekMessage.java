package tv.belsario.sync.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves the video playing on the screen to a position in milliseconds.
 */
public class SeekMessage extends SyncMessage {

    private final long position;

    public SeekMessage(long position) {
        super("SEEK");
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        // put, not putOpt: the position is always written, 0 included.
        json.put("position", position);
    }
}
