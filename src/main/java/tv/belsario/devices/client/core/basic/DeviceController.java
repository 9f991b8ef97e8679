package tv.belsario.devices.client.core.basic;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import tv.belsario.device.controller.LaunchListener;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/**
 * The controller of a TV with no launch protocol of its own: its TV app is reached through the
 * sync channel alone, so launchApp reports the app launched and the connection strategy goes on
 * to the sync step. Subclasses that can launch, check or install the app override launchApp and
 * the install steps (checkAppInstalled, launchAppStore, pollAppInstallStatus).
 */
public class DeviceController extends SyncDeviceController {

    public DeviceController(ClientRequest device) {
        super(device);
    }

    /**
     * Launches the app appId with appArgs (the launch data as a query string); the callback gets
     * whether the app runs.
     */
    public void launchApp(String appId, String appArgs, ICommandCallback<Boolean> callback) {
        // There is no launch protocol here, so the app always counts as running and the sync step
        // decides whether it is reachable.
        callback.onSuccess(true);
    }

    @Override
    public boolean launchAppIfNeeded(HashMap<String, String> launchParams, boolean retrying,
                                     final LaunchListener.ConnectionCallback cb) {
        // A true from the base class ends the request here, and launchApp is not called for it.
        if (super.launchAppIfNeeded(launchParams, retrying, cb)) {
            return true;
        }
        // The launch params become an encoded query, e.g. {a=1, b=x y} gives a=1&b=x%20y, in
        // HashMap iteration order.
        launchApp(getTargetAppId(), toQuery(launchParams), new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean launched) {
                if (launched) {
                    cb.onSuccess();
                } else {
                    cb.onError(BelsarioError.newError("APP_NOT_RUNNING", "App launch failed"));
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                cb.onError(error);
            }
        });
        // Always true, because from here on the outcome comes only through cb.
        return true;
    }

    /**
     * Waits until the app is installed after the app store was opened.
     */
    public void pollAppInstallStatus(ICommandCallback<Boolean> callback) {
        // This calls super explicitly; this.pollAppInstalled would loop back into
        // pollAppInstallStatus.
        super.pollAppInstalled(callback);
    }

    @Override
    public void pollAppInstalled(ICommandCallback<Boolean> cb) {
        // The base class's poll is routed through pollAppInstallStatus, so subclasses override
        // that method rather than this one.
        pollAppInstallStatus(cb);
    }

    private static String toQuery(HashMap<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        // Null params build a query with no parameters.
        if (null != params) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().getEncodedQuery();
    }
}
