/*
 * Asks the device for its playing-content info and reports through the callback whether that info
 * looks like a web app. The base class supplies the transaction id and checks the reply. Here
 * createRequestBody adds the RPC fields, and onSuccess2 inspects the first result entry. Each step
 * returns early once a parent step has cancelled the command.
 */
package tv.belsario.remote.command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;

public class CheckWebAppRunningCommand extends JsonRpcCommand {

    private final String TAG = CheckWebAppRunningCommand.class.getSimpleName();

    protected JSONObject createRequestBody() {
        JSONObject message = super.createRequestBody();
        if (cancelled)
            return message;
        // A null params argument becomes an empty array, so the body looks like
        // {"id":4,"method":"getPlayingContentInfo","params":[],"version":"1.0"}.
        message = addRpcFields(message, METHOD_GET_PLAYING_CONTENT_INFO, null);
        return message;
    }

    public void onSuccess2(int statusCode, Header[] headers, byte[] response) {
        // Parent should do basic verification
        super.onSuccess2(statusCode, headers, response);
        if (cancelled)
            return;
        try {
            if (responseJson.has("result")) {
                // If only some web app is running, return true
                JSONArray info = responseJson.getJSONArray("result");
                // An empty result array throws JSONException here, which ends in fail rather than
                // in a false result.
                JSONObject contentInfo = info.getJSONObject(0);
                if (contentInfo.has("source") && contentInfo.has("uri")) {
                    String source = contentInfo.getString("source");
                    String uri = contentInfo.getString("uri");
                    // Both fields must be exactly "unknown"; any other source or uri, or either
                    // key missing, falls through to false.
                    if (source.equals("unknown") && uri.equals("unknown")) {
                        Logger.v(TAG, "onSuccess: some web app is running!");
                        callback.onSuccess(true);
                        return;
                    }
                }
            }
            Logger.v(TAG, "onSuccess: NO web app is running!");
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
        // The parent only logs and stores the error body, so this call is what reports a transport
        // failure to the callback.
        fail(throwable);
    }
}
