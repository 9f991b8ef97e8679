package tv.belsario.webos.session;

import java.net.URI;
import java.util.HashMap;

import org.json.JSONObject;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.install.poll.AppInstallPoller;
import tv.belsario.install.poll.AppStatusSource;
import tv.belsario.command.socket.CommandSocket;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.webos.session.command.GetMouseSocketCommand;
import tv.belsario.webos.session.command.HelloCommand;
import tv.belsario.webos.session.command.IsRunningCommand;
import tv.belsario.webos.session.command.LaunchAppCommand;
import tv.belsario.webos.session.command.LaunchWebAppCommand;
import tv.belsario.webos.session.command.ListAppsCommand;
import tv.belsario.webos.session.command.RegisterCommand;
import tv.belsario.webos.session.command.SendPinCommand;
import tv.belsario.webos.session.command.SetAudioCommand;

public class WebOsClient implements AppStatusSource {

    public static final String TAG = WebOsClient.class
            .getSimpleName();

    /**
     * 3000 is the plain WebSocket port and 3001 the secure one; MouseSocketController swaps the
     * second for the first.
     */
    public static final String WS_PORT = "3000";
    public static final String SECURE_PORT = "3001";
    /**
     * Setting (system property) for the TV's SSAP port, default WS_PORT
     */
    public static final String PORT_PROPERTY = "tv.belsario.webos.port";

    /**
     * Holds the app id passed to the constructor, not the device's serviceId that register and
     * sendPin use.
     */
    private String serviceId;
    private SsdpDevice device;
    private CommandSocket commandQueue;
    /**
     * Created by the first sendWakeUp that gets a socket path, then reused for every later key.
     */
    private MouseSocketController mouseController = null;
    /**
     * Polls with this client as its AppStatusSource; within this class only startPairing starts
     * it.
     */
    private AppInstallPoller pairing;

    /**
     * LG Content Store, where launchAppStore opens the app's page
     */
    private static final String APP_STORE_ID = "com.webos.app.discovery";

    public WebOsClient(ScreenDeviceConfig deviceConfig, SsdpDevice device) {
        // The config's mAppStoreId becomes the app id.
        this(deviceConfig.mAppStoreId, device);
    }

    public WebOsClient(String appId, SsdpDevice device) {
        this.device = device;
        this.serviceId = appId;
        // The socket URI is built from device.ipAddress, so device has to be assigned first, as
        // the line above does.
        commandQueue = new CommandSocket(buildSocketUri());
        pairing = new AppInstallPoller(this);
        Logger.v(TAG, "WebOsServiceInstance = " + device.getServiceInstance());
    }

    public void hello(ICommandCallback<JSONObject> callback) {
        HelloCommand command = new HelloCommand(callback);
        commandQueue.addCommand(command);
    }

    public void register(ICommandCallback<Boolean> callback) {
        RegisterCommand registerCommand = new RegisterCommand(callback);
        // Uses the device's serviceId, which is the key RegisterCommand uses to look up and save
        // the TV's client key.
        registerCommand.setServiceId(device.serviceId);
        commandQueue.addCommand(registerCommand);
    }

    public void sendPin(String pin, ICommandCallback<Boolean> callback) {
        SendPinCommand sendPinCommand = new SendPinCommand(pin, callback);
        // Uses the same key as register, so the client key saved after a correct PIN is found by
        // the next register.
        sendPinCommand.setServiceId(device.serviceId);
        commandQueue.addCommand(sendPinCommand);
    }

    public void checkAppInstalled(ICommandCallback<Boolean> callback) {
        checkInstalled(callback);
    }

    public void wakeUp(ICommandCallback<Boolean> callback) {
        // Sends the dash key and then enter; see sendWakeUp.
        wakeUpDevice(true, callback);
    }


    // AppStatusSource methods

    @Override
    public void checkInstalled(ICommandCallback<Boolean> callback) {
        // ListAppsCommand answers TRUE only when the TV's app list holds an entry whose id equals
        // serviceId, ignoring case.
        ListAppsCommand listAppsCommand = new ListAppsCommand(serviceId,
                callback);
        commandQueue.addCommand(listAppsCommand);
    }

    @Override
    public String getAppId() {
        return serviceId;
    }

    public void startPairing(ICommandCallback<Boolean> callback) {
        pairing.startPolling(callback);
    }


