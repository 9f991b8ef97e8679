/*
 * Sends ECP requests to one SSDP-discovered device for one app id. It can query installed apps,
 * check whether the app is available, launch the app or its store page, and send key presses. Most
 * operations build a dedicated command object (DeviceInfoCommand, IsAppAvailableCommand,
 * LaunchAppCommand, LaunchAppStoreCommand), give it its own retry count and timeout, and execute
 * it with the caller's callback. sendKeypress instead posts straight through the shared AsyncHttp
 * client. The instance also acts as the EcpCommandHandler for an EcpKeypressCommands delegate
 * built in the constructor, and launchWithDelegate hands launching to that delegate.
 */
package tv.belsario.ecp.apps;

import java.util.Map;

import tv.belsario.core.adapters.protocols.shared.handlers.EcpCommandHandler;
import tv.belsario.core.adapters.protocols.shared.handlers.EcpKeypressCommands;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class AppCommands implements EcpCommandHandler{

    private final static String logTag = AppCommands.class.getSimpleName();

    /**
     * Path fragments that go after a device's control URL in ECP requests.
     */
    public final static String APPS_QUERY_PATH = "query/apps";
    public final static String LAUNCH_PATH = "launch/";
    public final static String LAUNCH_CONTENT_PATH = "launch/11?contentID=";
    public final static String KEYPRESS_PATH = "keypress/";
    public final static String KEYPRESS_HOME_PATH = "keypress/home";
    public final static String KEYPRESS_SELECT_PATH = "keypress/select";
    public final static String KEYPRESS_LIT_Z_PATH = "keypress/Lit_z";

    private SsdpDevice device;
    private String appId;
    private EcpKeypressCommands delegate;

    public AppCommands(String appId, SsdpDevice device) {
        this.appId = appId;
        this.device = device;
        // The delegate is built with this instance as its handler, so launchWithDelegate follows a
        // different launch path from launchApp's LaunchAppCommand.
        this.delegate = new EcpKeypressCommands(this);
    }

    public void queryApps(final ICommandCallback<Boolean> commandCallback) {
        // Device query gets only 2 retries and the command's default timeout.
        new DeviceInfoCommand(device).setRetries(2).execute(commandCallback);
    }

    @Override
    public void isAppAvailable(final ICommandCallback<Boolean> commandCallback) {
        Logger.v(logTag, "cmdIsAppAvailable invoked");

        // Availability check uses 6 retries and a timeout value of 60000.
        new IsAppAvailableCommand(device, appId)
                .setRetries(6)
                .setTimeout(60000)
                .execute(commandCallback);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public void launchWithDelegate(ICommandCallback<Boolean> callback) {
        delegate.launch(callback);
    }

    public void launchApp(Map<String, String> params, final ICommandCallback<Boolean> commandCallback) {
        Logger.v(logTag, "cmdLaunchApp invoked");

        // controlUrl is read when the method is called, so the device must already hold it at that
        // point.
        String controlUrl = device.controlUrl;

        // Launch gets 20 retries, the most of any call here, with the same 60000 timeout value.
        new LaunchAppCommand(appId, controlUrl, params)
            .setRetries(20)
            .setTimeout(60000)
            .execute(commandCallback);
    }

    public void launchAppStore(final ICommandCallback<Boolean> commandCallback) {
        Logger.v(logTag, "cmdLaunchAppStore invoked");

        String controlUrl = device.controlUrl;

        // Store launch uses the same control URL but only 6 retries.
        new LaunchAppStoreCommand(appId, controlUrl)
                .setRetries(6)
                .setTimeout(60000)
                .execute(commandCallback);
    }

    public void sendKeypress(String keyCode, final ICommandCallback<Boolean> commandCallback) {
        // No separator is added between controlUrl and the path. For example, keyCode "home"
        // yields controlUrl followed directly by "keypress/home".
        String keyPressUrl = device.controlUrl + "keypress/" + keyCode;

        // A POST with a null body; the key press is carried only by the URL path.
        AsyncHttp.getInstance().post(keyPressUrl, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A response that reaches onSuccess with any status other than 200 is still
                // reported through onSuccess, as false. Only transport-level failures reach
                // onFailure.
                if (statusCode == 200) {
                    if (null != commandCallback) {
                        commandCallback.onSuccess(true);
                    }
                } else {
                    if (null != commandCallback) {
                        commandCallback.onSuccess(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (null != commandCallback) {
                    // The fallback text is used when no Throwable is supplied, whichever key was
                    // sent.
                    commandCallback.onFailure(BelsarioError.newError("GENERIC_ERROR",
                            null != error ? error.getLocalizedMessage() : "Unknown ECP error launching app store"));
                }
            }
        });
    }

	public void launchAppStoreViaKeypress(ICommandCallback<Boolean> commandCallback) {
        // Sends the Lit_z key and reports its result exactly as sendKeypress does, with no
        // retries.
        sendKeypress("Lit_z", commandCallback);
	}
}
