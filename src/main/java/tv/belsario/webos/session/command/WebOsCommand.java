package tv.belsario.webos.session.command;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.command.socket.Command2;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * An SSAP request to an LG webOS TV (JSON over its WebSocket). Each request carries an id, and
 * the TV answers with messages of type "response", "registered", "hello" or "error" carrying the
 * same id. Subclasses fill the request in buildRequest and read the answers in handleResponse;
 * complete or fail reports to the callback once.
 */
public abstract class WebOsCommand<T> extends Command2 {

    /**
     * Shared by all commands, so each request gets a distinct id starting at 1, even across
     * threads.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    protected final String TAG = getClass().getSimpleName();

    /**
     * Fixed at construction, so a rebuilt request keeps the same id and its answers still match.
     */
    private final String id = String.valueOf(nextId.getAndIncrement());
    private ICommandCallback<T> callback;

    public WebOsCommand(ICommandCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public final JSONObject toJson() {
        // Built anew at each call, and a subclass may report a failure and return null.
        return buildRequest();
    }

    @Override
    public final CommandResult processResponse(JSONObject response) {
        return handleResponse(response);
    }

    /**
     * The request with its id; subclasses add type, uri and payload.
     */
    public JSONObject buildRequest() {
        JSONObject request = new JSONObject();
        try {
            // A failure here is only logged, and the request then has no id.
            request.put("id", id);
        } catch (JSONException e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }
        return request;
    }

    /**
     * An answer to this request: SUCCESS unless it is an error, which fails the command.
     */
    public CommandResult handleResponse(JSONObject response) {
        CommandResult result = checkResponse(false, false, response);
        if (result == CommandResult.FAILURE) {
            fail(BelsarioError.newError("COMMAND_FAILED", errorOf(response)));
        }
        return result;
    }

    /**
     * Sorts a message from the TV: IGNORE when it answers another request (a different id, unless
     * anyId), FAILURE for an error message (or, with checkReturnValue, a payload whose returnValue
     * is false), SUCCESS otherwise. Reports nothing to the callback.
     */
    protected CommandResult checkResponse(boolean anyId, boolean checkReturnValue, JSONObject response) {
        if (null == response) {
            return CommandResult.IGNORE;
        }
        // optString gives "" for a missing id, so a message without one is ignored.
        if (!anyId && !id.equals(response.optString("id"))) {
            Logger.v(TAG, "Ignoring message for another request: " + response);
            return CommandResult.IGNORE;
        }
        if ("error".equalsIgnoreCase(response.optString("type"))) {
            return CommandResult.FAILURE;
        }
        JSONObject payload = response.optJSONObject("payload");
        // A missing returnValue counts as false.
        if (checkReturnValue && (null == payload || !payload.optBoolean("returnValue", false))) {
            return CommandResult.FAILURE;
        }
        return CommandResult.SUCCESS;
    }

    /**
     * Reports the result; success says whether the TV did what was asked (false: e.g. pairing is
     * still needed or the PIN was refused), which the result carries for the caller.
     */
    protected void complete(boolean success, T result) {
        Logger.v(TAG, "Completed success=" + success + " result=" + result);
        // takeCallback clears the callback, so only the first complete or fail reaches it and
        // later calls are dropped.
        ICommandCallback<T> cb = takeCallback();
        if (null != cb) {
            // success itself is only logged, and the callback receives just the result.
            cb.onSuccess(result);
        }
    }

    @Override
    public void fail(BelsarioError error) {
        Logger.v(TAG, "Failed: " + error);
        ICommandCallback<T> cb = takeCallback();
        if (null != cb) {
            cb.onFailure(error);
        }
    }

    /**
     * The text of an error message, or the payload's errorText for a refused request.
     */
    protected static String errorOf(JSONObject response) {
        String error = response.optString("error");
        // errorText is used only when there is no error field, and with neither the text is empty.
        if (error.isEmpty() && null != response.optJSONObject("payload")) {
            error = response.optJSONObject("payload").optString("errorText");
        }
        return error;
    }

    /**
     * synchronized, so two threads finishing at once cannot both get the callback.
     */
    private synchronized ICommandCallback<T> takeCallback() {
        ICommandCallback<T> cb = callback;
        callback = null;
        return cb;
    }
}
