/*
 * Registers this client with the device without credentials and keeps the auth cookie from the
 * reply. It sends only the default Content-Type header and the same actRegister body as pairing,
 * naming the client and setting WOL to no. A 200 reply is accepted only if it carries a Set-Cookie
 * header, which fills authCookie. A 401 with a parseable error body resolves to false, and other
 * failures go to fail.
 */
package tv.belsario.remote.command;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;

public class RegisterCommand extends JsonRpcCommand {

    private final String TAG = RegisterCommand.class.getSimpleName();

    // We do not want to have a cookie in the register
    @Override
    protected HashMap<String, String> getHeaders() {
        // Skipping getHeadersWithCookie means a command with no authCookie yet is not cancelled
        // before sending.
        return getDefaultHeaders();
    }

    @Override
    protected JSONObject createRequestBody() {
        try {
            JSONObject message = super.createRequestBody();
            if (cancelled)
                return message;
            JSONObject client = new JSONObject();
            client.put(CLIENT_ID_KEY, CLIENT_ID_VALUE);
            client.put(NICKNAME_KEY, NICKNAME_VALUE);
            client.put(LEVEL_KEY, "private");
            JSONObject wol = new JSONObject();
            wol.put(FUNCTION_KEY, "WOL");
            wol.put(VALUE_KEY, "no");
            JSONArray wolArray = new JSONArray();
            wolArray.put(0, wol);
            JSONArray registerParams = new JSONArray();
            registerParams.put(0, client);
            // Params are [client, [wol]], matching the pairing body.
            registerParams.put(1, wolArray);
            message = addRpcFields(message, METHOD_ACT_REGISTER, registerParams);
            return message;
        } catch (JSONException e) {
            Logger.w(TAG, "JSONException = " + e.toString());
            fail(e);
            return null;
        }
    }

    @Override
    public void onSuccess2(int statusCode, Header[] headers, byte[] response) {
        // Parent should do basic verification
        super.onSuccess2(statusCode, headers, response);
        if (cancelled)
            return;
        if (null == headers)
            return;
        // Looking for the auth cookie
        for (Header header : headers) {
            Logger.v(TAG, "header name=" + header.getName() + " value=" + header.getValue());
            // Only the first Set-Cookie header is read; its auth piece replaces authCookie.
            if (header.getName().equalsIgnoreCase("Set-Cookie")) {
                authCookie = parseAuthCookie(header.getValue());
                Logger.v(TAG, "onSuccess: found AuthCookie");
                // We found it, we are done
                callback.onSuccess(true);
                return;
            }
        }
        // Unlike pairing, a success reply without Set-Cookie is an error here rather than a false
        // result.
        fail(new Exception("No auth cookie in register reply"));
    }

    @Override
    public void onFailure2(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        super.onFailure2(statusCode, headers, response, throwable);
        if (cancelled)
            return;
        // 401 is actually the code for new devices!
        if (statusCode == 401 && null != errorBody) {
            try {
                // The error body must contain id and an error array; a missing key or malformed
                // JSON goes to fail.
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
                if (401 != actualError) {
                    Logger.v(TAG, "Didn't find error code 401 but got error=" + actualError);
                    String exceptionString = "Unkown Error Code " + actualError;
                    fail(new Exception(exceptionString));
                } else {
                    Logger.v(TAG, "Found error code 401!");
                }
                // The 401 reply resolves to false once its id and error list have been read.
                callback.onSuccess(false);
            } catch (JSONException e) {
                fail(e);
            }
        } else {
            // Other statuses, or a 401 with no body, fail with the status in the message and the
            // original throwable as the cause.
            fail(new Exception("Register failed with status " + statusCode, throwable));
        }
    }
}
