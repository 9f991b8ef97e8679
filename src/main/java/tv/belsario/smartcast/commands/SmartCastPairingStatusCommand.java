/*
 * Checks whether the device accepts the stored SmartCast auth code by sending a GET to the
 * device's /pairing/status endpoint. The check reuses the argument validation, base URL and
 * per-device auth lookup of the SmartCast commands. The callback gets true only when the device
 * answers 200 with a JSON object. It gets false when no code is stored, when the reply is an array
 * or text or carries another status, and for 403 failures. All other request failures become
 * COMMAND_FAILED errors.
 */
package tv.belsario.smartcast.commands;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncJSONHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SmartCastPairingStatusCommand extends SmartCastCommand<Boolean> {
    public SmartCastPairingStatusCommand(ScreenDeviceConfig deviceSpecs, DeviceContext context, String packageName) {
        super(deviceSpecs, context, packageName);
    }

    @Override
    protected void action(final ICommandCallback<Boolean> commandCallback) {
        // Bad arguments are the only case that fails before the auth lookup.
        if (hasInvalidArgs()) {
            commandCallback.onFailure(BelsarioError.newError("BAD_ARGS", "Smartcast arguments are invalid."));
            return;
        }

        String authCode = null;
        if (null != deviceContext && deviceContext.deviceId != null) {
            authCode = PreferenceStorage.getSmartcastAuth(deviceContext.deviceId);
        }

        // With no stored code the answer is false and no request is made. The launch command
        // treats the same case as an error.
        if (authCode == null) {
            commandCallback.onSuccess(false);
            return;
        }

        final String url = getBaseUrl() + "/pairing/status";
        Logger.v(LOG_TAG, "Pairing status URL = " + url);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "*/*");
        // The stored code is sent in the AUTH header, as in the launch request.
        headers.put("AUTH", authCode);

        AsyncHttp.getInstance().get(url, headers, new AsyncJSONHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                // The JSON body is not inspected; only the status code decides the result.
                if (statusCode == 200) {
                    commandCallback.onSuccess(true);
                } else {
                    commandCallback.onSuccess(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Array or plain-text replies count as unpaired rather than as errors.
                commandCallback.onSuccess(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                commandCallback.onSuccess(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                // A 403 is reported as an unpaired result (false). Every other failure status is
                // logged and turned into COMMAND_FAILED.
                if (statusCode == 403) {
                    commandCallback.onSuccess(false);
                } else {
                    Logger.v(SmartCastPairingStatusCommand.this.LOG_TAG, "Check pairing failure with statusCode = " + statusCode + " and JSONObject");
                    String errorMessage = null != error ? error.getLocalizedMessage() : "SmartCast pairing status error";
                    commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED", errorMessage));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray errorResponse) {
                // Same 403 rule as the JSON-object overload, for failures that carry an array
                // body.
                if (statusCode == 403) {
                    commandCallback.onSuccess(false);
                } else {
                    Logger.v(SmartCastPairingStatusCommand.this.LOG_TAG, "Check pairing failure with statusCode = " + statusCode + " and JSONArray");
                    String errorMessage = null != error ? error.getLocalizedMessage() : "SmartCast pairing status error";
                    commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED", errorMessage));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                // Same 403 rule again. This overload also logs the raw response text for other
                // statuses.
                if (statusCode == 403) {
                    commandCallback.onSuccess(false);
                } else {
                    Logger.v(SmartCastPairingStatusCommand.this.LOG_TAG, "Check pairing failure with statusCode = " + statusCode + " and responseString = " + responseString);
                    String errorMessage = null != error ? error.getLocalizedMessage() : "SmartCast pairing status error";
                    commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED", errorMessage));
                }
            }
        }, true);
    }
}
