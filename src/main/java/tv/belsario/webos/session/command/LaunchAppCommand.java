package tv.belsario.webos.session.command;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;

/**
 * Launches an app installed on the TV through its launcher, handing it the params.
 */
public class LaunchAppCommand extends SsapRequestCommand<Boolean> {

    private String appId;
    private HashMap<String, String> params;

    public LaunchAppCommand(String appId, HashMap<String, String> params,
                            ICommandCallback<Boolean> callback) {
        super("ssap://system.launcher/launch", callback);
        this.appId = appId;
        this.params = params;
    }

    @Override
    protected JSONObject payload() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("id", appId);
        if (null != params) {
            payload.put("params", new JSONObject(params));
        }
        return payload;
    }

    @Override
    protected Boolean resultOf(JSONObject payload) {
        return Boolean.TRUE;
    }
}
