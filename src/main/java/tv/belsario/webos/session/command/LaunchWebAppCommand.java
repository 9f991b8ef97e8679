package tv.belsario.webos.session.command;

import java.util.HashMap;

import tv.belsario.utils.ICommandCallback;

/**
 * Launches a web app on the TV, handing it the params as its URL params.
 */
public class LaunchWebAppCommand extends LaunchAppCommand {

    public LaunchWebAppCommand(String webAppId, HashMap<String, String> params,
                               ICommandCallback<Boolean> callback) {
        // Same payload shape as LaunchAppCommand, with webAppId and urlParams as the keys.
        super("ssap://webapp/launchWebApp", "webAppId", webAppId, "urlParams", params, callback);
    }
}
