package tv.belsario.webos.session.command;

import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Asks the TV which app is in the foreground; the result is its app id, or "NONE".
 */
public class IsRunningCommand extends SsapRequestCommand<String> {

    public IsRunningCommand(ICommandCallback<String> callback) {
        super("ssap://com.webos.applicationManager/getForegroundAppInfo", callback);
    }

    @Override
    protected String resultOf(JSONObject payload) {
        String appId = payload.optString("appId");
        Logger.v(TAG, "Foreground app = " + appId);
        // An answer with a missing or empty appId reports "NONE" instead of an empty string.
        return appId.isEmpty() ? "NONE" : appId;
    }
}
