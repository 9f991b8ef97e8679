/*
 * Process-wide singleton that runs the SDK lifecycle and the SmartPlay and SmartHelp entry points.
 * init wires up the subsystems once per process. start stores the app id, adapter and options and
 * configures the config manager. Network changes then move the SDK state between ACTIVE, INACTIVE
 * and WAITING_FOR_WIFI: a local-network connection triggers a config fetch whose success activates
 * metrics and discovery and notifies listeners and the one-shot start callback, while a disconnect
 * or a failed fetch does the reverse. SmartPlay first fetches video metadata through a callback
 * that holds its inputs weakly, then either launches the UI presenter or falls back to playback on
 * the phone. Call init before start; stop undoes start.
 */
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
import tv.belsario.api.uiConfig.UIConfiguration;
import tv.belsario.auth.DefaultAuthorizationAdapter;
import tv.belsario.casting.CastingStateAdapter;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SDKMode;
import tv.belsario.config.api.URLMode;
import tv.belsario.core.testmode.TestModeHelper;
import tv.belsario.devices.connection.mode.ModeStore;
import tv.belsario.devices.connection.reconnect.ReconnectManager;
import tv.belsario.devices.discovery.filter.DeviceFilter;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.DiscoveryManager;
import tv.belsario.devices.model.base.LocalIPProvider;
import tv.belsario.environment.Environment;
import tv.belsario.environment.net.handler.factory.NetworkHandlerFactory;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.environment.net.manager.INetworkManager;
import tv.belsario.homeos.DeviceDiscoveryAndroid;
import tv.belsario.homeos.HomeFlowsAndroidImpl;
import tv.belsario.homeos.discovery.HomeDevice;
import tv.belsario.homeos.discovery.HomeDiscovery;
import tv.belsario.homeos.flows.HomeFlows;
import tv.belsario.metrics.MetricsAdapter;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flows.entry.base.EntryPoint;
import tv.belsario.ui.flows.smartplay.SmartPlayEntryPoint;
import tv.belsario.ui.config.UiSettings;
import tv.belsario.ui.smartplay.checker.SmartPlayChecker;
import tv.belsario.update.UpdateBootstrap;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ads.AndroidCacheAdvertisingIdClient;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;
import tv.belsario.utils.model.session.app.AppSessionModel;
import tv.belsario.video.VideoSessionManager;

/**
 * Singleton object tracking the Belsario context
 */
public class BelsarioContext {
    private static final String TAG = BelsarioContext.class.getSimpleName();
    /**
     * Created lazily by getInstance; the nested SmartPlayCallback reads this field directly to
     * reach the session manager.
     */
    private static BelsarioContext instance  = null;
 
    /**
     * Application context set by init, setApplication or setContext; start passes it to
     * ConfigManager and MetricsAdapter, and notifyListeners broadcasts through it, so init must
     * run first.
     */
    private Context context;
    /**
     * Set by start after validation; smartPlay reads the config-fetch waiter flag from it.
     */
    private BelsarioOptions options;
    /**
     * This and the managers below are created only in init, so their getters return null before a
     * successful init.
     */
    private BelsarioSessionManager sessionManager;
    private BelsarioAnalyticsManager analyticsManager;
    private HomeFlows homeFlows;
    private HomeDiscovery homeDiscovery;
    private CastIconProxy castIconProxy;
    // Helper which is only active while the config is in test mode
    private TestModeHelper testModeHelper;

    /**
     * Set before the platform and application checks run, so even an init that bails out blocks
     * later init calls, and getUIConfiguration and smartHelp treat the SDK as initialized.
     */
    private boolean initialized = false;
    /**
     * Epoch millis of the last local-network connect, reset to -1 on disconnect; the fetch-success
     * handler subtracts it from configFetchTime to log how long the fetch took.
     */
    public long wifiConnectTime = -1;
    /**
     * Epoch millis of the last successful config fetch, -1 after a failed fetch.
     */
    public long configFetchTime = -1;
    /**
     * True between start and stop; fetchConfig returns early while it is false, so a network
     * connect before start does not fetch config.
     */
    private boolean started = false;
    /**
     * Latest metadata callback; every SmartPlay call that gets past the checks overwrites it.
     */
    private SmartPlayCallback activeSmartPlay;
    /**
     * Set by start and cleared by stop; every SmartPlay path refuses to proceed while it is null.
     */
    private ISmartPlayAdapter smartPlayAdapter = null;
    /**
     * Copy-on-write so notifyListeners can iterate while listeners add or remove themselves;
     * adding the same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<ICommandCallback<Boolean>> listeners;
    /**
     * Only written by pause and resume and only read through isPaused in this class.
     */
    private boolean paused = false;
    private boolean localOnly = false;
    /**
     * One-shot: the first config fetch after it is set reports success or failure, then it is
     * cleared.
     */
    private ISDKStartCallback startCallback;

    // Authentication Support
    private boolean authenticationSet = false;
    /**
     * Both adapters are null until one of the authentication setters runs.
     */
    private IAuthenticationAdapter authenticationAdapter = null;
    private IAuthorizationAdapter authorizationAdapter = null;

    /**
     * Styles of various UI elements from API
     * Provide this through setTheme
     */
    @StyleRes
    private int theme;

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private BelsarioContext(){
        listeners = new CopyOnWriteArraySet<>();
    }

    /**
     * Retrieve (create) the singleton instance
     *
     * @return
     */
    public static BelsarioContext getInstance() {
        // Lazy creation on first access; later calls return the same object.
        if(null == instance) {
            instance = new BelsarioContext();
            Logger.d(TAG, "New instance of Remote Control created");
        }
        return instance;
    }

