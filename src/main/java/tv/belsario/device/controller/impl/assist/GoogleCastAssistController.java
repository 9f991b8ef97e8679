/*
 * Talks to a helper service that a TV advertises over DNS-SD as "_vzb-assist._tcp." to check
 * whether the receiver app is installed, to open its store page and to poll until it appears.
 * Creating a controller starts a browse; each service found is queued and resolved one at a time,
 * and its address and port become the HTTP base URL stored on every registered device whose host
 * matches. The install check, the store launch and the poller all build their requests on that
 * URL, and they fail or skip the request while it is null. The pending queue, the resolving flag
 * and the current browse listener are static, so every controller shares them.
 */
package tv.belsario.device.controller.impl.assist;

import android.content.Context;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.devices.client.core.basic.DeviceController;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Commands return at once and answer later through the ICommandCallback they were given, either
 * directly from AsyncHttp handlers or through AsyncManager posts.
 */
public class GoogleCastAssistController extends DeviceController {

    private static final String TAG = "VZBSDK_GoogleCastAssistController";
    /**
     * Read only by the poller, for the wait before reporting success and for log text.
     */
    private ScreenDeviceConfig deviceConfig;
    /**
     * Created anew on each discovery start; it keeps no state of its own and works on the static
     * queue and flag below.
     */
    private ResolveServiceQueue resolveQueue;
    /**
     * Passed on to the discovery listener as well; every resolve request goes through this
     * instance.
     */
    private NsdManager nsdManager;
    /**
     * Services found while a resolve is running wait here in arrival order; the queue is shared by
     * all controllers, so a service found by any browse waits behind those of the others.
     */
    private static final Queue<NsdServiceInfo> pendingServices = new LinkedList<>();
    /**
     * True from the moment a resolve is requested until a result arrives with nothing left queued;
     * while it is true, new services are queued instead of resolved.
     */
    private static boolean resolving;
    /**
     * The browse of the latest controller. One runs at a time: each finds the services of every
     * device, so a new one replaces the last instead of adding to them.
     */
    private static NsdManager.DiscoveryListener discoveryListener;
    private WifiManager.MulticastLock multicastLock;


    /**
     * Discovery starts before deviceConfig is assigned; nothing on the discovery path reads
     * deviceConfig, so this order does not affect it.
     */
    public GoogleCastAssistController(ClientRequest deviceInstance) {
        super(deviceInstance);
        startServiceDiscovery();
        deviceConfig = deviceInstance.getDeviceInfo().getConfig();
    }

