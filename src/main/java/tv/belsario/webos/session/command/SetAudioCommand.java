/*
 * Sends one SSAP audio request whose uri ends with the given method and whose payload is the
 * single key/value pair. Any answer that the base class accepts completes it with TRUE.
 */
package tv.belsario.webos.session.command;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;

/**
 * Sets the TV's sound: ssap://audio/setVolume with "volume" (0 to 100) or ssap://audio/setMute
 * with "mute".
 */
public class SetAudioCommand extends SsapRequestCommand<Boolean> {

    private final String key;
    private final Object value;

    public SetAudioCommand(String method, String key, Object value, ICommandCallback<Boolean> callback) {
        super("ssap://audio/" + method, callback);
        this.key = key;
        this.value = value;
    }

    @Override
    protected JSONObject payload() throws JSONException {
        return new JSONObject().put(key, value);
    }

    @Override
    protected Boolean resultOf(JSONObject payload) {
        // This is reached only after checkResponse has seen returnValue true, so TRUE carries
        // nothing beyond success.
        return Boolean.TRUE;
    }
}
