package tv.belsario.webos.session.command;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;

/**
 * Launches an app installed on the TV through its launcher, handing it the params.
 */
public class LaunchAppCommand extends SsapRequestCommand<Boolean> {

    private final String idKey;
    private final String appId;
    private final String paramsKey;
    private final HashMap<String, String> params;

    /**
     * The launcher call sends the payload {"id": appId, "params": {...}}.
     */
    public LaunchAppCommand(String appId, HashMap<String, String> params,
                            ICommandCallback<Boolean> callback) {
        this("ssap://system.launcher/launch", "id", appId, "params", params, callback);
    }

    /**
     * A launch at another uri, whose payload names the app and its params with these keys.
     */
    protected LaunchAppCommand(String uri, String idKey, String appId, String paramsKey,
                               HashMap<String, String> params, ICommandCallback<Boolean> callback) {
        super(uri, callback);
        this.idKey = idKey;
        this.appId = appId;
        this.paramsKey = paramsKey;
        this.params = params;
    }

    @Override
    protected JSONObject payload() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put(idKey, appId);
        // With null params the payload carries only the app id, and the params key is left out.
        if (null != params) {
            payload.put(paramsKey, new JSONObject(params));
        }
        return payload;
    }

    @Override
    protected Boolean resultOf(JSONObject payload) {
        // Only an answer whose returnValue is true gets here, and its payload content is not read.
        return Boolean.TRUE;
    }
}
