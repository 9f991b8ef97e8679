package tv.belsario.webos.session.command;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Asks the TV for its pointer input socket; the result is the socket's ws URL, which
 * MouseSocketController connects to for sending buttons.
 */
public class GetMouseSocketCommand extends SsapRequestCommand<String> {

    /**
     * The TV answers with the socket's ws URL in the payload's socketPath field.
     */
    public GetMouseSocketCommand(ICommandCallback<String> callback) {
        super("ssap://com.webos.service.networkinput/getPointerInputSocket", callback);
    }

    @Override
    protected String resultOf(JSONObject payload) throws JSONException {
        String socketPath = payload.optString("socketPath");
        Logger.v(TAG, "Pointer input socket = " + socketPath);
        // An answer without socketPath fails the command through the JSONException, so the caller
        // never gets an empty URL.
        if (socketPath.isEmpty()) {
            throw new JSONException("No socket path");
        }
        return socketPath;
    }
}
