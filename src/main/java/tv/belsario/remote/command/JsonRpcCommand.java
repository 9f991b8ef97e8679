/*
 * Base for JSON-RPC commands posted to the device, each resolving a Command<Boolean> through its
 * callback. action collects the headers, builds the body and posts it to endpointUrl. The HTTP
 * handler then routes the reply to onSuccess2 or onFailure2, which subclasses override by calling
 * super first and then checking cancelled. Any step that hits a problem calls fail, which sets
 * cancelled and reports the error, so later steps in the same attempt must check that flag before
 * going on. The id taken at construction must come back unchanged in the reply for it to be
 * accepted.
 */
package tv.belsario.remote.command;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class JsonRpcCommand extends Command<Boolean> {

    private final String TAG = JsonRpcCommand.class.getSimpleName();

    static final String APP_NOT_EXIST_MESSAGE = "App does not exist!";
    static final String NULL_AUTH_COOKIE_MESSAGE = "Null auth cookie";
    static final String UNEXPECTED_SUCCESS_CODE_MESSAGE = "Unexpected success code";
    /*
    Keys for JSON messages
     */
    static final String CLIENT_ID_KEY = "clientid";
    static final String NICKNAME_KEY = "nickname";
    static final String FUNCTION_KEY = "function";
    static final String VALUE_KEY = "value";
    static final String LEVEL_KEY = "level";
    static final String METHOD_KEY = "method";
    static final String PARAMS_KEY = "params";
    static final String COOKIE_KEY = "cookie";
    static final String ID_KEY = "id";
    static final String VERSION_KEY = "version";
    static final String URI_KEY = "uri";
    static final String DATA_KEY = "data";

    /*
    Content types
     */
    static final String CONTENT_TYPE_JSON = "application/json";

    /*
    Method strings
     */
    static final String METHOD_ACT_REGISTER = "actRegister";
    static final String METHOD_SET_ACTIVE_APP = "setActiveApp";
    static final String METHOD_GET_SYSTEM_INFORMATION = "getSystemInformation";
    static final String METHOD_GET_NETWORK_SETTINGS = "getNetworkSettings";
    static final String METHOD_SET_WOL_MODE = "setWolMode";
    static final String METHOD_GET_WOL_MODE = "getWolMode";
    static final String METHOD_TERMINATE_APPS = "terminateApps";
    static final String METHOD_GET_PLAYING_CONTENT_INFO = "getPlayingContentInfo";

    /*
    Values for client ID fields
     */
    static final String CLIENT_ID_VALUE = "Belsario Remote";
    static final String NICKNAME_VALUE = "Belsario Remote";

    /**
     * Shared by all instances and incremented at each construction, so the first command gets id
     * 1, the next gets 2, and so on. An instance keeps its id for life, including across retries.
     */
    static int transactionCounter = 1;
    int transactionId = transactionCounter++;
    /**
     * Sent as the cookie header by getHeadersWithCookie; the register and pair subclasses
     * overwrite it from a Set-Cookie reply header.
     */
    public String authCookie;
    /**
     * Read by the launch subclass as the uri parameter of its request.
     */
    String appUri;
    String endpointUrl;
    /**
     * The device's address; the request goes to endpointUrl.
     */
    String address;
    /**
     * Assigned at the start of each action; fail skips reporting while it is still null.
     */
    ICommandCallback<Boolean> callback;
    /**
     * Set by fail and cleared only at the start of action; every override returns early while it
     * is true.
     */
    boolean cancelled;
    String responseBody;
    /**
     * Parsed by the base onSuccess2 and read by subclasses only after it has passed the status and
     * id checks.
     */
    JSONObject responseJson;
    /**
     * Filled by the base onFailure2 so the pair and register subclasses can parse the device's
     * error JSON.
     */
    String errorBody;

    public JsonRpcCommand setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
        return this;
    }

    public JsonRpcCommand setAppUri(String appUri) {
        this.appUri = appUri;
        return this;
    }

    public JsonRpcCommand setAddress(String address) {
        this.address = address;
        return this;
    }

    public JsonRpcCommand setEndpointUrl(String endpointUrl) {
        this.endpointUrl = endpointUrl;
        return this;
    }

    protected void action(ICommandCallback<Boolean> actionCallback) {
        callback = actionCallback;
        // A retry starts afresh after a failed attempt.
        cancelled = false;
        // First, get the headers
        HashMap<String, String> headers = getHeaders();
        // getHeaders may have called fail, for example on a null auth cookie, and returned null;
        // stopping here keeps a cancelled command from posting.
        if (cancelled)
            return;
        // Get the JSON message
        JSONObject message = createRequestBody();
        // A body builder that failed returns null or a partial message after calling fail, so the
        // flag rather than the return value decides whether to send.
        if (cancelled)
            return;
        Logger.v(TAG, "Action: sending message =" + message.toString());
        // Post!
        AsyncHttp.getInstance().postJSON(endpointUrl, headers, message, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] headers, byte[] response) {
                // Both handler callbacks hand off to overridable methods, so each subclass sees
                // the raw status, headers and bytes.
                JsonRpcCommand.this.onSuccess2(status, headers, response);
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] errorResponse, Throwable e) {
                JsonRpcCommand.this.onFailure2(status, headers, errorResponse, e);
            }
        });
    }

    /**
     * Callable from any stage. Setting cancelled first makes the super-then-check pattern in
     * subclass callbacks stop once the parent has already reported.
     */
    void fail(Throwable e) {
        // In the event of a failure, we cancel and let our parent know
        cancelled = true;
        if (null != callback) {
            // The error code is always COMMAND_FAILED, with the throwable's localized message as
            // detail.
            callback.onFailure(BelsarioError.newError("COMMAND_FAILED", e.getLocalizedMessage()));
        }
    }

    protected HashMap<String, String> getHeaders() {
        // The default requires an auth cookie; register and pair override this with headers that
        // carry none.
        return getHeadersWithCookie();
    }

    /**
     * Starts every body with the instance's transaction id; subclasses call this first and then
     * add method, params and version through addRpcFields.
     */
    protected JSONObject createRequestBody() {
        JSONObject message = new JSONObject();
        try {
            // Using this transaction ID
            message.put(ID_KEY, transactionId);
            return message;
        } catch (JSONException e) {
            Logger.w(TAG, "JSONException = " + e.toString());
            fail(e);
            return null;
        }
    }

    public void onSuccess2(int statusCode, Header[] headers, byte[] response) {
        // Response Body of null
        responseBody = null;
        if (null != response) {
            // Decoded with the platform default charset.
            responseBody = new String(response);
            Logger.v(TAG, "onSuccess: response = " + responseBody);
        }
        Logger.v(TAG, "onSuccess: status code = " + statusCode);
        for (Header header : headers) {
            Logger.v(TAG, "onSuccess: header name=" + header.getName() + " value=" + header.getValue());
        }
        // Only status 200 with a body counts. For example, a 204 with no body becomes a failure
        // whose message reads "Unexpected success code : 204".
        if (statusCode != 200 || null == responseBody) {
            fail(new Exception(String.format("%s : %d", UNEXPECTED_SUCCESS_CODE_MESSAGE, statusCode)));
            return;
        }
        try {
            // Kept in the field so subclasses can read result or error without parsing again.
            responseJson = new JSONObject(responseBody);
            if (!responseJson.has(ID_KEY)) {
                Logger.v(TAG, "Did not find ID key in response!");
                fail(new Exception("No ID"));
                return;
            }
            int responseId = responseJson.getInt(ID_KEY);
            // A reply for another transaction, such as id 6 when this command sent 7, is rejected
            // so a stale response cannot complete this command.
            if (transactionId != responseId) {
                Logger.v(TAG, "Did not find correct ID value in response!");
                fail(new Exception("Wrong ID"));
                return;
            }
        } catch (JSONException e) {
            fail(e);
            return;
        }
    }

    /**
     * Only logs and records the error body and never calls fail, so each subclass decides whether
     * a failure response is an error or an expected outcome.
     */
    public void onFailure2(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
        Logger.v(TAG, "onFailure: status code = " + statusCode);
        if (null != headers) {
            for (Header header : headers) {
                Logger.v(TAG, "onFailure: header name=" + header.getName() + " value=" + header.getValue());
            }
        }
        // Error Body of null
        errorBody = null;
        if (null != response) {
            errorBody = new String(response);
            Logger.v(TAG, "onFailure: error = " + errorBody);
        }
    }

    protected HashMap<String, String> getHeadersWithCookie() {
        // Failing here cancels the command before any body is built or any request is sent.
        if (null == authCookie) {
            Logger.v(TAG, "No cookie to set in header!");
            fail(new Exception(NULL_AUTH_COOKIE_MESSAGE));
            return null;
        }
        HashMap<String, String> headers = getDefaultHeaders();
        // The header named cookie carries the stored value as it is, for example auth=abc.
        headers.put(COOKIE_KEY, authCookie);
        return headers;
    }

    protected HashMap<String, String> getDefaultHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", CONTENT_TYPE_JSON);
        return headers;
    }

    /**
     * A null method becomes an empty string, null params become an empty array, and version is
     * always 1.0. So method getWolMode with null params gives
     * {"id":5,"method":"getWolMode","params":[],"version":"1.0"}. The same object is modified and
     * returned.
     */
    protected JSONObject addRpcFields(JSONObject message, String method, JSONArray params) {
        try {
            if (null == method)
                method = "";
            if (null == params)
                params = new JSONArray();
            message.put(METHOD_KEY, method);
            message.put(PARAMS_KEY, params);
            message.put(VERSION_KEY, "1.0");
        } catch (JSONException e) {
            e.printStackTrace();
            // The message is still returned after a failure; callers rely on cancelled to stop.
            fail(e);
        }
        return message;
    }

    /**
     * Splits on ";" without trimming and returns the first piece that begins with auth, so
     * "auth=abc;Path=/" yields "auth=abc". Returns null when no piece matches; a null input string
     * throws.
     */
    protected String parseAuthCookie(String cookiesString) {
        // Once the header cookies string is broken up into individual cookies
        for (String cookie : cookiesString.split(";")) {
            if (cookie.startsWith("auth")) {
                // this is the cookie we want to keep
                Logger.v(TAG, "Found auth cookie");
                return cookie;
            }
        }
        return null;
    }
}