    public void launchApp(HashMap<String, String> launchData, ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "Invoking CommandLaunchApp ...");
        LaunchAppCommand launchAppCommand = new LaunchAppCommand(serviceId,
                launchData, callback);
        commandQueue.addCommand(launchAppCommand);
    }

    public void launchPackage(String packageName, ICommandCallback<Boolean> callback) {
        // Passes null launch data, so only the package id goes into the command.
        commandQueue.addCommand(new LaunchAppCommand(packageName, null, callback));
    }

    public void launchAppStore(ICommandCallback<Boolean> callback) {
        HashMap<String, String> params = new HashMap<>();
        // For app id "com.example.game" the query is "category/GAME_APPS/com.example.game".
        params.put("query", "category/GAME_APPS/" + serviceId);
        commandQueue.addCommand(new LaunchAppCommand(APP_STORE_ID, params, callback));
    }

    /**
     * Presses enter on the app's store page (after the wake-up key), which starts the install.
     */
    public void confirmAppInstall(ICommandCallback<Boolean> callback) {
        wakeUp(callback);
    }

    public void launchWebApp(HashMap<String, String> videoData, ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "Invoking CommandLaunchWebApp ...");
        LaunchWebAppCommand launchWebAppCommand = new LaunchWebAppCommand(
                serviceId, videoData, callback);
        commandQueue.addCommand(launchWebAppCommand);
    }

    /**
     * Sets the TV's volume, 0 to 100.
     */
    public void setVolume(int volume, ICommandCallback<Boolean> callback) {
        commandQueue.addCommand(new SetAudioCommand("setVolume", "volume", volume, callback));
    }

    public void setMute(boolean mute, ICommandCallback<Boolean> callback) {
        commandQueue.addCommand(new SetAudioCommand("setMute", "mute", mute, callback));
    }

    public void checkClaspTvRunning(ICommandCallback<Boolean> callback) {
        // Checks a fixed app id rather than serviceId.
        isAppRunning("com.lgsmartplatform.redirect.clasptvlg", callback);
    }

    public void isCurrentAppRunning(ICommandCallback<Boolean> callback) {
        isAppRunning(serviceId, callback);
    }

    /**
     * Reports TRUE only when the id returned by the command equals appId, ignoring case. A null or
     * "NONE" reply gives FALSE, so asking about "none" also yields FALSE. A failed query passes
     * its error through unchanged, adding only a log line.
     */
    public void isAppRunning(final String appId, final ICommandCallback<Boolean> callback) {

        IsRunningCommand command = new IsRunningCommand(new ICommandCallback<String>() {

            private void checkRunningState(String runningAppId) {

                if ((null != runningAppId) && (!runningAppId.equalsIgnoreCase("NONE")) &&
                        runningAppId.equalsIgnoreCase(appId)) {
                    Logger.d(TAG, "App is running with id = " + appId);
                    callback.onSuccess(Boolean.TRUE);
                } else {
                    Logger.d(TAG, "App is not running with id = " + appId);
                    callback.onSuccess(Boolean.FALSE);
                }
            }

            @Override
            public void onSuccess(String runningAppId) {
                checkRunningState(runningAppId);
            }

            @Override
            public void onFailure(BelsarioError error) {
                // error may be null here. The log then says Unknown error, and the null is still
                // forwarded.
                String errorMessage = "Unknown error";
                if (null != error) {
                    errorMessage = error.getLocalizedMessage();
                }
                Logger.e(TAG, "Failed to verify running state of the app = " + appId + " error = " + errorMessage);
                callback.onFailure(error);
            }
        });
        commandQueue.addCommand(command);
    }

    private void wakeUpDevice(final boolean pressEnter, final ICommandCallback<Boolean> callback) {
        sendWakeUp(MouseSocketController.KEY_DASH, pressEnter, callback);
    }

    /**
     * Takes one of two paths. With no controller yet, it first queues getMouseSocket and builds
     * the controller from the returned path; otherwise it reuses the existing controller. Either
     * way the key is sent. When pressEnter is set, enter follows only after the key succeeds, and
     * the caller's callback moves to that second press.
     */
    public void sendWakeUp(final String key, final boolean pressEnter,
                           final ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "Invoking cmdWakeUp ...");

        if (null == mouseController) {

            Logger.v(TAG, "Mouse controller not init'ed. Getting a socket first ...");

            getMouseSocket(new ICommandCallback<String>() {
                @Override
                public void onSuccess(String socketPath) {
                    // A success with a null path becomes a COMMAND_FAILED error and no controller
                    // is stored, so the next call asks for a path again.
                    if (null != socketPath) {
                        Logger.v(TAG, "Successfully got mouse socket path. Sending wake up.");
                        // Stored before sending, so later calls take the reuse path even if this
                        // first key fails.
                        mouseController = new MouseSocketController(socketPath);
                        mouseController.sendKey(key,
                                new ICommandCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean status) {
                                        Logger.v(TAG,
                                                "cmdWakeUp onSuccess = " + status);
                                        if (pressEnter) {
                                            // The caller's callback now rides on the enter press,
                                            // so it hears only the final outcome.
                                            mouseController.pressEnter(callback);
                                        } else {
                                            callback.onSuccess(Boolean.TRUE);
                                        }
                                    }

                                    @Override
                                    public void onFailure(BelsarioError error) {
                                        Logger.v(TAG,
                                                "cmdWakeUp onFailure()");
                                        callback.onFailure(error);
                                    }
                                });
                    } else {
                        Logger.v(TAG, "cmdGetMouseSocket returned no socket path");
                        callback.onFailure(BelsarioError.newError("COMMAND_FAILED", "No mouse socket path"));
                    }
                }

                @Override
                public void onFailure(BelsarioError error) {
                    Logger.v(TAG, "cmdGetMouseSocket onFailure()");
                    callback.onFailure(error);
                }
            });
        } else {
            Logger.v(TAG, "Mouse controller already init'ed. Sending wake up.");
            // Without pressEnter the caller's callback goes straight to sendKey; with it, a
            // wrapper sends enter after the key succeeds.
            mouseController.sendKey(key, !pressEnter ? callback : new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean status) {
                    mouseController.pressEnter(callback);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    callback.onFailure(error);
                }
            });
        }
    }

    public void getMouseSocket(ICommandCallback<String> callback) {
        GetMouseSocketCommand getMouseSocketCommand = new GetMouseSocketCommand(
                callback);
        commandQueue.addCommand(getMouseSocketCommand);
    }

    private URI buildSocketUri() {
        return URI.create("ws://" + device.ipAddress + ":"
                + wsPort());
    }

    static String wsPort() {
        // The property overrides the default for this socket and also for the url rewrites in
        // MouseSocketController.
        return System.getProperty(PORT_PROPERTY, WS_PORT);
    }

}
