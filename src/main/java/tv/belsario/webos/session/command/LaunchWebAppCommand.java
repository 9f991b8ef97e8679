package tv.belsario.webos.session.command;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;

/**
 * Launches a web app on the TV, handing it the params as its URL params.
 */
public class LaunchWebAppCommand extends SsapRequestCommand<Boolean> {

    private String webAppId;
    private HashMap<String, String> params;

    public LaunchWebAppCommand(String webAppId, HashMap<String, String> params,
                               ICommandCallback<Boolean> callback) {
        super("ssap://webapp/launchWebApp", callback);
        this.webAppId = webAppId;
        this.params = params;
    }

    @Override
    protected JSONObject payload() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("webAppId", webAppId);
        if (null != params) {
            payload.put("urlParams", new JSONObject(params));
        }
        return payload;
    }

    @Override
    protected Boolean resultOf(JSONObject payload) {
        return Boolean.TRUE;
    }
}
