/*
 * Sends the webOS hello message and hands the whole reply object to the callback once the reply
 * looks like a hello answer.
 */
package tv.belsario.webos.session.command;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.command.socket.Command2;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * The command is used to get the deviceOSVersion of the current device
 */
public class HelloCommand extends WebOsCommand<JSONObject> {

    public HelloCommand(ICommandCallback<JSONObject> callback) {
        super(callback);
    }

    @Override
    public JSONObject buildRequest() {
        // The base request comes from WebOsCommand and only the type is added. A JSON error is
        // just logged, so the request is still returned.
        JSONObject request = super.buildRequest();
        try {
            request.put("type", "hello");
        } catch (JSONException e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }
        Logger.v(TAG, "LG Hello request = " + request);
        return request;
    }

    @Override
    public Command2.CommandResult handleResponse(JSONObject response) {

        Command2.CommandResult handled = super.checkResponse(true, false, response);

        if (handled == Command2.CommandResult.IGNORE) {
            return handled;
        }

        if (handled == Command2.CommandResult.FAILURE) {

            // optString gives an empty string when the reply has no error field.
            String error = response.optString("error");

            Logger.v(TAG, "Got unknown error during get device info");
            fail(BelsarioError.newError("WEB_SOCKET_ERROR", error));
            return Command2.CommandResult.FAILURE;
        }

        String type = getType(response);
        String deviceOSVersion = getDeviceOsVersion(response);

        // A reply counts only when its type is "hello" and payload.deviceOSVersion is non-empty. A
        // hello reply without a version falls through to IGNORE.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(deviceOSVersion) && type.equalsIgnoreCase("hello")) {
            complete(true, response);
            return Command2.CommandResult.SUCCESS;
        }

        Logger.w(TAG, "Unexpected case for response=" + response);
        // Neither complete nor fail runs here, so the callback is not called for this reply.
        return Command2.CommandResult.IGNORE;
    }

    private String getType(JSONObject response) {
        return response.optString("type");
    }

    private String getDeviceOsVersion(JSONObject response) {
        JSONObject payload = response.optJSONObject("payload");
        if (null != payload) {
            return payload.optString("deviceOSVersion");
        } else {
            return "";
        }
    }

}
