/*
 * Queries the device's system information, pulls out its MAC address and reports success through
 * the boolean callback. createRequestBody sends one empty object as the only parameter, and the
 * parent's onSuccess2 checks the status and the id. This class then reads macAddr from the first
 * result entry into a field that getMacAddress returns afterwards.
 */
package tv.belsario.remote.command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;

public class GetSystemInfoCommand extends JsonRpcCommand {

    private final String TAG = GetSystemInfoCommand.class.getSimpleName();

    /**
     * Stays null until a reply with result[0].macAddr arrives; a later false or failed run leaves
     * any earlier value in place.
     */
    private String macAddress = null;

    protected JSONObject createRequestBody() {
        try {
            JSONObject message = super.createRequestBody();
            if (cancelled)
                return message;
            JSONObject settingsParams = new JSONObject();
            JSONArray params = new JSONArray();
            // Params are [{}], one empty settings object, rather than the empty array that
            // addRpcFields would supply for null.
            params.put(0, settingsParams);
            message = addRpcFields(message, METHOD_GET_SYSTEM_INFORMATION, params);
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
            // An error key takes priority, so a reply carrying both error and result reports
            // false.
            if (responseJson.has("error")) {
                Logger.v(TAG, "onSuccess: Got error");
                callback.onSuccess(false);
                return;
            } else if (responseJson.has("result")) {
                JSONArray resultArray = responseJson.getJSONArray("result");
                if (null != resultArray) {
                    // An empty result array throws here and goes to fail instead of to the false
                    // result below.
                    JSONObject result = resultArray.getJSONObject(0);
                    if (null != result && result.has("macAddr")) {
                        macAddress = result.getString("macAddr");
                        Logger.v(TAG, "onSuccess: getNetworkSettings SUCCESS!");
                        callback.onSuccess(true);
                        return;
                    }
                }
            }
            Logger.v(TAG, "onSuccess: unknown error!");
            callback.onSuccess(false);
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
        fail(throwable);
    }

    /**
     * Only meaningful after the callback has received true; before that it returns null.
     */
    public String getMacAddress() {
        return macAddress;
    }

}
