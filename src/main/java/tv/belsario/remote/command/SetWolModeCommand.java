/*
 * Sets the device's WOL mode to enabled and reports whether the device accepted. The body's single
 * parameter is {"enabled": true}. Once the parent has checked status and id, the presence of
 * error, then of result, decides the boolean.
 */
package tv.belsario.remote.command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;

public class SetWolModeCommand extends JsonRpcCommand {

    private final String TAG = SetWolModeCommand.class.getSimpleName();

    protected JSONObject createRequestBody() {
        try {
            JSONObject message = super.createRequestBody();
            if (cancelled)
                return message;
            JSONObject valueJson = new JSONObject();
            // The value is always true; this command has no way to turn the mode off.
            valueJson.put("enabled", true);
            JSONArray valueJsonArray = new JSONArray();
            valueJsonArray.put(0, valueJson);
            message = addRpcFields(message, METHOD_SET_WOL_MODE, valueJsonArray);
            return message;
        } catch (JSONException e) {
            Logger.w(TAG, "JSONException = " + e.toString());
            fail(e);
            return null;
        }
    }

    public void onSuccess2(int statusCode, Header[] headers, byte[] response) {
        // Parent should do basic verification
        super.onSuccess2(statusCode, headers, response);
        if (cancelled)
            return;
        // has never throws, so no JSONException handling is needed here; error wins when both keys
        // are present.
        if (responseJson.has("error")) {
            Logger.v(TAG, "onSuccess: Got error");
            callback.onSuccess(false);
        } else if (responseJson.has("result")) {
            callback.onSuccess(true);
        } else {
            Logger.v(TAG, "onSuccess: unknown error!");
            callback.onSuccess(false);
        }
    }

    public void onFailure2(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        super.onFailure2(statusCode, headers, response, throwable);
        if (cancelled)
            return;
        // Failures reach the callback as errors through fail, not as a false result.
        fail(throwable);
    }
}
