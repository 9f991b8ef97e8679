package tv.belsario.webos.session.command;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.command.socket.Command2;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/**
 * Sets the TV's sound: ssap://audio/setVolume with "volume" (0 to 100) or ssap://audio/setMute
 * with "mute".
 */
public class SetAudioCommand extends WebOsCommand<Boolean> {

    private final String method;
    private final String key;
    private final Object value;

    public SetAudioCommand(String method, String key, Object value, ICommandCallback<Boolean> callback) {
        super(callback);
        this.method = method;
        this.key = key;
        this.value = value;
    }

    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();
        try {
            request.put("type", "request");
            request.put("uri", "ssap://audio/" + method);
            request.put("payload", new JSONObject().put(key, value));
            return request;
        } catch (JSONException e) {
            fail(BelsarioError.newError("COMMAND_FAILED", e.getLocalizedMessage()));
            return null;
        }
    }

    @Override
    public Command2.CommandResult handleResponse(JSONObject response) {
        Command2.CommandResult result = checkResponse(false, true, response);

        if (result == Command2.CommandResult.FAILURE) {
            fail(BelsarioError.newError("COMMAND_FAILED", errorOf(response)));
        } else if (result == Command2.CommandResult.SUCCESS) {
            complete(true, Boolean.TRUE);
        }
        return result;
    }
}
