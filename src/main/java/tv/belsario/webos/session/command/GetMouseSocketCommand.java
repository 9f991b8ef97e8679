package tv.belsario.webos.session.command;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.command.socket.Command2;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Asks the TV for its pointer input socket; the result is the socket's ws URL, which
 * MouseSocketController connects to for sending buttons.
 */
public class GetMouseSocketCommand extends WebOsCommand<String> {

    public GetMouseSocketCommand(ICommandCallback<String> callback) {
        super(callback);
    }

    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();
        try {
            request.put("type", "request");
            request.put("uri", "ssap://com.webos.service.networkinput/getPointerInputSocket");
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
            String socketPath = response.optJSONObject("payload").optString("socketPath");
            Logger.v(TAG, "Pointer input socket = " + socketPath);
            if (socketPath.isEmpty()) {
                fail(BelsarioError.newError("COMMAND_FAILED", "No socket path"));
                return Command2.CommandResult.FAILURE;
            }
            complete(true, socketPath);
        }
        return result;
    }
}