    @Override
    public void launchApp(String appId, String appArgs, ICommandCallback<Boolean> callback) {
        // Launching only reports the app installation status
        checkAppInstalled(callback);
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> callback) {
        // Skip the check unless the full app is configured
        if(!DeviceType.SONY_ANDROID_TV.getConfig().mAppType.equals("full")) {
            callback.onSuccess(true);
            return;
        }
        Logger.v(TAG, "Checking app installation status " + deviceInfo.instanceName);
        if (null != deviceInfo.assistService && null != deviceInfo.assistService.url) {
            String receiverAppPackageName = deviceInfo.getDeviceInfo().getConfig().mPackageName;
            final  String appInstallStatusWithPackageNameUrl = deviceInfo.assistService.url +
                    "/appInstallationStatus" +
                    "?packageName=" + receiverAppPackageName;
            Logger.v(TAG, "Finding app installation status with URL = " + appInstallStatusWithPackageNameUrl +
                    " for device " + deviceInfo.instanceName);
            AsyncHttp.getInstance().get(appInstallStatusWithPackageNameUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // Only 200 through 299 count as an answer: a 204 goes on to parsing, while a
                    // 302 reports false rather than an error.
                    if (statusCode < 200 || statusCode >= 300) {
                        Logger.w(TAG, "Get app installation status failed (got success but status code > 300) " +
                                deviceInfo.instanceName);
                        callback.onSuccess(false);
                    } else {
                        // Parsing happens here in the handler; only the callback call itself is
                        // handed to AsyncManager.runOnUI.
                        final boolean appInstalled = parseInstallStatus(response);
                        Logger.d(TAG, "app installation status for device " + deviceInfo.instanceName +
                                (appInstalled ? "App Installed" : "App Not Installed"));
                        AsyncManager.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(appInstalled);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Logger.w(TAG, "Get app installation status failed " + deviceInfo.instanceName);
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Get app installation status failed"));
                }
            });
        } else {
            // Until resolution has filled in the URL, no request can be made.
            Logger.i(TAG, "ASSIST service Url is null " + deviceInfo.instanceName);
            callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "ASSIST service Url is null"));
        }
    }

    @Override
    public void launchAppStore(ICommandCallback<Boolean> callback) {
        //Launch app store for this package
        Logger.v(TAG, "Launching app store " + deviceInfo.instanceName);

        if (null != deviceInfo.assistService && null != deviceInfo.assistService.url) {
            String playStoreUri = Uri.parse(deviceInfo.assistService.url)
                    .buildUpon()
                    .appendEncodedPath("launchPlayStore")
                    .build()
                    .toString();

            String receiverAppPackageName = deviceInfo.getDeviceInfo().getConfig().mPackageName;
            // params
            final JSONObject requestBody = new JSONObject();
            try {
                // The posted body is {"packageName": "<configured package>"}; if put throws, the
                // empty object is still sent.
                requestBody.put("packageName", receiverAppPackageName);
            } catch (JSONException e) {
                Logger.w(TAG, "Got an exception when creating a request body" + e);
            }

            Logger.v(TAG, "Launching PlayStore for package " + receiverAppPackageName +
                    " with ASSIST URL " + playStoreUri + "for device " + deviceInfo.instanceName);
            AsyncHttp.getInstance().postJSON(playStoreUri, requestBody, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    // Unlike in the install check, a non-2xx reply here is an error, not a false
                    // result.
                    if (statusCode < 200 || statusCode >= 300) {
                        Logger.w(TAG, "Launch PlayStore failed (got success but status " +
                                "code > 300)");
                        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Launch PlayStore failed, error unknown."));
                    } else {
                        Logger.d(TAG, "Launch PlayStore succeeded with statusCode=" + statusCode);
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
                    Logger.w(TAG, "Launch PlayStore failed with statusCode=" + statusCode);
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Launch PlayStore failed"));
                }
            });
        } else {
            Logger.i(TAG, "ASSIST service Url is null " + deviceInfo.instanceName);
            callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "ASSIST service Url is null"));
        }
    }

    /**
     * Each call creates its own Timer; the first poll runs at once and then one runs every 1000 ms
     * until the poller cancels the timer on success or timeout.
     */
    @Override
    public void pollAppInstallStatus(ICommandCallback<Boolean> callback) {
        Logger.v(TAG,"Start polling for app install status " + deviceInfo.instanceName);
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new AppInstallPoller(timer, callback), 0L, 1000L);
    }

    /**
     * Returns true only when the body is JSON whose "state" is exactly "App Installed".
     * {"state":"App Not Installed"}, a null body, text that is not JSON, or a missing "state"
     * (getString throws JSONException) all give false.
     */
    private boolean parseInstallStatus(byte[] response) {
        boolean appInstalled = false;
        if (null != response) {
            try {
                String res = new String(response, "UTF-8");
                Logger.v(TAG, "response " + res);
                JSONObject info = new JSONObject(res);
                appInstalled = info.getString("state").equals("App Installed");
            } catch (UnsupportedEncodingException | JSONException e) {
                Logger.e(TAG, "Got an exception while reading app installation status " + e);
            }
        }
        return appInstalled;
    }

    /**
     * Each timer tick sends one async GET, and a reply can arrive after the next tick has fired.
     * The finished flag, changed only inside the synchronized finish and retry, lets the callback
     * fire at most once, whichever reply or timeout gets there first.
     */
    private final class AppInstallPoller extends TimerTask {

        Timer timer;
        ICommandCallback<Boolean> callback;
        private int retryCount = 0;
        /**
         * With a 1000 ms period, the failure comes on the 181st unsuccessful reply, roughly three
         * minutes after polling starts if replies keep pace with the ticks.
         */
        private int maxRetries = 180;
        private boolean finished = false;

        public AppInstallPoller(Timer timer, ICommandCallback<Boolean> callback) {
            retryCount = 0;
            this.callback = callback;
            this.timer = timer;
        }

        @Override
        public void run() {
            // With no URL, the tick sends nothing and does not call retry, so the timeout count
            // stays where it was until resolution supplies a URL.
            if (null != deviceInfo.assistService && null != deviceInfo.assistService.url) {
                String receiverAppPackageName = deviceInfo.getDeviceInfo().getConfig().mPackageName;
                final  String appInstallStatusWithPackageNameUrl = deviceInfo.assistService.url +
                        "/appInstallationStatus" +
                        "?packageName=" + receiverAppPackageName;
                Logger.v(TAG, "Polling for app installation status with URL = " + appInstallStatusWithPackageNameUrl +
                        " for device " + deviceInfo.instanceName);
                AsyncHttp.getInstance().get(appInstallStatusWithPackageNameUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        if (statusCode < 200 || statusCode >= 300) {
                            Logger.w(TAG, "Get app installation status failed (got success but " +
                                    "status code > 300)");
                            retry();
                        } else {
                            boolean appInstalled = parseInstallStatus(response);
                            Logger.d(TAG, "app installation status " + (appInstalled ? "App Installed" : "App Not Installed"));
                            // Only an installed reply ends the polling; a not-installed reply
                            // counts as one retry, just as a bad status does.
                            if (appInstalled) {
                                // A false return means another reply or the timeout has already
                                // ended the poll, so this reply reports nothing.
                                if (!finish()) {
                                    return;
                                }
                                //stop the timer so another retry does not kick in while we are waiting for some time before
                                //notifying the launch status
                                timer.cancel();
                                //Add a delay before reporting success
                                long delay = JSONReader.getInteger(deviceConfig.mJson,
                                        "controllerInfo.postAppStoreLaunchWaitTimeInMilliseconds",
                                        5000);
                                // The wait comes from
                                // controllerInfo.postAppStoreLaunchWaitTimeInMilliseconds in the
                                // device config JSON, with 5000 passed as the default.
                                Logger.v(TAG, "Delaying success for time (msecs) = " + delay);
                                AsyncManager.runOnUIDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.v(TAG, "Calling app installation success");
                                        callback.onSuccess(true);
                                    }
                                }, delay);
                            } else {
                                retry();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // Transport failures count toward the retry limit the same way as
                        // not-installed replies.
                        Logger.v(TAG, "Get app installation status failed with status code " + statusCode);
                        retry();
                    }
                });
            } else {
                Logger.i(TAG, "ASSIST service Url is null " + deviceInfo.instanceName);
            }
        }

        /**
         * Claims the single result: it returns true to the first caller and false once a success
         * or timeout has already claimed it.
         */
        private synchronized boolean finish() {
            if (finished) {
                return false;
            }
            finished = true;
            return true;
        }

        /**
         * Counts one unsuccessful reply. Once the count passes maxRetries, it claims the result
         * itself, stops the timer and posts an EXCEEDED_TIMEOUT failure. After the poll has
         * finished it does nothing, so late replies are ignored.
         */
        private synchronized void retry() {
            if (finished) {
                return;
            }
            retryCount++;
            if (retryCount > maxRetries) {
                finished = true;
                timer.cancel();
                AsyncManager.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(BelsarioError.newError("EXCEEDED_TIMEOUT", "Timed out polling for installed app availability"));
                    }
                });
            } else {
                Logger.d(TAG, "Polling for app with package = " + deviceConfig.mPackageName + "; retry = " + retryCount + " prev call failed");
            }
        }

    }

    /**
     * Each controller restarts the shared browse: it stops the previous listener, then stores a
     * new ServiceDiscoveryListener bound to this controller in the static field and starts it.
     * Services found from then on go into this controller's resolveQueue.
     */
    private void startServiceDiscovery() {
        resolveQueue = new ResolveServiceQueue();
        //Discover the _vzb-assist service and get the control url for communication
        final Context context = BelsarioContext.getInstance().getContext();
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        // The browse an earlier controller started ends; this one finds its services again
        if (null != discoveryListener) {
            nsdManager.stopServiceDiscovery(discoveryListener);
        }
        // Get the assist service info
        discoveryListener = new ServiceDiscoveryListener(nsdManager);
        Logger.v(TAG, "Starting ASSIST service discovery for device " + deviceInfo.instanceName);
        // This type string must match the one onServiceFound compares against; otherwise every
        // found service is dropped.
        nsdManager.discoverServices("_vzb-assist._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    /**
     * Resolves services one at a time: a found service is resolved at once if none is running,
     * otherwise it waits in pendingServices, and each result, failed or not, starts the next.
     * Example: A, B and C are found in quick succession, so A resolves while B and C wait; A's
     * result starts B, B's starts C, and C's result clears resolving.
     */
    private class ResolveServiceQueue
    {
        void enqueue(@NonNull NsdServiceInfo serviceInfo)
        {
            if (resolving)
            {
                pendingServices.add(serviceInfo);
                Logger.v(TAG, "ResolveServiceQueue added service to be resolved to the queue:  " + serviceInfo + pendingServices.size());
            }
            else
                resolve(serviceInfo);
        }

        private void resolve(NsdServiceInfo serviceInfo)
        {
            // Without an NsdManager, the service is dropped and the flag is cleared, so later
            // services are resolved directly instead of waiting in the queue.
            if (null != nsdManager)
            {
                // Set before resolveService is called, so services found while this resolve runs
                // are queued.
                resolving = true;
                Logger.v(TAG, "ResolveServiceQueue resolveServiceInfo:  " + serviceInfo.toString());
                nsdManager.resolveService(serviceInfo, createResolveListener(serviceInfo));
            }
            else
                resolving = false;
        }

        private void resolveNext()
        {
            // peek returns null on an empty queue, so this tests for emptiness without the
            // exception that remove would throw.
            if (null != pendingServices.peek())
            {
                NsdServiceInfo nextServiceToResolveInfo = pendingServices.remove();
                resolve(nextServiceToResolveInfo);
            }
            else
                resolving = false;
        }

        private NsdManager.ResolveListener createResolveListener(@NonNull NsdServiceInfo serviceInfo) {
            return new ResolveListenerImpl(serviceInfo);
        }

        /**
         * An Android specific implementation of the {@link NsdManager.ResolveListener} interface
         */
        private class ResolveListenerImpl implements NsdManager.ResolveListener
        {
            ResolveListenerImpl(@NonNull NsdServiceInfo serviceInfo)
            {
            }

            public void onResolveFailed(final NsdServiceInfo serviceInfo, int errorCode)
            {
                // Called when the resolve fails.  Use the error code to debug.
                Logger.w(TAG, "ResolveServiceQueue onResolveFailed - name: "  + (null != serviceInfo ? serviceInfo.getServiceName() : "") +
                        ", type: " + (null != serviceInfo ? serviceInfo.getServiceType() : "") + ", errorCode: " + errorCode);
                // A failure still advances the queue; without this call, resolving would stay true
                // and every later service would wait in the queue.
                resolveNext();
            }

            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Logger.i(TAG, "ResolveServiceQueue onServiceResolved -  name: " + (null != serviceInfo ? serviceInfo.getServiceName() : "") +
                        ", type: " + (null != serviceInfo ? serviceInfo.getServiceType() : "") + ", host: " + (null != serviceInfo ? serviceInfo.getHost() : ""));
                if (null != serviceInfo) {
                    assignControlUrl(serviceInfo);
                }
                resolveNext();
            }

            private void assignControlUrl(@NonNull NsdServiceInfo serviceInfo) {
                // Look through the device cache for devices on the resolved host
                //The host string starts with "/", so remove it
                String hostStr = serviceInfo.getHost().toString().replace("/","");
                for (ClientRequest deviceInstance : DeviceRegistry.getInstance().getDevices()) {
                    if (deviceInstance.host.equals(hostStr)) {
                        Logger.d(TAG, "Assign control url for service - " + hostStr + " host  for device " + deviceInstance.host);
                        if(null != deviceInstance.assistService) {
                            deviceInstance.assistService.url = "http:/" + serviceInfo.getHost() + ":" + serviceInfo.getPort();
                            Logger.d(TAG, "ASSIST service url after resolving the service " + deviceInstance.assistService.url + " for device " + deviceInstance.instanceName);
                        }
                    }
                }
            }
        }
    }

    /**
     * An Android specific implementation of the {@link NsdManager.DiscoveryListener} interface
     */
    private class ServiceDiscoveryListener implements NsdManager.DiscoveryListener {

        private final NsdManager nsdManager;

        public ServiceDiscoveryListener(NsdManager nsdManager) {
            this.nsdManager = nsdManager;
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            Logger.e(TAG, "ASSIST service discovery start failed " + errorCode + " for device " + deviceInfo.instanceName);
            // A browse that did not start cannot be stopped
            if (discoveryListener == this) {
                // Cleared only while this listener is still the current one, so a failure from an
                // older browse cannot erase the listener of a newer one.
                discoveryListener = null;
            }
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            Logger.e(TAG, "ASSIST service discovery stop failed " + errorCode + " for device " + deviceInfo.instanceName);
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
            Logger.d(TAG, "ASSIST service discovery started for device " + deviceInfo.instanceName);
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            Logger.d(TAG, "ASSIST service discovery stopped for device " + deviceInfo.instanceName);
        }

        @Override
        public void onServiceFound(NsdServiceInfo service) {
            Logger.d(TAG, "ASSIST service found " + service.getServiceName() + " for device " + deviceInfo.instanceName);
            // Services of any other type that the browse reports are logged and ignored.
            if (service.getServiceType().equals("_vzb-assist._tcp.")) {
                Logger.d(TAG, "ASSIST service resolving " + deviceInfo.instanceName);
                // Queued so that only one service is resolved at a time
                resolveQueue.enqueue(service);
            }
        }

        @Override
        public void onServiceLost(NsdServiceInfo service) {
            Logger.d(TAG, "ASSIST service lost " + service.getServiceName() + " for device " + deviceInfo.instanceName);
        }
    }

    private synchronized void acquireMulticastLock() {
        if (null == multicastLock) {
            Context context = BelsarioContext.getInstance().getContext();
            if (null != context) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (null != wifi) {
                    multicastLock = wifi.createMulticastLock("ASSIST");
                    multicastLock.acquire();
                    Logger.v(TAG, "Acquired multicast lock for ASSIST.");
                }  else{
                    Logger.v(TAG, "Already acquired multicast lock for this app.");
                }
            } else {
                Logger.v(TAG, "Application context is null, not acquiring the multicast lock");
            }
        } else {
            if (!multicastLock.isHeld()) {
                multicastLock.acquire();
                Logger.v(TAG, "Acquired multicast lock for ASSIST.");
            }
        }
    }

    private synchronized void releaseMulticastLock() {
        if (null != multicastLock && multicastLock.isHeld()) {
            multicastLock.release();
            Logger.v(TAG, "Released multicast lock acquired for ASSIST.");
        }
    }
}
