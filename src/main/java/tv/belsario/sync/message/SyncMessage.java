package tv.belsario.sync.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of the sync protocol between the phone and the screen app. On the channel every
 * message is a JSON object: "name" tells the kind of message (HELLO, OLLEH, START, PLAY, PAUSE,
 * SEEK, STOP, EXIT, LAUNCH_APPLET, EVENT, TEXT_TRACK, VIDEO_STATUS), "type" its variant where it
 * has one (a hello's "req" or "rsp"), and the other keys its fields.
 */
public abstract class SyncMessage {

    /**
     * Fixed by each subclass constructor. fromJson switches on it, so a new kind of message also
     * needs a case there.
     */
    private final String name;
    private String type;

    protected SyncMessage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The playback status the message reports; empty for messages that report none.
     */
    public String getStatus() {
        // Empty rather than null, so callers can compare it without a null check.
        return "";
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            // A null type leaves the key out, and fromJson reads a missing type back as null.
            if (null != type) {
                json.put("type", type);
            }
            writeFields(json);
        } catch (JSONException e) {
            // Rethrown unchecked, so callers of toJson and toString need not handle JSONException.
            throw new IllegalStateException("Cannot write " + name + " message", e);
        }
        return json;
    }

    /**
     * The message of the JSON object, or null for an unknown kind of message.
     */
    public static SyncMessage fromJson(JSONObject json) {
        SyncMessage message;
        // A missing name reads as "" and falls to the default, so callers must expect null.
        switch (json.optString("name")) {
            case "HELLO": message = new HelloMessage(); break;
            case "OLLEH": message = new OllehMessage(); break;
            case "VIDEO_STATUS": message = new VideoStatusMessage(); break;
            // START and SEEK take their position in the constructor because the field is final. A
            // missing value gives 0, and a missing appletId gives "".
            case "START": message = new StartMessage(json.optLong("position")); break;
            case "PLAY": message = new PlayMessage(); break;
            case "PAUSE": message = new PauseMessage(); break;
            case "SEEK": message = new SeekMessage(json.optLong("position")); break;
            case "STOP": message = new StopMessage(); break;
            case "EXIT": message = new ExitMessage(); break;
            case "LAUNCH_APPLET": message = new LaunchAppletMessage(json.optString("appletId")); break;
            case "EVENT": message = new SyncMessageEvent(); break;
            case "TEXT_TRACK": message = new TextTrackMessage(); break;
            default: return null;
        }
        // Set directly for every kind, before the kind's own fields are read.
        message.type = json.optString("type", null);
        message.readFields(json);
        return message;
    }

    /**
     * Writes the fields of the message kind.
     */
    protected void writeFields(JSONObject json) throws JSONException {
    }

    /**
     * Reads the fields of the message kind; missing keys keep their defaults.
     */
    protected void readFields(JSONObject json) {
    }

    @Override
    public String toString() {
        return name + " " + toJson();
    }
}
