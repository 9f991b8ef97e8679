package tv.belsario.webos.session.command;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.command.socket.Command2;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Launches an app installed on the TV through its launcher, handing it the params.
 */
public class LaunchAppCommand extends WebOsCommand<Boolean> {

    private String appId;
    private HashMap<String, String> params;

    public LaunchAppCommand(String appId, HashMap<String, String> params,
                            ICommandCallback<Boolean> callback) {
        super(callback);
        this.appId = appId;
        this.params = params;
    }

    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();
        JSONObject payload = new JSONObject();
        try {
            request.put("type", "request");
            request.put("uri", "ssap://system.launcher/launch");
            payload.put("id", appId);
            if (null != params) {
                payload.put("params", new JSONObject(params));
            }
            request.put("payload", payload);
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
            Logger.v(TAG, "Launch of " + appId + " failed: " + response);
            fail(BelsarioError.newError("COMMAND_FAILED", errorOf(response)));
        } else if (result == Command2.CommandResult.SUCCESS) {
            complete(true, Boolean.TRUE);
        }
        return result;
    }
}
