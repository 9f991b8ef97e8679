/*
 * Asks the device to make the app at appUri active and reports whether it accepted. The body
 * carries one parameter object holding the uri and an empty data string. Once the parent has
 * checked status and id, onSuccess2 maps one specific error code to false, a result to true and
 * anything else to false.
 */
package tv.belsario.remote.command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;

public class LaunchAppCommand extends JsonRpcCommand {

    private final String TAG = LaunchAppCommand.class.getSimpleName();

    protected JSONObject createRequestBody() {
        try {
            JSONObject message = super.createRequestBody();
            if (cancelled)
                return message;
            JSONObject valueJson = new JSONObject();
            // String.format turns a null appUri into the text null, so the request is still sent.
            valueJson.put(URI_KEY, String.format("%s", appUri));
            valueJson.put(DATA_KEY, "");
            JSONArray valueJsonArray = new JSONArray();
            valueJsonArray.put(0, valueJson);
            message = addRpcFields(message, METHOD_SET_ACTIVE_APP, valueJsonArray);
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
        try {
            // The error value must be an array for getJSONArray to succeed; otherwise
            // JSONException leads to fail. An error whose first entry is another code falls
            // through to the result check below, which then reports false.
            if (responseJson.has("error") && responseJson.getJSONArray("error").getInt(0) == 41401) {
                Logger.v(TAG, "onSuccess: Got failed to launch error (41401)");
                callback.onSuccess(false);
            } else {
                if (responseJson.has("result")) {
                    Logger.v(TAG, "onSuccess: app launch SUCCESS!");
                    callback.onSuccess(true);
                } else {
                    Logger.v(TAG, "onSuccess: unknown error!");
                    callback.onSuccess(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fail(e);
            return;
        }
    }

    public void onFailure2(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        super.onFailure2(statusCode, headers, response, throwable);
        if (cancelled)
            return;
        // Any transport-level failure is reported as an error, not as a false result.
        fail(throwable);
    }
}
