/*
 * Builds the ECP launch URL from the control URL, the launch path, the channel id and an encoded
 * query string, then posts it with no body. The shared post helper is also used by
 * LaunchAppStoreCommand. A query that cannot be encoded fails with BAD_ARGS before any request is
 * sent.
 */
package tv.belsario.ecp.apps;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;

/**
 * ECP launch: starts the app (by its channel id), handing it the params in the query string.
 * True when the device answers 200.
 */
public class LaunchAppCommand extends Command<Boolean> {

    private final String appId;
    private final String controlUrl;
    private final Map<String, String> params;

    public LaunchAppCommand(String appId, String controlUrl, Map<String, String> params) {
        this.appId = appId;
        this.controlUrl = controlUrl;
        this.params = params;
    }

    @Override
    protected void action(final ICommandCallback<Boolean> callback) {
        String url;
        try {
            // Pieces are joined as they are; the id itself is not encoded.
            url = controlUrl + AppCommands.LAUNCH_PATH + appId + query(params);
        } catch (UnsupportedEncodingException e) {
            callback.onFailure(BelsarioError.newError("BAD_ARGS", e.getLocalizedMessage()));
            return;
        }
        // Returning right after onFailure in the catch keeps the callback from also hearing from a
        // request.
        post(url, "ECP launch error", callback);
    }

    /**
     * Posts an ECP launch: true when the device answers 200; a request that fails fails with its
     * error, else with the failure text.
     */
    static void post(String url, final String failure, final ICommandCallback<Boolean> callback) {
        AsyncHttp.getInstance().post(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Any other status that reaches onSuccess, such as 204, gives false rather than an
                // error.
                callback.onSuccess(statusCode == 200);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callback.onFailure(BelsarioError.newError("COMMAND_FAILED",
                        null != error ? error.getLocalizedMessage() : failure));
            }
        });
    }

    private static String query(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        if (null != params) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Each pair is encoded as UTF-8 form data in map order: {a: "1", b: "x y"} gives
                // "?a=1&b=x+y". A null value becomes "null". A null or empty map gives "".
                query.append(query.length() == 0 ? '?' : '&')
                        .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        return query.toString();
    }
}
