package tv.belsario.ecp.apps;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.BelsarioError;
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
        AsyncHttp.getInstance().post(controlUrl + AppCommands.LAUNCH_CONTENT_PATH + appId, null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        callback.onSuccess(statusCode == 200);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        callback.onFailure(BelsarioError.newError("COMMAND_FAILED",
                                null != error ? error.getLocalizedMessage() : "ECP app store launch error"));
                    }
                });
    }
}
