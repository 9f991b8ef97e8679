/*
 * Holds a named app event with its JSON data and maps both to and from the eventName and eventData
 * keys.
 */
package tv.belsario.sync.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom app event for the screen app: a name and the app's data.
 */
public class SyncMessageEvent extends SyncMessage {

    private String eventName;
    /**
     * Starts as an empty object, so an event without data still has one to read and write.
     */
    private JSONObject eventData = new JSONObject();

    public SyncMessageEvent() {
        super("EVENT");
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public JSONObject getEventData() {
        return eventData;
    }

    public void setEventData(JSONObject eventData) {
        this.eventData = eventData;
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.putOpt("eventName", eventName);
        json.putOpt("eventData", eventData);
    }

    @Override
    protected void readFields(JSONObject json) {
        eventName = json.optString("eventName", null);
        JSONObject data = json.optJSONObject("eventData");
        // A missing key or a non-object value gives a new empty object, so a parsed event never
        // has null data.
        eventData = null != data ? data : new JSONObject();
    }
}
