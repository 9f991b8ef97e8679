package tv.belsario.webos.session.command;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.command.socket.Command2;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * A "request" to one SSAP uri, answered with a payload whose returnValue is true when the TV did
 * it: an error or a false returnValue fails the command, else it completes with what resultOf
 * reads from the payload.
 */
public abstract class SsapRequestCommand<T> extends WebOsCommand<T> {

    private final String uri;

    protected SsapRequestCommand(String uri, ICommandCallback<T> callback) {
        super(callback);
        this.uri = uri;
    }

    /**
     * The request's payload; null for none.
     */
    protected JSONObject payload() throws JSONException {
        return null;
    }

    /**
     * The result of the answer's payload; a JSONException fails the command with its message.
     */
    protected abstract T resultOf(JSONObject payload) throws JSONException;

    @Override
    public JSONObject buildRequest() {
        JSONObject request = super.buildRequest();
        try {
            request.put("type", "request");
            request.put("uri", uri);
            // putOpt leaves "payload" out when payload() returns null.
            request.putOpt("payload", payload());
            return request;
        } catch (JSONException e) {
            fail(BelsarioError.newError("COMMAND_FAILED", e.getLocalizedMessage()));
            return null;
        }
    }

    @Override
    public Command2.CommandResult handleResponse(JSONObject response) {
        // Only this request's answers are handled, and SUCCESS needs a payload whose returnValue
        // is true.
        Command2.CommandResult result = checkResponse(false, true, response);

        if (result == Command2.CommandResult.FAILURE) {
            Logger.v(TAG, uri + " failed: " + response);
            // The error text is the error field, or the payload's errorText when returnValue was
            // false.
            fail(BelsarioError.newError("COMMAND_FAILED", errorOf(response)));
        } else if (result == Command2.CommandResult.SUCCESS) {
            try {
                // The payload is non-null here, since checkResponse demanded it for SUCCESS.
                complete(true, resultOf(response.optJSONObject("payload")));
            } catch (JSONException e) {
                fail(BelsarioError.newError("COMMAND_FAILED", e.getLocalizedMessage()));
                return Command2.CommandResult.FAILURE;
            }
        }
        // IGNORE passes through and leaves the callback pending.
        return result;
    }
}
