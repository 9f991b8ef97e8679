/*
 * Drives pairing and app launches against a SmartCast TV. requestPairing first asks whether the
 * saved token still works; if it does not, startPairing PUTs /pairing/start and keeps the pairing
 * request token and challenge type from the answer, and sendPairingPin sends them back with the
 * PIN to /pairing/pair. Those two fields are state shared between the calls, so the PIN must go
 * through the same launcher instance that started pairing. A successful pair stores the TV's auth
 * token under the device's deviceId in PreferenceStorage. The inner PairingCommand does both PUTs
 * and hands the TV's JSON answer back to the caller's callback.
 */
package tv.belsario.devices.control.launcher.vizio;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.core.adapters.protocols.smartcast.LaunchResponseParser;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.smartcast.commands.SmartCastCommand;
import tv.belsario.smartcast.commands.SmartCastLaunchCommand;
import tv.belsario.smartcast.commands.SmartCastPairingStatusCommand;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncJSONHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Pairs with a Vizio SmartCast TV and launches the app on it. Pairing: the TV shows a PIN when
 * asked (/pairing/start) and answers the PIN (/pairing/pair) with an auth token, kept per device
 * for the launches (/app/launch with the AUTH header).
 */
public class VizioCastLauncher {

    private static final String TAG = VizioCastLauncher.class.getSimpleName();

    /**
     * Both pairing requests send this same id; the TV ties the pairing started by /pairing/start
     * to the later /pairing/pair through it.
     */
    private static final String DEVICE_ID = "belsario-remote";
    private static final String DEVICE_NAME = "Belsario Remote";
    /**
     * Given to setRetries on the status check and on the launch command only; the pairing PUTs are
     * not retried here.
     */
    private static final int RETRIES = 2;

    private final ScreenDeviceConfig deviceConfig;
    private final DeviceContext deviceContext;
    /**
     * The pairing the TV opened for the PIN it shows
     */
    private int pairingRequestToken;
    /**
     * Starts at 1 and is replaced by the CHALLENGE_TYPE the TV returns from /pairing/start (again
     * 1 if the TV sends none); it is echoed back unchanged in /pairing/pair.
     */
    private int challengeType = 1;

    public VizioCastLauncher(ScreenDeviceConfig deviceConfig, DeviceContext deviceContext) {
        this.deviceConfig = deviceConfig;
        this.deviceContext = deviceContext;
    }

