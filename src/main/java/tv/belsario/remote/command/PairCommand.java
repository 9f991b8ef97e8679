/*
 * Registers this client with the device using a pairing code and keeps the auth cookie the device
 * returns. Unlike the base, it authenticates with HTTP Basic credentials built from the code and
 * sends no cookie. It then posts an actRegister call that names the client and sets WOL to no. A
 * 200 reply with a Set-Cookie header gives true and stores the cookie in authCookie for later
 * commands. A 401 whose body carries error code 401 gives false, and other outcomes go to fail.
 */
package tv.belsario.remote.command;

import android.util.Base64;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;

public class PairCommand extends JsonRpcCommand {

    private final String TAG = PairCommand.class.getSimpleName();

    /**
     * Used only as the password part of the Basic credentials.
     */
    private String pairingCode;

    public PairCommand(String pairingCode) {
        this.pairingCode = pairingCode;
    }

    protected HashMap<String, String> getHeaders() {
        // the username part is left empty
        String userAndPass = ":" + pairingCode;
        // NO_WRAP keeps the encoded value on one line, as a header value needs; with a code of
        // 1234 the encoded input is :1234.
        String userAndPassBase64 = Base64.encodeToString(userAndPass.getBytes(), Base64.NO_WRAP);
        String authHeader = "Basic " + userAndPassBase64;
        Logger.v(TAG, "Pairing authHeader created");
        HashMap<String, String> hashMap = new HashMap<>();
        // Only Authorization is sent, with no Content-Type entry and no cookie check, so a null
        // authCookie does not cancel pairing.
        hashMap.put("Authorization", authHeader);
        return hashMap;
    }

    protected JSONObject createRequestBody() {
        try {
            JSONObject message = super.createRequestBody();
            if (cancelled)
                return message;
            JSONObject client = new JSONObject();
            client.put(CLIENT_ID_KEY, CLIENT_ID_VALUE);
            client.put(NICKNAME_KEY, NICKNAME_VALUE);
            client.put(LEVEL_KEY, "private");
            JSONArray wolArray = new JSONArray();
            JSONObject wol = new JSONObject();
            wol.put(FUNCTION_KEY, "WOL");
            wol.put(VALUE_KEY, "no");
            wolArray.put(0, wol);
            JSONArray registerParams = new JSONArray();
            registerParams.put(0, client);
            // Params are [client, [wol]]: the client description first, then a one-element array
            // holding the WOL function setting.
            registerParams.put(1, wolArray);
            message = addRpcFields(message, METHOD_ACT_REGISTER, registerParams);
            return message;
        } catch (JSONException e) {
            Logger.w(TAG, "JSONException = " + e.toString());
            fail(e);
            return null;
        }
    }

    public void onSuccess2(int statusCode, Header[] headers, byte[] response) {
        Logger.v(TAG, "Got success response");
        // Parent should do basic verification
        super.onSuccess2(statusCode, headers, response);
        if (cancelled)
            return;
        if (null == headers)
            return;
        // Looking for the auth cookie
        for (Header header : headers) {
            Logger.v(TAG, "header name=" + header.getName() + " value=" + header.getValue());
            if (header.getName().equalsIgnoreCase("Set-Cookie")) {
                // Only the first Set-Cookie header is examined; any later ones are ignored.
                authCookie = parseAuthCookie(header.getValue());
                Logger.v(TAG, "onSuccess: found AuthCookie");
                // We found it, we are done
                callback.onSuccess(true);
                return;
            }
        }
        // We should have found a cookie!
        callback.onSuccess(false);
    }

    public void onFailure2(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        super.onFailure2(statusCode, headers, response, throwable);
        if (cancelled)
            return;
        // 401 is actually the code for new devices!
        if (statusCode == 401 && null != errorBody) {
            try {
                // The body is expected to echo the transaction id and to hold an error array whose
                // first entry is the device's code; a missing key raises JSONException and ends in
                // fail.
                JSONObject error = new JSONObject(errorBody);
                Logger.v(TAG, "Error =" + errorBody);
                if (transactionId != error.getInt("id")) {
                    Logger.v(TAG, "Not our transaction ID!");
                    fail(new Exception("Wrong ID"));
                } else {
                    Logger.v(TAG, "Found my transaction ID!");
                }
                JSONArray errorList = error.getJSONArray("error");
                int actualError = errorList.getInt(0);
                // Only an inner code of 401 is treated as the expected answer, and it is reported
                // as false rather than as an error.
                if (401 != actualError) {
                    Logger.v(TAG, "Didn't find error code 401 but got error=" + actualError);
                    String exceptionString = "Unkown Error Code " + actualError;
                    fail(new Exception(exceptionString));
                } else {
                    Logger.v(TAG, "Found error code 401!");
                    callback.onSuccess(false);
                }
            } catch (JSONException e) {
                fail(e);
            }
        } else {
            // Any other status, or a 401 without a body, fails with the status in the message and
            // the original throwable as the cause.
            fail(new Exception("Pairing failed with status " + statusCode, throwable));
        }
    }
}
