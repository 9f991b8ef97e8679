/*
 * Turns a raw HTTP result into typed callbacks. The final byte-array onSuccess and onFailure
 * decode the body as text, try to read it as JSON through parse, and pass it to the overload that
 * matches the result. On success, a body that starts like JSON but fails to parse becomes a
 * failure carrying the text and the parse error. On failure, a body that does not parse is passed
 * on as text. Subclasses implement only the typed overloads.
 */
package tv.belsario.utils.Async;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Hands the response body over as a JSON object, a JSON array, or (when it is neither) as text.
 */
public abstract class AsyncJSONHttpResponseHandler extends AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, JSONObject response);

    public abstract void onSuccess(int statusCode, Header[] headers, JSONArray response);

    public abstract void onSuccess(int statusCode, Header[] headers, String response);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray errorResponse);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable error);

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body becomes "", so parse and the text overloads never see null; new String
        // decodes with the platform's default charset.
        String text = null == responseBody ? "" : new String(responseBody);
        Object json;
        try {
            json = parse(text);
        } catch (JSONException e) {
            onFailure(statusCode, headers, text, e);
            return;
        }
        if (json instanceof JSONObject) {
            onSuccess(statusCode, headers, (JSONObject) json);
        } else if (json instanceof JSONArray) {
            onSuccess(statusCode, headers, (JSONArray) json);
        } else {
            // Reached when the body does not start with { or [, e.g. "OK" or an empty body,
            // because parse returns null for those.
            onSuccess(statusCode, headers, text);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        String text = null == responseBody ? "" : new String(responseBody);
        Object json = null;
        try {
            json = parse(text);
        } catch (JSONException ignored) {
            // the body is handed over as text
        }
        if (json instanceof JSONObject) {
            onFailure(statusCode, headers, error, (JSONObject) json);
        } else if (json instanceof JSONArray) {
            onFailure(statusCode, headers, error, (JSONArray) json);
        } else {
            onFailure(statusCode, headers, text, error);
        }
    }

    private static Object parse(String text) throws JSONException {
        String trimmed = text.trim();
        // Only text that begins like an object or array is tokenized; anything else counts as
        // plain text rather than as a parse error.
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return new JSONTokener(trimmed).nextValue();
        }
        return null;
    }
}
