/*
 * Launches an app on a SmartCast device by sending an HTTP PUT with a JSON body to the device's
 * /app/launch endpoint. It authenticates with the auth code stored for the device. action first
 * checks the arguments, then looks up the auth code by device id. It builds the headers and a
 * VALUE object whose NAME_SPACE, APP_ID and MESSAGE come from the device config, then sends the
 * request asynchronously. The callback gets true only for a 200 JSON-object reply that
 * LaunchResponseParser accepts. Any other successful reply gives false, and failed requests give
 * COMMAND_FAILED.
 */
package tv.belsario.smartcast.commands;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.core.adapters.protocols.smartcast.LaunchResponseParser;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncJSONHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SmartCastLaunchCommand extends SmartCastCommand<Boolean> {
    /**
     * Optional query string appended after "?" when not empty, with no encoding. For example,
     * "a=1" produces the base URL followed by "/app/launch?a=1". It must be set before the command
     * executes.
     */
    public String extraQuery = "";
    /**
     * Decides whether a missing stored auth code stops the launch or is replaced by a fixed token.
     */
    private Boolean requireAuth = true;

    public SmartCastLaunchCommand(ScreenDeviceConfig deviceSpecs, DeviceContext context, String packageName, Boolean requireAuth) {
        super(deviceSpecs, context, packageName);
        this.requireAuth = requireAuth;
    }

    @Override
    protected void action(final ICommandCallback<Boolean> commandCallback) {
        // Invalid arguments fail with BAD_ARGS before any storage lookup or network call.
        if (hasInvalidArgs()) {
            commandCallback.onFailure(BelsarioError.newError("BAD_ARGS", "Smartcast arguments are invalid."));
            return;
        }

        // Get AUTH code
        String authCode = null;
        // The stored code is looked up only when both the context and its device id are present.
        // Otherwise the code counts as missing.
        if (null != deviceContext && deviceContext.deviceId != null) {
            authCode = PreferenceStorage.getSmartcastAuth(deviceContext.deviceId);
        }

        // A missing code either ends the command with GENERIC_ERROR or, when auth is not required,
        // is replaced by the literal token below.
        if (authCode == null) {
            if (requireAuth) {
                commandCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", "No auth code"));
                return;
            } else {
                // Auth is optional here; fall back to a fixed value
                authCode = "e3689a4fb";
            }
        }

        // Request headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "*/*");
        headers.put("AUTH", authCode);

        // An empty mDialName gives namespace 4. When mDialName is set it must be a decimal
        // integer, because Integer.parseInt throws NumberFormatException here, outside the JSON
        // try block, before any request is sent.
        int nameSpace = TextUtils.isEmpty(deviceConfig.mDialName) ? 4 : Integer.parseInt(deviceConfig.mDialName);
        // An empty app store id falls back to the string "15".
        String appId = TextUtils.isEmpty(deviceConfig.mAppStoreId) ? "15" : deviceConfig.mAppStoreId;
        // The MESSAGE field carries the config's package name unchanged.
        String launchMsg = deviceConfig.mPackageName;

        String url = getBaseUrl() + "/app/launch";

        if(!TextUtils.isEmpty(extraQuery)){
            url += "?" + extraQuery;
        }

        JSONObject json;
        // With both config fields empty, the body is
        // {"VALUE":{"NAME_SPACE":4,"APP_ID":"15","MESSAGE":<package name>}}. NAME_SPACE is sent as
        // a number and APP_ID as a string.
        try {
            JSONObject innerDict = new JSONObject();
            innerDict.put("NAME_SPACE", nameSpace);
            innerDict.put("APP_ID", appId);
            innerDict.put("MESSAGE", launchMsg);
            json = new JSONObject();
            json.put("VALUE", innerDict);
        } catch (JSONException e) {
            // A failure while building the JSON ends the command before any request is sent.
            commandCallback.onFailure(BelsarioError.newError("JSON_ERROR", "Smartcast error creating JSON params."));
            return;
        }

        Logger.v(LOG_TAG, "App launch URL = " + url);
        Logger.v(LOG_TAG, "App launch JSON = " + json.toString());
        AsyncHttp.getInstance().putJSON(url, headers, json, new AsyncJSONHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                Logger.v(SmartCastLaunchCommand.this.LOG_TAG, "App launch success with JSON = " + json.toString());
                // Both a 200 status and the parser's approval of the body are needed. A 200 reply
                // that the parser rejects is reported as false, not as an error.
                if (statusCode == 200 && new LaunchResponseParser().isSuccess(json)) {
                    commandCallback.onSuccess(true);
                } else {
                    commandCallback.onSuccess(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // An array or plain-text reply means "not launched" (false), not an error.
                commandCallback.onSuccess(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                commandCallback.onSuccess(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                // All three failure overloads map to COMMAND_FAILED, using the Throwable's message
                // when one is present.
                String errorMessage = null != error ? error.getLocalizedMessage() : "SmartCast app launch error";
                commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED", errorMessage));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray errorResponse) {
                String errorMessage = null != error ? error.getLocalizedMessage() : "SmartCast app launch error";
                commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED", errorMessage));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                String errorMessage = null != error ? error.getLocalizedMessage() : "SmartCast app launch error";
                commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED", errorMessage));
            }
        }, true);
    }
}
