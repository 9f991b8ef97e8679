package tv.belsario.api;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

import tv.belsario.api.analytics.BelsarioAnalyticsManager;
import tv.belsario.api.session.BelsarioSessionManager;
import tv.belsario.auth.DefaultAuthorizationAdapter;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SDKMode;
import tv.belsario.config.api.URLMode;
import tv.belsario.device.discovery.manager.CastSessionManager;
import tv.belsario.device.discovery.registry.DiagnosticKeyRegistry;
import tv.belsario.device.network.reachability.LocalReachabilityIpProvider;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.session.VideoSessionManager;
import tv.belsario.update.UpdateBootstrap;
import tv.belsario.diagnostics.DiagnosticsTrigger;
import tv.belsario.environment.Environment;
import tv.belsario.environment.net.handler.factory.NetworkHandlerFactory;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.environment.net.manager.INetworkManager;
import tv.belsario.homeos.HomeDiscoveryImpl;
import tv.belsario.homeos.HomeFlowsImpl;
import tv.belsario.homeos.discovery.HomeDiscovery;
import tv.belsario.homeos.flows.HomeFlows;
import tv.belsario.metrics.MetricsAdapter;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.tracks.testmode.TestModeSession;
import tv.belsario.ui.UiManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ads.MobileCacheAdvertisingIdClient;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;
import tv.belsario.utils.model.session.app.AppSessionModel;

public class BelsarioContext {

    private static final String TAG = BelsarioContext.class.getSimpleName();

    private static BelsarioContext instance = null;
    private Context context;
    public long wifiConnectedTime = -1;
    public long configFetchedTime = -1;
    private boolean initialized;

    private ISmartPlayAdapter smartPlayAdapter = null;
    private boolean authConfigured = false;
    private IAuthenticationAdapter authenticationAdapter = null;
    private IAuthorizationAdapter authorizationAdapter = null;

    private BelsarioSessionManager sessionManager;
    private BelsarioAnalyticsManager analyticsManager;
    private HomeFlows homeFlows;
    private HomeDiscovery homeDiscovery;

    private CopyOnWriteArraySet<ICommandCallback<Boolean>> listeners;

    private boolean helpCardSuppressed;
    private boolean flag;

    private TestModeSession testModeSession;

    @StyleRes
    private int themeResId;

    private CastIconProxy castIconProxy;

    /*
     * Library robustness state variables
     */
    private State state = State.INACTIVE;

    /*
     * Smartplay state - cached
     */
    private MetadataCallback smartPlaySession;

    /**
     * Overall state of the library
     */
    public enum State {
        ACTIVE,
        INACTIVE,
        WAITING_FOR_WIFI;
    }

    /**
     * Callback for video metadata: shows the smart play card on success or falls back to
     * playing on the local device on failure
     */
    private static class MetadataCallback implements ICommandCallback<VideoMetadata> {

        @NonNull
        WeakReference<Context> contextRef;
        @NonNull
        WeakReference<Object> objectRef;
        @NonNull
        WeakReference<ConnectedDevice> sessionRef;
        @NonNull
        WeakReference<ISmartPlayAdapter> adapterRef;
        long positionMs;

        MetadataCallback(@NonNull Context context, @NonNull Object obj, @NonNull ConnectedDevice session, long positionMs, @NonNull ISmartPlayAdapter smartPlayAdapter) {
            // to avoid leaks, use weakrefs here
            this.contextRef = new WeakReference<>(context);
            this.objectRef = new WeakReference<>(obj);
            this.sessionRef = new WeakReference<>(session);
            this.adapterRef = new WeakReference<>(smartPlayAdapter);
            this.positionMs = positionMs;
        }


        @Override
        public void onSuccess(Object obj) {
            onMetadataLoaded((VideoMetadata) obj);
        }

        public void onMetadataLoaded(VideoMetadata videoMetadata) {
            Context context = contextRef.get();
            ConnectedDevice session = sessionRef.get();
            if (null == context || null == session) {
                return;
            }
            session.setMetadata(videoMetadata);
            VideoSessionManager.getInstance()
                    .setRequestedVideo(session, positionMs);
            // The smart play card is shown only for an Activity context. With any other context,
            // the metadata and requested position are still recorded.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                UiManager.getInstance()
                        .getFlowController()
                        .showSmartPlay(activity);
            }
        }