    /**
     * Retrieve the application context
     *
     * @return
     */
    public Context getContext() {
        return context;
    }

    @VisibleForTesting
    public void setApplication(Application application) {
        this.context = application;
    }

    public BelsarioOptions getOptions() {
        return options;
    }

    public void init(@NonNull Application application) {
        // A second init only logs and returns, leaving the first init's managers in place.
        if (initialized) {
            Log.e("VZBSDK", "Duplicate init: Belsario SDK is already initialized!");
            return;
        }
        // Flipped before validation, so a rejected init still counts as done.
        initialized = true;

        // Television devices are rejected here before any subsystem is created.
        if(!isSupportedPlatform(application)) {
            return;
        }

        if (!isApplicationValid(application)) {
            return;
        }
        
        // Runs before anything below logs, so the log level applies to all init output.
        configureLogging();

        // The application context is stored instead of the Application itself, so nothing here
        // holds an Activity.
        this.context = application.getApplicationContext();

        castIconProxy = new CastIconProxy(application);
        sessionManager = new BelsarioSessionManager(application);
        analyticsManager = new BelsarioAnalyticsManager(application);
        homeFlows = new HomeFlowsAndroidImpl();
        homeDiscovery = new DeviceDiscoveryAndroid(application);

        Logger.i(TAG, "Initializing AppStateMonitor");
        // Set up before initAdIdClient, further down, registers the ad id client for app state
        // changes.
        AppStateMonitor.getInstance().init(application);

        Logger.i(TAG, "Initializing DiscoveryManager");
        DiscoveryManager.getInstance().init(application);

        Logger.i(TAG, "Initializing Environment");
        // The reachability IP provider and context are given to NetworkHandlerFactory before
        // Environment.init runs on the next lines.
        NetworkHandlerFactory.setLocalReachabilityIPProvider(new LocalIPProvider());
        NetworkHandlerFactory.setApplicationContext(application.getApplicationContext());
        // start later relies on Environment for the current connectivity check and the network
        // change callback registration.
        Environment.init(application);
        DeviceManager2.initialize();
        UpdateBootstrap.runUpdateCheck();

        //Bootstrap Mode Store
        ModeStore.getInstance();
        // Fetch the advertising id and register for app state changes
        initAdIdClient();

        // Network Connectivity Callback
        registerNetworkCallback();
        
        // Initialize the casting state adapter
        new CastingStateAdapter();
    }

    /**
     * Entry point for Belsario. Must be called once before using any of the other
     * functionalities of the Belsario SDK
     *
     */
    public void start(@NonNull String appId, @NonNull ISmartPlayAdapter
            smartPlayAdapter, @NonNull BelsarioOptions options, @NonNull ISDKStartCallback callback) {
        // Stored before delegating so the config fetch triggered by start reports its result once
        // through onSuccess or onFailure.
        startCallback = callback;
        start(appId, smartPlayAdapter, options);
    }

    /**
     * Starts the Belsario SDK. Must be called once before using any of the other
     * functionalities of the Belsario SDK.
     * <p>
     * If you require the Sdk to be initialized prior to invoking any SDK APIs. Use the function {@link #start(String, ISmartPlayAdapter, BelsarioOptions, ISDKStartCallback)}
     */
    public void start(@NonNull String appId, @NonNull ISmartPlayAdapter smartPlayAdapter,
                      @NonNull BelsarioOptions options) {
        // Any invalid argument leaves the adapter, options and started flag untouched.
        if (!validateStartArgs(appId, smartPlayAdapter, options)) {
            return;
        }

        this.smartPlayAdapter = smartPlayAdapter;
        this.options = options;
        boolean isProduction = options.isProduction();
        // isProduction true selects production URLs, false selects staging.
        URLMode mode = isProduction ? URLMode.PRODUCTION : URLMode.STAGING;

        Logger.i(TAG, "Initializing ConfigManager (appId = " + appId + ", isProduction = "
                + isProduction + ")");

        // Configures the manager without fetching; the actual fetch happens in fetchConfig once a
        // local network is available.
        ConfigManager.getInstance().initWithoutFetch(context, appId, false, false, mode);

        // Bootstrap after init completes
        MetricsAdapter.init(context);

        // Honors the layouts, if any were given.
        LayoutsConfig layoutsConfig = options.getLayoutsConfig();
        // Without layouts from the options, UIConfigHolder keeps whatever it had, for example from
        // setUiConfig.
        if (null != layoutsConfig) {
            UIConfigHolder.initialize(layoutsConfig);
        }

        // Replaces the session's custom metrics attributes with those from the options.
        AppSessionModel.getInstance().setCustomAttributes(options.getCustomMetricsAttributes());

        // Bootstrap the reconnect manager
        ReconnectManager.getInstance();
        new CastingStateAdapter();
        // Must be set before the connectivity check below, because fetchConfig ignores calls while
        // started is false.
        started = true;

        // The network change callback only fires on a change in network status,
        // so check the current connectivity here: fetch the config if we are
        // already connected, otherwise treat it as a disconnect.
        if (Environment.isConnectedToLocalNetwork()) {
            // Example: on Wi-Fi at start, the connect time is recorded and the config fetch
            // begins; offline, the state becomes WAITING_FOR_WIFI if the last fetch succeeded,
            // else INACTIVE.
            onWifiConnected(Environment.getNetworkInfo());
        } else {
            onWifiDisconnected();
        }
    }