    /**
     * True when the TV still accepts the saved token; otherwise has the TV show a PIN and reports
     * false.
     */
    public void requestPairing(final ICommandCallback<Boolean> callback) {
        // The status command gets the package name, which is null when the launcher has no config.
        new SmartCastPairingStatusCommand(deviceConfig, deviceContext, packageName())
                .setRetries(RETRIES)
                .execute(new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean paired) {
                        if (paired) {
                            callback.onSuccess(true);
                        } else {
                            // A token the TV no longer accepts, or none at all, leads straight to
                            // startPairing. On success that reports false, so the caller knows a
                            // PIN is now on screen and must call sendPairingPin.
                            startPairing(callback);
                        }
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        // A failed status check is passed on as is, and pairing is not started.
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * True when the TV accepts the PIN (its token is saved), false when it refuses it.
     */
    public void sendPairingPin(String pin, final ICommandCallback<Boolean> callback) {
        final JSONObject body = new JSONObject();
        try {
            body.put("DEVICE_ID", DEVICE_ID);
            body.put("CHALLENGE_TYPE", challengeType);
            body.put("RESPONSE_VALUE", pin);
            // These are the values startPairing stored; if it never ran, they are still 0 and 1.
            body.put("PAIRING_REQ_TOKEN", pairingRequestToken);
        } catch (JSONException e) {
            callback.onFailure(BelsarioError.newError("JSON_ERROR", e.getLocalizedMessage()));
            return;
        }
        new PairingCommand("/pairing/pair", body).execute(new ICommandCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject item = response.optJSONObject("ITEM");
                // A missing ITEM gives an empty token, which counts as a refusal below.
                String token = null == item ? "" : item.optString("AUTH_TOKEN");
                // Both conditions are needed: for example, an answer the parser judges successful
                // but whose ITEM has no AUTH_TOKEN still reports false and stores nothing.
                if (new LaunchResponseParser().isSuccess(response) && !token.isEmpty()) {
                    PreferenceStorage.putSmartcastAuth(deviceContext.deviceId, token);
                    callback.onSuccess(true);
                } else {
                    Logger.v(TAG, "PIN refused: " + response);
                    // A refused PIN is reported as success with false rather than as a failure, so
                    // the caller can ask the user for the PIN again; only request errors reach
                    // onFailure.
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Launches the app; the launch params travel in the launch URL's query. Without a saved token
     * the launch fails when pairing is required, else it goes with a default token.
     */
    public void launchApp(HashMap<String, String> launchParams, boolean requiresPairing,
                          ICommandCallback<Boolean> callback) {
        SmartCastLaunchCommand command = new SmartCastLaunchCommand(deviceConfig, deviceContext,
                packageName(), requiresPairing);
        // The params are set as the command's extra query before it runs, so they travel with
        // every retry.
        command.extraQuery = query(launchParams);
        command.setRetries(RETRIES).execute(callback);
    }

    private void startPairing(final ICommandCallback<Boolean> callback) {
        final JSONObject body = new JSONObject();
        try {
            body.put("DEVICE_ID", DEVICE_ID);
            body.put("DEVICE_NAME", DEVICE_NAME);
        } catch (JSONException e) {
            callback.onFailure(BelsarioError.newError("JSON_ERROR", e.getLocalizedMessage()));
            return;
        }
        new PairingCommand("/pairing/start", body).execute(new ICommandCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject item = response.optJSONObject("ITEM");
                // Both the success status and an ITEM object are needed before the token is read;
                // otherwise the start counts as a failure, not as a pending PIN.
                if (!new LaunchResponseParser().isSuccess(response) || null == item) {
                    callback.onFailure(BelsarioError.newError("COMMAND_FAILED", "Pairing not started: " + response));
                    return;
                }
                // optInt yields 0 when PAIRING_REQ_TOKEN is absent.
                pairingRequestToken = item.optInt("PAIRING_REQ_TOKEN");
                challengeType = item.optInt("CHALLENGE_TYPE", 1);
                // The TV shows the PIN now: pairing is still to be confirmed
                callback.onSuccess(false);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    private String packageName() {
        // A null config gives a null package name, and the commands receive it as is.
        return null == deviceConfig ? null : deviceConfig.mPackageName;
    }

    /**
     * Each key and value is URL-encoded as UTF-8 and the pairs are joined with '&', in the map's
     * iteration order. For example, {a=1, b=x y} becomes "a=1&b=x+y". Null params give an empty
     * string, and a null value is sent as the text "null" by way of String.valueOf.
     */
    private static String query(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (null != params) {
            try {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (query.length() > 0) {
                        query.append('&');
                    }
                    query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                Logger.w(TAG, "Launch params not encoded: " + e);
                // On an encoding error the whole query is dropped, not just the pair that failed.
                return "";
            }
        }
        return query.toString();
    }

    /**
     * PUTs a pairing request and hands over the TV's JSON answer.
     */
    private class PairingCommand extends SmartCastCommand<JSONObject> {

        private final String path;
        private final JSONObject body;

        /**
         * Built from the launcher's own config, context and package name, so the base URL and
         * argument check match those of the status and launch commands.
         */
        PairingCommand(String path, JSONObject body) {
            super(VizioCastLauncher.this.deviceConfig, VizioCastLauncher.this.deviceContext,
                    VizioCastLauncher.this.packageName());
            this.path = path;
            this.body = body;
        }

        @Override
        protected void action(final ICommandCallback<JSONObject> commandCallback) {
            if (hasInvalidArgs()) {
                commandCallback.onFailure(BelsarioError.newError("BAD_ARGS", "Smartcast arguments are invalid."));
                return;
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "*/*");
            // The request is a PUT to the TV's base URL plus the pairing path, carrying the JSON
            // body built by the caller.
            AsyncHttp.getInstance().putJSON(getBaseUrl() + path, headers, body, new AsyncJSONHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Only a JSON object answer is handed on; array or plain-text answers fail
                    // below as "Unexpected answer".
                    commandCallback.onSuccess(response);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED", "Unexpected answer"));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED", "Unexpected answer"));
                }

                // Routing the error body to onSuccess lets sendPairingPin and startPairing judge
                // it with LaunchResponseParser, just like a normal answer.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                    // The TV refuses a wrong PIN with an error status and its JSON answer
                    commandCallback.onSuccess(errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray errorResponse) {
                    // Error answers that are not a JSON object fail with the exception's message,
                    // or a fixed text when there is no exception.
                    commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED",
                            null != error ? error.getLocalizedMessage() : "SmartCast pairing error"));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED",
                            null != error ? error.getLocalizedMessage() : "SmartCast pairing error"));
                }
            }, true);
        }
    }
}