        @Override
        public void onFailure(BelsarioError belsarioError) {
            Context context = contextRef.get();
            Object videoObject = objectRef.get();
            ConnectedDevice session = sessionRef.get();
            ISmartPlayAdapter smartPlayAdapter = adapterRef.get();
            // Falling back to local playback needs all four references. If any one has been
            // collected, the failure is dropped without playing.
            if (null == context || null == videoObject || null == session ||
                    null == smartPlayAdapter) {
                return;
            }
            Logger.d(TAG, String.format("Got error while trying to fetch metadata for %s." +
                    " Failing over to playing on phone.", session));
            smartPlayAdapter.playOnLocalDevice(context, videoObject, positionMs, true);
        }
    }

    /*
     * Singleton pattern management
     */
    private BelsarioContext() {
        listeners = new CopyOnWriteArraySet<>();
        initialized = false;
        helpCardSuppressed = false;
        flag = false;
    }

    /**
     * The singleton is created lazily without synchronization, so the first call is expected to
     * come from a single thread.
     */
    public static BelsarioContext getInstance() {
        if (null == instance) {
            instance = new BelsarioContext();
            Logger.d(TAG, "New instance of Remote Control created");
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    @VisibleForTesting
    public void setApplication(Application app) {
        this.context = app;
    }

    /*
     * Init
     */
    public void init(Application app, String appId, ISmartPlayAdapter
            smartPlayAdapter) {

        init(app, appId, smartPlayAdapter, true);
    }

    public void init(Application app, String appId, ISmartPlayAdapter
            smartPlayAdapter, boolean productionMode) {

        BelsarioOptions options = new BelsarioOptions.Builder()
                .enableProduction(productionMode)
                .build();

        init(app, appId, smartPlayAdapter, options);
    }

    public void init(@NonNull Application app, @NonNull String appId, @NonNull ISmartPlayAdapter
            smartPlayAdapter, @NonNull BelsarioOptions options) {

        // Init runs its full setup at most once: `initialized` is set only at the very end, so a
        // call that returns early on an unsupported platform or on bad arguments can be retried,
        // while any call after a successful init only logs and returns.
        if (initialized) {
            Log.e("VZBSDK", "Duplicate init: Belsario SDK is already initialized!");
            return;
        }

        // Check if sdk is supported on this platform
        if (!isSupportedPlatform(app)) {
            return;
        }

        // Enforce contract on input args for init
        if (!validateInitArgs(app, appId, smartPlayAdapter, options)) {
            return;
        }

        // Logging is turned off unless verbose was already chosen. Logs from the steps below
        // appear only when verbose logging was enabled before init.
        disableLoggingUnlessVerbose();

        // The application context is kept instead of the passed object, so this singleton does not
        // hold any shorter-lived context.
        this.context = app.getApplicationContext();
        this.smartPlayAdapter = smartPlayAdapter;

        // Initialize CastProxy
        this.castIconProxy = new CastIconProxy(app);

        this.sessionManager = new BelsarioSessionManager(app);
        this.analyticsManager = new BelsarioAnalyticsManager(app);
        this.homeFlows = new HomeFlowsImpl();
        this.homeDiscovery = new HomeDiscoveryImpl(app);

        // Init config manager without doing a fetch
        boolean prodMode = options.isProduction();
        URLMode urlMode = prodMode ? URLMode.PRODUCTION : URLMode.STAGING;
        Logger.i(TAG, "Initializing ConfigManager (appId = " +
                appId + ", isProduction = " + prodMode + ")");
        // The config is only prepared here, with the URL mode picked from the production option.
        // The actual fetch waits until a local network is seen in onWifiConnected.
        ConfigManager.getInstance().initWithoutFetch(context,
                appId,
                false,
                false,
                urlMode);

        if (null != options.getLayoutsConfig()) {
            UiManager.setLayoutsConfig(options.getLayoutsConfig());
        }

        // Authentication and authorization
        if (null != options.getAuthenticationAdapter()) {
            IAuthorizationAdapter authorizationAdapter = null != options.getAuthorizationAdapter() ?
                    options.getAuthorizationAdapter() : new DefaultAuthorizationAdapter();
            setAuthenticationAndAuthorizationAdapters(options.getAuthenticationAdapter(), authorizationAdapter);
        }

        // Init metrics adapter
        MetricsAdapter.init(app);

        // Set custom metric attributes for the app before session start
        AppSessionModel.getInstance().setCustomAttributes(options.getCustomMetricsAttributes());

        // Init App state monitor
        Logger.i(TAG, "Initializing AppStateMonitor");
        AppStateMonitor.getInstance().init(app);

        // Init Cast Discovery
        Logger.i(TAG, "Initializing DiscoveryManager");
        CastSessionManager.getInstance().init(app);

        // Initialize Environment
        Logger.i(TAG, "Initializing Environment");
        NetworkHandlerFactory.setLocalReachabilityIPProvider(new LocalReachabilityIpProvider());
        NetworkHandlerFactory.setApplicationContext(app.getApplicationContext());
        Environment.init(app);

        // Initialize device manager
        DeviceManager2.initialize();

        // Run update checks
        UpdateBootstrap.runUpdateCheck();

        // Fetch ad id
        fetchAdvertisingId();

        // Register for network callbacks
        registerNetworkCallback();

        // Setup diagnostics
        new DiagnosticsTrigger();

        // Background network check
        if (Environment.isConnectedToLocalNetwork()) {
            onWifiConnected(Environment.getNetworkInfo());
        } else {
            onWifiDisconnected();
        }

        // This is set last so that every early return above leaves the context uninitialized. Note
        // that nothing here resets it, and there is no matching teardown in this class.
        initialized = true;

    }

    /**
     * The SDK refuses to initialize on a device in television UI mode. A null context or a missing
     * UiModeManager counts as supported.
     */
    private boolean isSupportedPlatform(Context application) {
        // Empty context suggests no hard requirements and so sdk is valid
        if (null == application) {
            return true;
        }
        // Check if device is a television using config qualifiers
        UiModeManager uiModeManager = (UiModeManager) application.getSystemService(Context.UI_MODE_SERVICE);
        if (null != uiModeManager && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Log.e("VZBSDK", "API USAGE ERROR - SDK is not supported on this platform.");
            return false;
        }
        return true;
    }

    /**
     * All four init arguments are required, and an empty app id is rejected just like a null one.
     * Each failure is logged to the platform log, because the SDK logger may still be disabled at
     * this point.
     */
    private boolean validateInitArgs(Application app, String appId, ISmartPlayAdapter
            smartPlayAdapter, BelsarioOptions options) {

        // App CANNOT be null
        if (null == app) {
            Log.e("VZBSDK", "API USAGE ERROR - Init API cannot be called with a null Application reference.");
            return false;
        }

        // Appid CANNOT be null
        if (TextUtils.isEmpty(appId)) {
            Log.e("VZBSDK", "API USAGE ERROR - Init API cannot be called with an empty app Id.");
            return false;
        }

        // SmartPlayAdapter CANNOT be null
        if (null == smartPlayAdapter) {
            Log.e("VZBSDK", "API USAGE ERROR - Init API cannot be called with a null ISmartPlayAdapter reference.");
            return false;
        }

        // Options CANNOT be null
        if (null == options) {
            Log.e("VZBSDK", "API USAGE ERROR - Init API cannot be called with a null BelsarioOptions reference.");
            return false;
        }

        // All constraints are valid!
        return true;
    }

    private void fetchAdvertisingId() {
        MobileCacheAdvertisingIdClient mobileCacheClient = MobileCacheAdvertisingIdClient.getInstance();
        // fetches ad id and caches it
        mobileCacheClient.fetchAndCacheAdId();
        // runs onCreate, onResume methods on app state change
        mobileCacheClient.listenForAppStateChanges();
    }


    /**
     * disable the show first time help card
     */
    public void disableFirstTimeHelpCard() {
        PreferenceStorage.setShowWalkThrough(false);
    }

    /**
     * A null config is ignored, so the layouts set earlier stay in place.
     */
    public void setUiConfig(@NonNull LayoutsConfig config) {
        if (null == config) {
            return;
        }
        UiManager.setLayoutsConfig(config);
    }

    /**
     * @return {@link HomeFlows}
     * @apiNote Used to get an object with methods affecting the connection flows integrated for home
     */
    @NonNull
    public HomeFlows getHomeFlows() {
        return homeFlows;
    }

    /**
     * Set Authentication Adapter with the default Authorization Adapter
     */
    public void setAuthenticationAdapter(IAuthenticationAdapter authenticationAdapter) {
        setAuthenticationAndAuthorizationAdapters(authenticationAdapter, new DefaultAuthorizationAdapter());
    }

    /**
     * Set Authentication and Authorization Adapters
     */
    public void setAuthenticationAndAuthorizationAdapters(
            IAuthenticationAdapter authenticationAdapter, IAuthorizationAdapter authorizationAdapter) {
        this.authConfigured = true;
        this.authenticationAdapter = authenticationAdapter;
        this.authorizationAdapter = authorizationAdapter;
    }

    public IAuthenticationAdapter getAuthenticationAdapter() {
        return authenticationAdapter;
    }

    public IAuthorizationAdapter getAuthorizationAdapter() {
        return authorizationAdapter;
    }

    /**
     * Indicates if authn, authz is setup properly
     */
    public boolean isAuthConfigured() {
        return authConfigured;
    }

    /**
     * This method can be used by an app to notify Belsario SDK that its auth has completed or not.
     */
    public void onUserAuthCompleted(Context context, boolean authStatus) {
        Logger.d(TAG, "OnUserAuthCompleted");
        // Passing auth wall status to the UI manager
        if (authStatus && context instanceof Activity) {
            Activity activity = (Activity) context;
            UiManager.getInstance()
                    .getFlowController()
                    .onAuthCompleted(activity);
        }
    }

    /*
     * VZBSDKAPI[smartHelp]
     */
    public boolean smartHelp(@NonNull Context context) {

        // A null adapter means init never completed. This check runs before the state and context
        // checks.
        if (null == smartPlayAdapter) {
            Logger.e(TAG, "VZBSDK: SMARTHELP - " +
                    "Belsario SDK was not initialized properly. Please ensure Belsario's init method was called" +
                    " correctly with smartPlayAdapter.");
            return false;
        }

        // Ensure connection is active before showing the card.
        if (!isActive()) {
            Logger.w(TAG, "SMARTHELP invoked while SDK was inactive");
            return false;
        }

        if (null == context) {
            Logger.e(TAG, "VZBSDK: SMARTHELP - context cannot be null.");
            return false;
        }

        // Note, we must have an activity context here
        if (context instanceof Activity) {
            UiManager.getInstance()
                    .getFlowController()
                    .showSmartHelp((Activity) context);
        }
        return true;
    }

    /**
     * Exposed only for testing.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public void dismissSmartHelp(Context context) {
        if (context instanceof Activity) {
            UiManager.getInstance()
                    .getFlowController()
                    .hideSmartHelp((Activity) context);
        }
    }

    public ISmartPlayAdapter getSmartPlayAdapter() {
        return smartPlayAdapter;
    }

    /**
     * Unlike smartHelp, this does not check whether the SDK is active. It only prepares a session
     * and caches the callback, which replaces any earlier one.
     */
    public boolean smartPlay(Context context, Object videoObject, long progressMillis) {

        if (null == smartPlayAdapter) {
            // Note: This is due to a developer error and should be treated as such
            Logger.e(TAG, "VZBSDK: SMARTPLAY - " +
                    "Belsario SDK was not initialized properly. Please ensure Belsario's init method was called" +
                    " correctly with smartPlayAdapter.");
            return false;
        }

        ConnectedDevice session = new ConnectedDevice();
        session.setVideo(videoObject);

        // The callback is kept in a field so that the session's callback stays strongly reachable
        // while the metadata fetch is pending.
        smartPlaySession = new MetadataCallback(context, videoObject,
                session, progressMillis, smartPlayAdapter);

        session.setCallback(smartPlaySession);

        return true;
    }

    /**
     * Returns the home discovery instance
     */
    @Nullable
    public HomeDiscovery getHomeDiscovery() {
        return homeDiscovery;
    }

    @Nullable
    public BelsarioSessionManager getSessionManager() {
        return sessionManager;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isActive() {
        return state == State.ACTIVE;
    }

    /*
     * Network state handling
     */

    // Register for network changes only on Init
    private void registerNetworkCallback() {
        Environment.addNetworkChangeCallback(networkChangeCallback);
    }

    /**
     * This callback is registered once from init and never removed, so every later network change
     * drives the ACTIVE / WAITING_FOR_WIFI / INACTIVE state through the two handlers below.
     */
    private INetworkManager.NetworkChangeCallback networkChangeCallback = new INetworkManager.NetworkChangeCallback() {
        @Override
        public void onNetworkInfoChange(@NonNull NetworkInfo newNetworkInfo) {
            Logger.d(TAG, "NetworkInfo Changed: " + newNetworkInfo);
            // Indicate when the new network info has changed
            if (newNetworkInfo.isConnectedToLocalNetwork()) {
                onWifiConnected(newNetworkInfo);
            } else {
                onWifiDisconnected();
            }
        }
    };

    /**
     * wifiConnectedTime is stamped before the fetch so that the success path can report the fetch
     * latency. For example, connecting at 1000 ms and fetching at 1350 ms logs 350.
     */
    private void onWifiConnected(NetworkInfo newNetworkInfo) {
        wifiConnectedTime = System.currentTimeMillis();
        Logger.i(TAG, "onWifiConnected network=" + newNetworkInfo);
        Logger.i(TAG, "onWifiConnected to DiscoveryManager");
        CastSessionManager.getInstance().start();

        // Perform a fetch config on wifi connected
        Logger.d(TAG, "Fetching config ...");
        ConfigManager
                .getInstance()
                .fetchConfigInfo(new ICommandCallback<SDKMode>() {
                    public void handleConfigFetched(SDKMode sdkMode) {
                        configFetchedTime = System.currentTimeMillis();
                        long configTokenTimeMs = configFetchedTime - wifiConnectedTime;
                        Logger.d(TAG, "Successfully fetched config in time (ms) = " + configTokenTimeMs);
                        // The SDK becomes ACTIVE only after a successful config fetch. smartHelp
                        // refuses to run in any other state.
                        state = State.ACTIVE;
                        // This persisted flag decides what a later disconnect reports:
                        // WAITING_FOR_WIFI if a fetch once succeeded, INACTIVE if not.
                        PreferenceStorage.setPrevConfigStatus(true);

                        // Tell the metrics system to start
                        Logger.i(TAG, "STARTING MetricsAdapter ...");
                        MetricsAdapter.start();

                        Logger.i(TAG, "Config fetched to DiscoveryManager");
                        CastSessionManager.getInstance().onConfigFetched();

                        // Any test mode session from an earlier fetch is stopped first, so
                        // repeated fetches never leave two sessions running.
                        if (null != testModeSession) {
                            testModeSession.stop();
                            testModeSession = null;
                        }
                        if (ConfigManager.getInstance().isInTestMode()) {
                            testModeSession = new TestModeSession();
                            testModeSession.start();
                        }

                        // Notify all listeners that sdk is active
                        notifySdkMode(true);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        Logger.w(TAG, "FAILED FETCHING config!");
                        // On failure the fetch timestamp is reset to -1 and the previous-config
                        // flag is cleared, so the next disconnect reports INACTIVE rather than
                        // WAITING_FOR_WIFI.
                        state = State.INACTIVE;
                        configFetchedTime = -1;
                        PreferenceStorage.setPrevConfigStatus(false);

                        Logger.d(TAG, "Clearing device manager ...");
                        CastSessionManager.getInstance().clear();

                        notifySdkMode(false);
                    }

                    // Config results arrive through onSuccess as an Object, and this casts them to
                    // SDKMode. handleConfigFetched is not an interface method and is reached only
                    // from here.
                    @Override
                    public void onSuccess(Object data) {
                        handleConfigFetched((SDKMode) data);
                    }
                });
    }

    /**
     * Disconnect stops discovery and disables metrics without touching the stored config status.
     * That status alone picks between WAITING_FOR_WIFI and INACTIVE.
     */
    private void onWifiDisconnected() {
        wifiConnectedTime = -1;
        Logger.d(TAG, "Uninit on wifi disconnected");
        if (PreferenceStorage.getPrevConfigStatus()) {
            state = State.WAITING_FOR_WIFI;
        } else {
            state = State.INACTIVE;
        }
        // Stop discovery manager
        Logger.d(TAG, "Clearing device manager ...");
        CastSessionManager.getInstance().stop();

        // Tell metrics manager to NOT do anything anymore.
        Logger.d(TAG, "Disabling metrics ...");
        MetricsAdapter.disable();

        // Notify no sdk mode
        notifySdkMode(false);
    }

    /*
     * Listeners - Adding and Removing
     */
    public void addListener(ICommandCallback<Boolean> listener) {
        listeners.add(listener);
    }

    public void removeListener(ICommandCallback<Boolean> listener) {
        listeners.remove(listener);
    }

    /*
     * Helper methods
     */
    private void notifySdkMode(boolean isActive) {
        if (isActive) {
            Logger.i(TAG, "BELSARIO SDK ENABLED. Notifying all listeners.");
            // The copy-on-write set lets a listener add or remove listeners while this loop runs
            // without a ConcurrentModificationException. Each iteration sees a snapshot of the
            // set.
            for (ICommandCallback<Boolean> listener : listeners) {
                listener.onSuccess(true);
            }
        } else {
            Logger.w(TAG, "BELSARIO SDK DISABLED. Notifying all listeners.");
            for (ICommandCallback<Boolean> listener : listeners) {
                listener.onFailure(BelsarioError.newError("GENERIC_ERROR", "SDK Mode disabled"));
            }
        }
        // Send broadcast indicating sdk mode change
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("tv.belsario.action.SDK_MODE_CHANGED"));
    }

    /**
     * Sets the custom metric properties which the SDK reports in its common properties.
     *
     * @param metricsAttributes as json Object
     */
    public void setCustomMetricsAttributes(JSONObject metricsAttributes) {
        AppSessionModel.getInstance().setCustomAttributes(metricsAttributes);
    }

    /**
     * Adds custom event properties which the SDK reports for flow events.
     *
     * @param eventAttributes as json Object
     */
    public void addCustomEventAttributes(JSONObject eventAttributes) {
        AppSessionModel.getInstance().addCustomAttributes(eventAttributes);

    }

    /**
     * Returns the BelsarioAnalyticsManager instance for the SDK.
     *
     * @return instance of BelsarioAnalyticsManager
     */
    public BelsarioAnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    /**
     * Returns the CastIconProxy instance for the SDK.
     *
     * @return instance of CastIconProxy
     */
    @Deprecated
    public CastIconProxy getCastIconProxy() {
        return castIconProxy;
    }

    /*
     * Logging related API calls
     */

    private void disableLoggingUnlessVerbose() {
        if (Logger.getLogLevel() != Logger.TYPE.VERBOSE) {
            disableLogging();
        }
    }

    /**
     * class - BelsarioContext
     * method - disableLogging()
     * This method is used to disable logs for an application.
     * Don't use this method unless there is a need to disable the logs.
     */
    public void disableLogging() {
        Logger.setLogLevel(Logger.TYPE.NONE);
    }

    /**
     * class - BelsarioContext
     * method - enableInfoLogging()
     * This method is used to enable info level logs.
     */
    public void enableInfoLogging() {
        Logger.setLogLevel(Logger.TYPE.INFO);
    }

    /**
     * class - BelsarioContext
     * method - enableVerboseLogging()
     * This method is used to enable verbose level logs.
     */
    public void enableVerboseLogging() {
        Logger.setLogLevel(Logger.TYPE.VERBOSE);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void suppressHelpCard() {
        helpCardSuppressed = true;
    }

    public void allowHelpCard() {
        helpCardSuppressed = false;
    }

    public boolean isHelpCardSuppressed() {
        return helpCardSuppressed;
    }

    public void setFlag(boolean value) {
        this.flag = value;
    }

    public boolean isFlag() {
        return this.flag;
    }

    public void setThemeResId(@StyleRes int themeResId) {
        this.themeResId = themeResId;
    }

    @StyleRes
    int getThemeResId() {
        return themeResId;
    }

    /**
     * Save Diagnostic keys
     *
     * @param keys : variable number of string params representing diagnostic keys
     */
    public void setDiagnosticKeys(String... keys) {
        DiagnosticKeyRegistry.getInstance()
                .setKeys(keys);
    }
}