    /**
     * De-initialization function to clean up SDK
     */
    public void stop() {
        // Cleared first so a later network connect no longer triggers a config fetch.
        started = false;

        // Later SmartPlay calls now fail early and report play-on-phone instead.
        smartPlayAdapter = null;

        // Reset Discovery / Stop Device Discovery Manager
        onWifiDisconnected();

        // Reset fields initialized during start
        ConfigManager.getInstance().resetConfig();

        // Runs after onWifiDisconnected, which still reads the stored previous-config status to
        // choose the state.
        PreferenceStorage.reset();
    }

    /**
     * Returns false if the SDK runs on a television device, true otherwise.
     */
    private boolean isSupportedPlatform(Context context) {
        // A null context is treated as supported; only the television UI mode is rejected.
        if (null != context) {
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);

            if (null != uiModeManager && Configuration.UI_MODE_TYPE_TELEVISION == uiModeManager.getCurrentModeType()) {
                Log.e("VZBSDK", "API USAGE ERROR - SDK is not supported on this platform.");
                return false;
            }
        }
        return true;
    }


    /**
     * Checked after isSupportedPlatform, which lets a null argument through, so a null Application
     * is reported here.
     */
    private boolean isApplicationValid(Application application) {
        if (null == application) {
            Log.e("VZBSDK", "API USAGE ERROR - Init API cannot be called with a null Application reference.");
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and the first failure logs and returns false; TextUtils.isEmpty treats
     * both null and an empty string as missing.
     */
    private boolean validateStartArgs(String appId, ISmartPlayAdapter smartPlayAdapter,
                                      BelsarioOptions options) {
        // Check args
        if (TextUtils.isEmpty(appId)) {
            Log.e("VZBSDK", "API USAGE ERROR - Init API cannot be called with an empty app Id.");
            return false;
        }
        if (null == smartPlayAdapter) {
            Log.e("VZBSDK", "API USAGE ERROR - Init API " +
                    "cannot be called with a null ISmartPlayAdapter reference.");
            return false;
        }
        if (null == options) {
            Log.e("VZBSDK", "API USAGE ERROR - Init API " +
                    "cannot be called with a null BelsarioOptions reference.");
            return false;
        }
        return true;
    }

    private void initAdIdClient() {
        // Fetches and caches the advertising id and registers the client for app state changes.
        AndroidCacheAdvertisingIdClient ac = AndroidCacheAdvertisingIdClient.getInstance();
        ac.fetchAndCacheAdId();
        ac.listenForAppStateChanges();

    }

    // -------------------------------------------------------------------------------------------
    // UI Configuration API
    // -------------------------------------------------------------------------------------------
    @Nullable
    public UIConfiguration getUIConfiguration() {
        // Only init is required here, not start, so this can return a configuration before the SDK
        // is active.
        if (!initialized) {
            Log.e("VZBSDK", "API USAGE ERROR - getUIConfiguration API called " +
                    "without initializing the Belsario SDK. Please ensure Belsario's init method is " +
                    "called correctly");
            return null;
        }

        return UIConfigHolder.getUiConfiguration();
    }

    /**
     * Disables the first time help card for the current device
     */
    public void disableFirstTimeHelpCard() {
        // Persists the walkthrough flag as false for this device.
        PreferenceStorage.setShowWalkThrough(false);
    }

    public void setUiConfig(@NonNull LayoutsConfig layoutsConfig) {
        // A null argument is ignored; otherwise it replaces any layouts given at start.
        if (null != layoutsConfig) {
            UIConfigHolder.initialize(layoutsConfig);
        }
    }

    // -------------------------------------------------------------------------------------------
    // HomeFlows API
    // -------------------------------------------------------------------------------------------
    @NonNull
    public HomeFlows getHomeFlows() {
        // Returns the instance created in init.
        return homeFlows;
    }

    // -------------------------------------------------------------------------------------------
    // Authentication API
    // -------------------------------------------------------------------------------------------
    public void setAuthenticationAdapter(IAuthenticationAdapter authAdapter) {
        // Pairs the given authentication adapter with a default authorization adapter.
        setAuthenticationAndAuthorizationAdapters(authAdapter, new DefaultAuthorizationAdapter());
    }

    public void setAuthenticationAndAuthorizationAdapters(IAuthenticationAdapter authenticationAdapter, IAuthorizationAdapter authorizationAdapter) {
        // Set even when null adapters are passed, so isAuthenticationSet reports that a setter
        // ran, not that adapters exist.
        this.authenticationSet = true;
        this.authenticationAdapter = authenticationAdapter;
        this.authorizationAdapter = authorizationAdapter;
    }

    public IAuthenticationAdapter getAuthenticationAdapter() {
        return this.authenticationAdapter;
    }

    public IAuthorizationAdapter getAuthorizationAdapter() {
        return this.authorizationAdapter;
    }

    public boolean isAuthenticationSet() {
        return this.authenticationSet;
    }

    /**
     * A failed status or a non-Activity context does nothing; only success in an Activity resumes
     * the UI flow.
     */
    public void onUserAuthCompleted(Context context, boolean status) {

        Logger.d(TAG, "OnUserAuthCompleted");

        // After a successful sign in, let the UI flow continue in the given activity
        if ( status && context instanceof Activity) {
            Activity activity = (Activity) context;
            UIConfigHolder.getPresenter().getEntryPointLauncher().onUserAuthenticated(activity);
        }
    }

    // -------------------------------------------------------------------------------------------
    // Help API
    // -------------------------------------------------------------------------------------------
    public boolean smartHelp(@NonNull Context context) {
        SmartHelpOptions options = new SmartHelpOptions();
        // Convenience overload that uses default options with a retry limit of 12.
        options.retryLimit = 12;
        return smartHelp(options, context);
    }

    /**
     * Returns true only when the launch was handed to the presenter; an Activity context, init, an
     * active SDK, no running entry point and no reconnection are all required, checked in that
     * order.
     */
    public boolean smartHelp(@NonNull SmartHelpOptions smartHelpOptions, @NonNull Context context) {
        if (null == context || !(context instanceof Activity)) {
            Log.e("VZBSDK", "API USAGE ERROR - smartHelp API cannot be called without " +
                    "an activity context reference.");
            return false;
        }

        if (!initialized) {
            Log.e("VZBSDK", "API USAGE ERROR - smartHelp API called " +
                    "without initializing the Belsario SDK. Please ensure Belsario's init method is " +
                    "called correctly");
            return false;
        }

        // Active means a config fetch succeeded since the last disconnect or failure.
        if (!isActive()) {
            Logger.w(TAG, "SmartHelp invoked while SDK is inactive");
            return false;
        }

        EntryPoint existingHelpEntryPoint = UIConfigHolder.getPresenter().getActiveEntryPoint();

        // A finished entry point does not block a new SmartHelp; only one still in progress does.
        if (null != existingHelpEntryPoint && existingHelpEntryPoint.isInProgress()) {
            Logger.i(TAG, "SmartHelp invoked while another entry point is in progress");
            return false;
        }

        // Any reconnection in progress refuses SmartHelp without queueing it.
        if (ReconnectManager.getInstance().isReconnecting) {
            Logger.i(TAG, "SmartHelp invoked while reconnection is in progress");
            return false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            UIConfigHolder.getPresenter().getEntryPointLauncher().startSmartHelp(smartHelpOptions, activity);
            return true;
        }
        return false;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public void closeSmartHelp(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            UIConfigHolder.getPresenter().getEntryPointLauncher().closeSmartHelp(activity);
        }
    }

    // -------------------------------------------------------------------------------------------
    // SmartPlay API
    // -------------------------------------------------------------------------------------------
    public ISmartPlayAdapter getSmartPlayAdapter() {
        return smartPlayAdapter;
    }

    /**
     * Returns true once the metadata fetch has started, not when playback begins; false tells the
     * caller to play locally. No request callback exists on this path.
     */
    public boolean smartPlay(@NonNull Context context, @NonNull Object object, @NonNull long startPositionMillis) {
        Logger.i(TAG, "Legacy SmartPlay API called");

        // The legacy path checks only the adapter. It skips the Activity and isActive checks that
        // the BelsarioRequest overload makes.
        if (null == smartPlayAdapter) {
            String errorMsg = "VZBSDK: SMARTPLAY - Belsario SDK is not initialized properly. " +
                    "Please ensure Belsario's init method was called correctly with smartPlayAdapter.";
            Logger.e(TAG, errorMsg);
            return false;
        }

        // Defaults are used because this overload takes no options.
        SmartPlayOptions options = new SmartPlayOptions();

        return smartPlayImpl(context, object, startPositionMillis, options);
    }

    private boolean smartPlayImpl(@NonNull Context context, @NonNull Object object, @NonNull long positionMillis, SmartPlayOptions smartPlayOptions) {
        // When the permission check is skipped in UiSettings, the call goes straight to the
        // metadata fetch.
        if (!UiSettings.getInstance().isPermissionCheckSkipped()) {
            SmartPlayChecker smartPlayPermissionsChecker = new SmartPlayChecker();
            smartPlayPermissionsChecker.setOptions(smartPlayOptions);
            // If the checker picks the local device, a fallback metric is logged and false is
            // returned without calling the adapter.
            if (smartPlayPermissionsChecker.getPlayTarget() == ClientRequest.getLocalDevice()) {
                MetricsAdapter.logSmartPlayFallback(object, null, true);
                Logger.i(TAG, "Cannot SmartPlay so short-cutting to play on phone");
                return false;
            }
        }

        // The video is attached to a fresh device object before the metadata lookup.
        ConnectedDevice player = new ConnectedDevice();
        player.setVideo(object);
        // Replaces any previous in-flight callback. The field holds the callback strongly, because
        // ConnectedDevice is only weakly referenced from inside it.
        activeSmartPlay = new SmartPlayCallback(context, object, player, positionMillis,
                smartPlayAdapter, smartPlayOptions, null);

        // The result arrives through onSuccess or onFailure of the stored callback.
        player.fetchMetadata(activeSmartPlay);
        return true;
    }

    /**
     * Using this overload is equivalent to:
     * {@code
     * smartPlay(context, belsarioRequest, new SmartPlayOptions());
     * }
     *
     */
    public void smartPlay(@NonNull Context context, @NonNull BelsarioRequest belsarioRequest) {
        // Create a new SmartPlay Options with default values
        SmartPlayOptions options = new SmartPlayOptions();
        // Equivalent to passing fresh default options to the three-argument overload.
        Logger.v(TAG, "New SmartPlay API called with nil smartPlayOptions, creating default options");
        smartPlay(context, belsarioRequest, options);
    }

    /**
     * Plays the video of the given {@link BelsarioRequest} from its start position, or falls back
     * to playing on the phone.
     * <p>
     * Refer to class {@link SmartPlayOptions} for understanding more on various options supported.
     *
     *
     */
    public void smartPlay(@NonNull Context context, @NonNull BelsarioRequest belsarioRequest, @NonNull SmartPlayOptions smartPlayOptions) {
        // The outcome is reported only through the request's callback: each early exit calls
        // doPlayOnPhone with a status code, and the success path continues asynchronously in the
        // metadata callback.
        Logger.i(TAG, "New SmartPlay API called isFromSmartNotification = " + smartPlayOptions.isFromSmartNotification);

        // A missing or non-Activity context logs a fallback metric and reports status 6.
        if (null == context || !(context instanceof Activity)) {
            Log.e("VZBSDK", "API USAGE ERROR - smartPlay API cannot be called without " +
                    "an activity context reference.");
            MetricsAdapter.logSmartPlayFallback(belsarioRequest.getAppVideo(), smartPlayOptions, true);
            invokePlayOnPhoneCallback(belsarioRequest, new BelsarioStatus(6));
            return;
        }

        // Without an adapter, start has not run successfully or stop has run; status 0 is reported
        // and no metric is logged.
        if (null == smartPlayAdapter) {
            Log.e("VZBSDK", "API USAGE ERROR - smartPlay API called " +
                    "without initializing the Belsario SDK. Please ensure Belsario's init method is " +
                    "called correctly with SmartPlayAdapter");
            invokePlayOnPhoneCallback(belsarioRequest, new BelsarioStatus(0));
            return;
        }

        BelsarioContext belsarioContext = BelsarioContext.getInstance();
        // A non-null adapter means start passed validation, which also set the options read here.
        final boolean wifiConfigFetchEnabled = belsarioContext.getOptions().isUIWorkflowConfigFetchWaiterEnabled();

        // An inactive SDK is allowed through only when the call comes from a smart notification
        // and the config-fetch waiter is enabled; for example, inactive with the notification flag
        // true but the waiter off reports status 1.
        if (!isActive() && (!smartPlayOptions.isFromSmartNotification || !wifiConfigFetchEnabled)) {
            Logger.d(TAG, "VZBSDK: SMARTPLAY - invoked while SDK is inactive");
            invokePlayOnPhoneCallback(belsarioRequest, new BelsarioStatus(1));
            return;
        }

        SmartPlayChecker smartPlayPermissionsChecker = new SmartPlayChecker();
        smartPlayPermissionsChecker.setOptions(smartPlayOptions);
        // Same local-device check as the legacy path, but the fallback is reported through the
        // request callback with status 1.
        if (smartPlayPermissionsChecker.getPlayTarget() == ClientRequest.getLocalDevice()) {
            MetricsAdapter.logSmartPlayFallback(belsarioRequest.getAppVideo(), smartPlayOptions, true);
            Logger.i(TAG, "Cannot SmartPlay so short-cutting to play on phone");
            invokePlayOnPhoneCallback(belsarioRequest, new BelsarioStatus(1));
            return;
        }

        ConnectedDevice player = new ConnectedDevice();
        player.setVideo(belsarioRequest.getAppVideo());
        // The request is passed in so a later fallback can reach its callback instead of the
        // adapter.
        activeSmartPlay = new SmartPlayCallback(context, belsarioRequest.getAppVideo(),
                player, belsarioRequest.getStartPosition(), smartPlayAdapter, smartPlayOptions, belsarioRequest);
        player.fetchMetadata(activeSmartPlay);
    }

    /**
     * Without a request callback this only logs; it does not fall back to the adapter's
     * playOnLocalDevice.
     */
    private void invokePlayOnPhoneCallback(@NonNull BelsarioRequest request, @NonNull BelsarioStatus belsarioStatus) {
        if(null != request && null != request.getCallback()) {
            Logger.d(TAG, "Invoking playOnPhone callback in request");
            request.getCallback().doPlayOnPhone(belsarioStatus);
        } else {
            Logger.d(TAG, "Not Invoking playOnPhone as request callback is null");
        }
    }

    /**
     * Needs both an adapter and a context; otherwise it only logs.
     */
    private void playOnLocalDevice(@Nullable Context context, @NonNull Object videoJsonObject, long startPositionMillis, boolean doPlayOnPhone) {
        if(null != smartPlayAdapter && null !=context) {
            Logger.d(TAG, "Invoking playOnPhone callback in smartPlayAdapter");
            smartPlayAdapter.playOnLocalDevice(context, videoJsonObject, startPositionMillis, doPlayOnPhone);
        } else {
            Logger.d(TAG, "Not Invoking playOnPhone callback in smartPlayAdapter as mSmartPlayAdapter or context is null");
        }
    }

    /**
     * Prefers the callback of the request held by the presenter's SmartPlay entry point; without
     * one, it plays through the adapter.
     */
    public void reportPlayOnPhone(@Nullable Context context, @NonNull Object videoJsonObject, long startPositionMillis, boolean doPlayOnPhone, @NonNull BelsarioStatus belsarioStatus) {
        SmartPlayEntryPoint entryPoint = UIConfigHolder.getPresenter().getSmartPlayEntryPoint();

        if(null != entryPoint
            && null != entryPoint.getRequest()
            && null != entryPoint.getRequest().getCallback()) {
            invokePlayOnPhoneCallback(entryPoint.getRequest(), belsarioStatus);
        } else {
            playOnLocalDevice(context, videoJsonObject, startPositionMillis, doPlayOnPhone);
        }
    }

    @VisibleForTesting
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Holds everything except the options weakly, so a pending metadata fetch does not keep the Activity or request
     * alive. If one has been collected, the callback either falls back to the phone or does
     * nothing.
     */
    private static class SmartPlayCallback implements ICommandCallback<VideoMetadata> {
        @NonNull
        WeakReference<Context> contextRef;
        @NonNull
        WeakReference<Object> objectRef;
        @NonNull
        WeakReference<ConnectedDevice> playerRef;
        /**
         * Copied as a primitive, so it outlives the weakly held objects.
         */
        long startPosition;
        @NonNull
        WeakReference<ISmartPlayAdapter> smartPlayAdapterRef;
        // Held strongly so options created only for this call stay alive until metadata arrives
        @NonNull
        final SmartPlayOptions smartPlayOptions;
        @NonNull
        WeakReference<BelsarioRequest> activeRequestRef;

        /**
         * The legacy path passes null for the request, so that reference always yields null and
         * failOver goes to the adapter branch.
         */
        SmartPlayCallback(@NonNull Context context, @NonNull Object obj,
                          @NonNull ConnectedDevice player, long startPositionMillis, @NonNull ISmartPlayAdapter smartPlayAdapter,
                          @NonNull SmartPlayOptions smartPlayOptions, @NonNull BelsarioRequest belsarioRequest) {
            contextRef = new WeakReference<>(context);
            objectRef = new WeakReference<>(obj);
            playerRef = new WeakReference<>(player);
            startPosition = startPositionMillis;
            smartPlayAdapterRef = new WeakReference<>(smartPlayAdapter);
            this.smartPlayOptions = smartPlayOptions;
            activeRequestRef = new WeakReference<>(belsarioRequest);
        }

        public void onMetadataReady(VideoMetadata videoMetadata) {

            // Each weak reference is read once into a local, so whatever is still alive stays
            // reachable for the rest of the method.
            Context context = contextRef.get();
            ConnectedDevice player = playerRef.get();
            BelsarioRequest belsarioRequest = activeRequestRef.get();
            SmartPlayOptions currentSmartPlayOptions = smartPlayOptions;
            ISmartPlayAdapter adapter = smartPlayAdapterRef.get();
            Object videoJsonObject = objectRef.get();

            // A reconnection in progress turns the result into a play-on-phone fallback with
            // status 6, even though metadata arrived.
            if (ReconnectManager.getInstance().isReconnecting) {
                Logger.i(TAG, "SmartPlay invoked while reconnection is in progress");

                BelsarioStatus belsarioStatus = new BelsarioStatus(6);
                MetricsAdapter.logSmartPlayFallback(player, currentSmartPlayOptions, true);
                failOver(context, videoJsonObject, adapter, belsarioRequest, belsarioStatus);
                return;
            }

            EntryPoint smartHelpEntryPoint = UIConfigHolder.getPresenter().getActiveEntryPoint();

            // Falls back only while the session is not connected and a SmartHelp entry point is
            // running; with a connected session, SmartPlay proceeds even during help.
            if(null != instance.sessionManager && !instance.sessionManager.isConnected()
                    && null != smartHelpEntryPoint
                    && smartHelpEntryPoint.getLaunchInfo().getEntryPointType() == EntryPoint.EntryPointType.SMART_HELP
                    && smartHelpEntryPoint.isInProgress()) {
                Logger.i(TAG, "SmartPlay invoked while smart help entry point is in progress");
                BelsarioStatus belsarioStatus = new BelsarioStatus(6);
                MetricsAdapter.logSmartPlayFallback(player, currentSmartPlayOptions, true);
                failOver(context, videoJsonObject, adapter, belsarioRequest, belsarioStatus);
                return;
            }

            // If the Activity or the device object has been collected, this returns without
            // falling back.
            if (null == context || null == player) {
                return;
            }

            // Metadata is attached and the video is registered as the requested one before the UI
            // flow starts.
            player.setMetadata(videoMetadata);
            VideoSessionManager.getInstance().setRequestedVideo(player, startPosition);

            // A non-Activity context only produces a warning; no fallback is reported.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                UIConfigHolder.getPresenter().getEntryPointLauncher().startSmartPlay(activity, belsarioRequest, currentSmartPlayOptions);
            } else {
                Logger.w(TAG, "SmartPlay not invoked as context is not an instance of Activity");
            }
        }

        @Override
        public void onFailure(BelsarioError error) {
            // Any metadata failure becomes a play-on-phone fallback with status 3.
            Context context = contextRef.get();
            Object obj = objectRef.get();
            ConnectedDevice player = playerRef.get();
            ISmartPlayAdapter adapter = smartPlayAdapterRef.get();
            BelsarioRequest belsarioRequest = activeRequestRef.get();
            Logger.d(TAG, String.format("Got error while trying to fetch metadata "
                    + "for %s. Failing over to playing on phone.", player));

            final BelsarioStatus belsarioStatus = new BelsarioStatus(3);

            failOver(context, obj, adapter, belsarioRequest, belsarioStatus);
        }

        /**
         * The request callback wins when present; otherwise context, video and adapter must all
         * still be alive, and if not, nothing happens.
         */
        private void failOver(Context context, Object obj, ISmartPlayAdapter adapter, BelsarioRequest belsarioRequest, BelsarioStatus belsarioStatus) {
            if (null != belsarioRequest && null != belsarioRequest.getCallback()) {
                BelsarioContext.getInstance().invokePlayOnPhoneCallback(belsarioRequest, belsarioStatus);
            } else if (null != context && null != obj && null != adapter) {
                BelsarioContext.getInstance().playOnLocalDevice(context, obj, startPosition, true);
            }
        }

        @Override
        public void onSuccess(VideoMetadata data) {
            // Success simply forwards to onMetadataReady.
            onMetadataReady(data);
        }
    }

    /**
     * Only ACTIVE counts; WAITING_FOR_WIFI is treated as inactive.
     */
    public boolean isActive() {
        return state == SdkState.ACTIVE;
    }

    public boolean isTestMode() {
        return ConfigManager.getInstance().isInTestMode();
    }

    /**
     * Public setter that overrides the state the network and config callbacks maintain.
     */
    public void setState(SdkState state) {
        this.state = state;
    }

    /**
     * Starts INACTIVE; written by onWifiDisconnected, the fetch callbacks and setState.
     */
    private SdkState state = SdkState.INACTIVE;

    /** Belsario SDK state.*/
    public enum SdkState {
        /** Belsario SDK is active and can be used by the application */
        ACTIVE,

        /** Belsario SDK is inactive and cannot be used by the application, for example when
         * the device is not connected to a local network or the config could not be fetched */
        INACTIVE,

        /** Waiting for Wifi connection. Belsario SDK is not ready to use until Wifi is connected */
        WAITING_FOR_WIFI
    }

    // Entry point for Network Connection to call onWifiConnected
    private INetworkManager.NetworkChangeCallback networkChangeCallback = new INetworkManager.NetworkChangeCallback() {
        // Every change is classified only by local-network connectivity: connected means fetch
        // config, anything else means disconnect handling.
        public void onNetworkInfoChange(@NonNull NetworkInfo network) {
            Logger.d(TAG, "NetworkInfo Changed: " + network);
            if (network.isConnectedToLocalNetwork()) {
                onWifiConnected(network);
            } else {
                onWifiDisconnected();
            }
        }
    };

    private void registerNetworkCallback() {
        // Registered once from init; nothing in this class removes it.
        Environment.addNetworkChangeCallback(networkChangeCallback);
    }

    private void onWifiConnected(NetworkInfo network) {
        // Recorded before the fetch so the success handler can compute the elapsed fetch time.
        wifiConnectTime = System.currentTimeMillis();
        Logger.i(TAG, "onWifiConnected network=" + network);

        Logger.i(TAG, "onWifiConnected to DiscoveryManager");
        // DiscoveryManager is told about the connection even when the config fetch below is
        // skipped because start has not run.
        DiscoveryManager.getInstance().onWifiConnected();

        // Fetch config
        fetchConfig();
    }

    private void onWifiDisconnected() {
        // Cleared so a later elapsed-time log is not measured from a stale connect.
        wifiConnectTime = -1;
        Logger.d(TAG, "Uninit on wifi disconnected");

        // The persisted result of the last fetch picks the state: success gives WAITING_FOR_WIFI,
        // failure or none gives INACTIVE.
        if (PreferenceStorage.getPrevConfigStatus()) {
            state = SdkState.WAITING_FOR_WIFI;
        } else {
            state = SdkState.INACTIVE;
        }
        Logger.d(TAG, "Clearing device manager ...");
        DiscoveryManager.getInstance().onWifiDisconnected();

        Logger.d(TAG, "Disabling metrics ...");
        // Metrics stop here and restart only after the next successful config fetch.
        MetricsAdapter.stop();

        // Notify sdk mode change
        notifyListeners(false);
    }

    private void fetchConfig() {

        // Before start there is no app id configured, so a connect only updates discovery.
        if (!started) {
            Logger.i(TAG, "Ignore config fetch as the sdk not yet started");
            return;
        }

        Logger.d(TAG, "Fetching config ...");
        // onSuccess delegates to onConfigFetched, which does all the success work.
        ConfigManager.getInstance().fetchConfigInfo(new ICommandCallback<SDKMode>() {
            public void onConfigFetched(SDKMode mode) {
                configFetchTime = System.currentTimeMillis();
                // Example: connected at 10000 ms and fetched at 10450 ms logs 450 ms.
                long elapsedTime = configFetchTime - wifiConnectTime;
                Logger.d(TAG, "Successfully fetched config in time (ms) = " + elapsedTime);

                // The SDK becomes usable for smartHelp and smartPlay from this point.
                state = SdkState.ACTIVE;

                // Remember for the next cold start
                PreferenceStorage.setPrevConfigStatus(true);

                Logger.i(TAG, "STARTING MetricsAdapter ...");
                MetricsAdapter.start();
                Logger.i(TAG, "Config fetched to DiscoveryManager");
                DiscoveryManager.getInstance().onConfigFetchSuccess();

                // Any helper from a previous fetch is stopped first, so at most one runs, and a
                // new one starts only when the fresh config is in test mode.
                if (null != testModeHelper) {
                    testModeHelper.stop();
                    testModeHelper = null;
                }
                if (ConfigManager.getInstance().isInTestMode()) {
                    testModeHelper = new TestModeHelper();
                    testModeHelper.start();
                }

                notifyListeners(true);

                // Report the successful start once
                if(null != startCallback){
                    startCallback.onSuccess();
                    startCallback = null;
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "FAILED FETCHING config!");
                // A failed fetch always leaves the SDK inactive, whatever the state was.
                state = SdkState.INACTIVE;
                configFetchTime = -1;

                // Persisted so the next disconnect chooses INACTIVE.
                PreferenceStorage.setPrevConfigStatus(false);

                Logger.d(TAG, "Clearing device manager ...");
                DiscoveryManager.getInstance().onConfigFetchFailure();
                notifyListeners(false);
                if(null != startCallback) {
                    startCallback.onFailure(new BelsarioError("GENERIC_ERROR", "FAILED FETCHING config!"));
                    startCallback = null;
                }
            }

            @Override
            public void onSuccess(SDKMode data) {
                onConfigFetched(data);
            }
        });

        // Requested right after the config fetch, without waiting for its result.
        ConfigManager.getInstance().fetchIPv6Address();
    }

    public void addListener(ICommandCallback<Boolean> listener) {
        // Listeners receive true on every successful fetch and a failure on every disconnect or
        // failed fetch.
        listeners.add(listener);
    }

    public void removeListener(ICommandCallback<Boolean> listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners get onSuccess(true) or onFailure, then a local broadcast announces the mode
     * change; the broadcast uses the stored context.
     */
    private void notifyListeners(boolean enabled) {
        String logTag = "BELSARIO SDK";
        if (enabled) {
            Logger.i(TAG, logTag + " ENABLED. Notifying all listeners.");
            for (ICommandCallback listener : listeners) {
                listener.onSuccess(true);
            }
        } else {
            Logger.w(TAG, logTag + " DISABLED. Notifying all listeners.");
            for (ICommandCallback listener : listeners) {
                listener.onFailure(BelsarioError.newError("GENERIC_ERROR", "SDK Mode disabled"));
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("tv.belsario.action.SDK_MODE_CHANGED"));
    }

    /**
     * Set custom attributes on the current Belsario TV or home context
     *
     * See also {@link #addCustomEventAttributes(JSONObject)}.
     *
     */
    public void setCustomMetricsAttributes(JSONObject customerFields) {
        // Writes to the same session model that start fills from the options.
        AppSessionModel.getInstance().setCustomAttributes(customerFields);
    }

    /**
     * Add custom event attributes to the current Belsario TV or home context
     */
    public void addCustomEventAttributes(JSONObject customerFields) {
        // Forwards the fields to the session model's add method, unlike
        // setCustomMetricsAttributes, which calls its set method.
        AppSessionModel.getInstance().addCustomAttributes(customerFields);
    }

    /**
     * Once you initialized the library (using {@link #init(Application)}),
     * you can start using belsario analytics by calling the methods in this class.
     *
     */
    public BelsarioAnalyticsManager getAnalyticsManager() {
        // Null until init has run.
        return analyticsManager;
    }

    /**
     * Once you initialized the library (using {@link #init(Application)}),
     * you can use the cast icon proxy.
     *
     */
    @Deprecated
    public CastIconProxy getCastIconProxy() {
        return castIconProxy;
    }

    /**
     * Once you initialized the library (using {@link #init(Application)}),
     * you will be able to start using HomeDiscovery
     *
     */
    @Nullable
    public HomeDiscovery getHomeDiscovery() {
        // Before start this only logs a warning and still returns the instance.
        if (!started) {
            Logger.w(TAG, "VZBSDK: getHomeDiscovery - SDK initialized but not started yet.");
        }
        return homeDiscovery;
    }

    /**
     * Returns the session manager
     *
     */
    @Nullable
    public BelsarioSessionManager getSessionManager() {
        return sessionManager;
    }

    private void configureLogging() {
        // Unless verbose logging was already chosen, init switches logging off, so info logging
        // must be enabled after init.
        if (Logger.getLogLevel() != Logger.TYPE.VERBOSE) {
            disableLogging();
        }
    }

    public void disableLogging() {
        Logger.setLogLevel(Logger.TYPE.NONE);
    }


    public void enableInfoLogging() {
        Logger.setLogLevel(Logger.TYPE.INFO);
    }


    public void enableVerboseLogging() {
        Logger.setLogLevel(Logger.TYPE.VERBOSE);
    }

    public void setContext(Context context) {
        // Replaces the context that start, ConfigManager and the mode broadcast use.
        this.context = context;
    }

    public void pause() {
        // Only sets the flag read by isPaused; nothing else in this class changes with it.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setLocalOnly(boolean localOnly) {
        // Only stored here and returned by isLocalOnly.
        this.localOnly = localOnly;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public void setTheme(@StyleRes int theme) {
        // Stored for UI elements, which read it through the package-private getter.
        this.theme = theme;
    }

    @StyleRes
    int getTheme() {
        return theme;
    }

    /*
      Sets the filters so that only the app ids are visible in the list.
     */
    public void setAppFilters(String... appIds) {
        // Passes the app ids straight to the shared device filter.
        DeviceFilter.getInstance().setAppFilters(appIds);
    }

    /**
     * The first registered device whose id matches case-insensitively decides; a null device, a
     * null id or no match returns false.
     */
    public boolean isAppInstallRequired(HomeDevice device) {
        boolean isInstallRequired = false;

        if (null == device || null == device.getDeviceId()) {
            Log.w(TAG, "VZBSDK: installRequired - passed null homedevice object");
            return isInstallRequired;
        }

        for (ClientRequest d : DeviceRegistry.getInstance().getDevices()) {
            if (d.deviceId.equalsIgnoreCase(device.getDeviceId())) {
                return d.appInstallHelper.isAppInstallRequired();
            }
        }
        return isInstallRequired;
    }

    /**
     * A null device or id reports a BAD_ARGS failure; if no registered device matches, the method
     * returns without invoking the callback.
     */
    public void isAppInstalled(HomeDevice device, String appId, String dialName, ICommandCallback<Boolean> isAppInstalledCallback) {
        if (null == device || null == device.getDeviceId()) {
            Log.w(TAG, "VZBSDK: installRequired - homedevice object is null");
            isAppInstalledCallback.onFailure(BelsarioError.newError("BAD_ARGS", "homedevice object is null"));
            return;
        }
        for (ClientRequest d : DeviceRegistry.getInstance().getDevices()) {
            // Only the first case-insensitive match is asked, and it answers through the callback.
            if (d.deviceId.equalsIgnoreCase(device.getDeviceId())) {
                d.appInstallHelper.isAppInstalled(appId, dialName, isAppInstalledCallback);
                break;
            }
        }
    }
}
