package tv.belsario.webos.session.command;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.command.socket.Command2;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Asks the TV which app is in the foreground; the result is its app id, or "NONE".
 */
public class IsRunningCommand extends WebOsCommand<String> {

    public IsRunningCommand(ICommandCallback<String> callback) {
        super(callback);
    }

    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();
        try {
            request.put("type", "request");
            request.put("uri", "ssap://com.webos.applicationManager/getForegroundAppInfo");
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
            String appId = response.optJSONObject("payload").optString("appId");
            Logger.v(TAG, "Foreground app = " + appId);
            complete(true, appId.isEmpty() ? "NONE" : appId);
        }
        return result;
    }
}
