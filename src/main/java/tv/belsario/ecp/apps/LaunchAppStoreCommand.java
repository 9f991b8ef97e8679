package tv.belsario.ecp.apps;

import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;

/**
 * ECP launch of the channel store (app 11) on the app's page. True when the device answers 200.
 */
public class LaunchAppStoreCommand extends Command<Boolean> {

    private final String appId;
    private final String controlUrl;

    public LaunchAppStoreCommand(String appId, String controlUrl) {
        this.appId = appId;
        this.controlUrl = controlUrl;
    }

    @Override
    protected void action(final ICommandCallback<Boolean> callback) {
        // appId is appended unencoded. Reusing post gives the same 200-only success and failure
        // handling as a launch.
        LaunchAppCommand.post(controlUrl + AppCommands.LAUNCH_CONTENT_PATH + appId, "ECP app store launch error",
                callback);
    }
}
