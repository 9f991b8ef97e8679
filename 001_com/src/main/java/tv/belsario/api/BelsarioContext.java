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
import tv.belsario.devices.config.ConfigPreferences;
import tv.belsario.devices.config.app.AppConfigBuilder;
import tv.belsario.devices.config.device.DeviceConfigBuilder;
import tv.belsario.devices.config.media.MediaIdentifier;
import tv.belsario.devices.discovery.manager.DiscoveryManager;
import tv.belsario.devices.discovery.settings.DiscoverySettings;
import tv.belsario.devices.network.local.LocalDevice;
import tv.belsario.devices.network.local.LocalReachabilityIPProvider;
import tv.belsario.environment.Environment;
import tv.belsario.environment.net.handler.factory.NetworkHandlerFactory;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.environment.net.manager.INetworkManager;
import tv.belsario.homeos.DefaultHomeDiscovery;
import tv.belsario.homeos.DefaultHomeFlows;
import tv.belsario.homeos.discovery.HomeDiscovery;
import tv.belsario.homeos.flows.HomeFlows;
import tv.belsario.metrics.MetricsAdapter;
import tv.belsario.setup.SdkSetup;
import tv.belsario.ui.UIController;
import tv.belsario.ui.presentation.flows.smartplay.SmartPlayNotificationFlow;
import tv.belsario.ui.presentation.flows.smartplay.policy.PlatformUIPolicyHandler;
import tv.belsario.ui.presentation.model.UIViewModel;
import tv.belsario.ui.settings.UISettings;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ads.MobileCacheAdvertisingIdClient;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;
import tv.belsario.utils.model.session.app.AppSessionModel;
import tv.belsario.video.VideoInfo;
import tv.belsario.video.testmode.TestModeHandler;

/**
 * This class represents the entry point into the Belsario SDK.
 * Typically, the init method will be invoked from the Application delegate:
 * <pre>
 * {@code
 * public class BaseApplication extends Application {
 *
 * @Override
 * public void onCreate() {
 * super.onCreate();
 *
 * // Init Belsario
 * BelsarioContext.getInstance().init(this, "YOUR_APP_ID", new SmartPlayAdapterImpl());
 *
 * }
 * </pre>
 */
public class BelsarioContext {

    public enum State {
        ACTIVE,
        INACTIVE,
        WAITING_FOR_WIFI
    }

    /**
     * Fixed tag for usage errors, written with android.util.Log so it still prints after
     * disableLogging sets the SDK Logger to NONE.
     */
    private static final String TAG = BelsarioContext.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static BelsarioContext instance;

    /**
     * Time in milliseconds of the last local-network connection; -1 while disconnected.
     */
    public long wifiConnectedAt = -1;

    /**
     * Time in milliseconds of the last successful config fetch; -1 after a failed fetch or before
     * any fetch.
     */
    public long configFetchedAt = -1;

    private Context appContext;

    private ISmartPlayAdapter smartPlayAdapter = null;

    private boolean authConfigured = false;
    private IAuthenticationAdapter authenticationAdapter = null;
    private IAuthorizationAdapter authorizationAdapter = null;

    private BelsarioSessionManager sessionManager;
    private BelsarioAnalyticsManager analyticsManager;
    private HomeFlows homeFlows;
    private HomeDiscovery homeDiscovery;


    /**
     * Copy-on-write, so listeners may add or remove themselves while being notified; adding the
     * same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<ICommandCallback<Boolean>> initListeners;
    /**
     * Set only as the last step of a successful init, so an init that returned early can be called
     * again.
     */
    private boolean initialized;

    /**
     * Whether the Belsario SDK is suspended or not.
     * Note: This state is not persisted; the SDK starts unsuspended every time the app restarts.
     */
    private boolean suspended = false;

    /**
     * Whether the Belsario SDK is enabled or disabled.
     * Note: This state is not persisted; the flag starts disabled every time the app restarts.
     */
    private boolean enabledFlag = false;


    private TestModeHandler testModeHandler;

    /**
     * Holding the callback here keeps it reachable while the metadata fetch runs, since its own
     * references are weak.
     */
    private SmartPlayMetadataCallback lastSmartPlayCallback;

    @StyleRes
    private int themeResId;

    /**
     * Stays INACTIVE until a config fetch succeeds; only ACTIVE lets smartHelp and the
     * request-based smartPlay proceed.
     */
    private State state = State.INACTIVE;


    private INetworkManager.NetworkChangeCallback networkChangeCallback = new INetworkManager.NetworkChangeCallback() {
        @Override
        public void onNetworkInfoChange(@NonNull NetworkInfo network) {
            Logger.d(TAG, "NetworkInfo Changed: " + network);
            // Every network change goes to exactly one of the two handlers, so state, discovery
            // and metrics follow the latest network.
            if (network.isConnectedToLocalNetwork()) {
                onWifiConnected(network);
            } else {
                onWifiDisconnected();
            }
        }
    };

    private CastIconProxy castIconProxy;

    private BelsarioContext() {
        initListeners = new CopyOnWriteArraySet<>();
    }

    public static BelsarioContext getInstance() {
        if (null == instance) {
            instance = new BelsarioContext();
            Logger.d(TAG, "New instance of Remote Control created");
        }
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    @VisibleForTesting
    public void setApplicationForTest(Application application) {
        appContext = application;
    }

    /**
     * Initializes the Belsario SDK in production mode.
     *
     * @param application Application instance
     * @param appId       the app id to be used with this sdk
     * @param adapter     adapter used for smart play
     */
    public void init(Application application, String appId, ISmartPlayAdapter adapter) {
        init(application, appId, adapter, true);
    }

    /**
     * Initializes the Belsario SDK in production or staging mode.
     *
     * @param appContext   Application instance
     * @param appId        the app id to be used with this sdk
     * @param adapter      adapter used for smart play
     * @param isProduction true for production, false for staging
     */
    public void init(Application appContext, String appId,
                     ISmartPlayAdapter adapter, boolean isProduction) {
        BelsarioOptions belsarioOptions = new BelsarioOptions.Builder().enableProduction(isProduction).build();
        init(appContext, appId, adapter, belsarioOptions);
    }


    /**
     * Initializes the Belsario SDK with the given options.
     *
     * @param appContext      Application instance
     * @param appId           the app id to be used with this sdk
     * @param adapter         adapter used for smart play
     * @param belsarioOptions   pass in an instance of {@link BelsarioOptions} to configure the Belsario SDK
     */
    public void init(@NonNull Application appContext, @NonNull String appId,
                     @NonNull ISmartPlayAdapter adapter, @NonNull BelsarioOptions belsarioOptions) {

        // A second init is ignored, so the adapter, options and managers from the first call stay
        // in effect.
        if (initialized) {
            Log.e("VZBSDK", "Duplicate init: Belsario SDK is already initialized!");
            return;
        }

        // Television UI mode is rejected before arguments are checked; a null context passes here
        // and is rejected by validateInitArgs.
        if (!isPlatformSupported(appContext)) {
            return;
        }

        if (!validateInitArgs(appContext, appId, adapter, belsarioOptions)) {
            return;
        }
        // Any level other than VERBOSE chosen before init is reset to NONE here; call
        // enableInfoLogging after init to keep info logs.
        disableLoggingUnlessVerbose();

        // store context reference for later reuse
        this.appContext = appContext.getApplicationContext();
        this.smartPlayAdapter = adapter;

        // Built before the managers, and from the Application itself rather than its application
        // context.
        castIconProxy = new CastIconProxy(appContext);

        // create instances for the individual managers
        this.sessionManager = new BelsarioSessionManager(appContext);
        this.analyticsManager = new BelsarioAnalyticsManager(appContext);
        this.homeFlows = new DefaultHomeFlows();
        this.homeDiscovery = new DefaultHomeDiscovery(appContext);

        boolean useProdMode = belsarioOptions.isProduction();
        URLMode urlMode = useProdMode ? URLMode.PRODUCTION : URLMode.STAGING;

        Logger.i(TAG, "Initializing ConfigManager (appId = " + appId + ", isProduction = " + useProdMode + ")");
        // initialize config manager
        ConfigManager.getInstance().initWithoutFetch(this.appContext, appId, false, false, urlMode);

        // A null layouts config keeps the UIController's current layouts.
        if (null != belsarioOptions.getLayoutsConfig()) {
            UIController.setLayoutsConfig(belsarioOptions.getLayoutsConfig());
        }
        // Without an authentication adapter neither adapter is stored and isAuthConfigured stays
        // false, even if an authorization adapter was given.
        if (null != belsarioOptions.getAuthenticationAdapter()) {
            IAuthorizationAdapter authorizationAdapter = null;
            if (null != belsarioOptions.getAuthorizationAdapter()) {
                authorizationAdapter = belsarioOptions.getAuthorizationAdapter();
            } else {
                // Create a default Authorization adapter instance
                authorizationAdapter = new DefaultAuthorizationAdapter();
            }
            setAuthenticationAndAuthorizationAdapters(belsarioOptions.getAuthenticationAdapter(), authorizationAdapter);
        }

        //initialize metrics
        MetricsAdapter.init(appContext);
        // Replaces any custom attributes already set with the ones from the options.
        AppSessionModel.getInstance().setCustomAttributes(belsarioOptions.getCustomMetricsAttributes());

        Logger.i(TAG, "Initializing AppStateMonitor");
        // Must run before initAdvertisingId, which listens for app state changes.
        AppStateMonitor.getInstance().init(appContext);

        // init DiscoveryManager
        Logger.i(TAG, "Initializing DiscoveryManager");
        DiscoveryManager.getInstance().init(appContext);

        // Initialize Environment
        Logger.i(TAG, "Initializing Environment");

        // Set the local reachability IP provider
        NetworkHandlerFactory.setLocalReachabilityIPProvider(new LocalReachabilityIPProvider());

        // Set up application context for NetworkHandlerFactory
        NetworkHandlerFactory.setApplicationContext(appContext.getApplicationContext());

        // Initialize Environment
        Environment.init(appContext);

        // Builds out appConfig settings
        AppConfigBuilder.build();

        // Builds out deviceConfig settings
        DeviceConfigBuilder.build();

        // Get the Adid
        initAdvertisingId();

        // Register for NetworkChanges Notification
        registerNetworkCallback();

        // created only for its constructor's side effects
        new SdkSetup();

        // The callback registered above fires only on later changes, so the current network sets
        // the starting state here; this also sends the first listener notification and broadcast.
        if (Environment.isConnectedToLocalNetwork()) {
            onWifiConnected(Environment.getNetworkInfo());
        } else {
            onWifiDisconnected();
        }

        // Reached only after every step above, so a failing step leaves the SDK uninitialized and
        // retryable.
        initialized = true;
    }

    /**
     * Check to see if the platform is supported
     *
     * @param appContext application context
     */
    private boolean isPlatformSupported(Context appContext) {
        if (null != appContext) {
            // A missing UiModeManager counts as a supported platform.
            UiModeManager uiModeManager = (UiModeManager) appContext.getSystemService(Context.UI_MODE_SERVICE);
            if (null != uiModeManager) {
                if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                    Log.e("VZBSDK", "API USAGE ERROR - SDK is not supported on this platform.");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validate the arguments passed to the init method
     *
     * @param appContext    application context
     * @param appId         appId provided during registration
     * @param adapter       adapter instance to handle smartplay
     * @param belsarioOptions instance of {@link BelsarioOptions}
     * @return whether the arguments passed are valid or not
     */
    private boolean validateInitArgs(Application appContext, String appId,
                                     ISmartPlayAdapter adapter, BelsarioOptions belsarioOptions) {
        if (null == appContext) {
            Log.e("VZBSDK", "API USAGE ERROR - Init API cannot be called with a null Application reference.");
            return false;
        }
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(appId)) {
            Log.e("VZBSDK", "API USAGE ERROR - Init API cannot be called with an empty app Id.");
            return false;
        }
        if (null == adapter) {
            Log.e("VZBSDK", "API USAGE ERROR - Init API cannot be called with a null ISmartPlayAdapter reference.");
            return false;
        }
        if (null == belsarioOptions) {
            Log.e("VZBSDK", "API USAGE ERROR - Init API cannot be called with a null BelsarioOptions reference.");
            return false;
        }
        return true;
    }

    /**
     * Fetches the advertising id once now and refreshes it on later app state changes.
     */
    private void initAdvertisingId() {
        MobileCacheAdvertisingIdClient mobileCacheAdvertisingIdClient = MobileCacheAdvertisingIdClient.getInstance();
        // fetch and cache Ad ID
        mobileCacheAdvertisingIdClient.fetchAndCacheAdId();
        // listen for Ad ID changes on app state change
        mobileCacheAdvertisingIdClient.listenForAppStateChanges();
    }


    public void disableFirstTimeHelpCard() {
        ConfigPreferences.setFirstTimeHelpCardEnabled(false);
    }

    /**
     * Sets the layouts config used by the SDK's UI.
     *
     * @param config instance of {@link LayoutsConfig}
     */
    public void setUiConfig(@NonNull LayoutsConfig config) {
        // The parameter is marked NonNull, but a null config is still ignored, not applied.
        if (null != config) {
            UIController.setLayoutsConfig(config);
        }
    }

    /**
     * Returns the instance of {@link HomeFlows} for this context.
     *
     * @return instance of HomeFlows
     */
    @NonNull
    public HomeFlows getHomeFlows() {
        return this.homeFlows;
    }


    /**
     * Set the authentication adapter with the Belsario SDK.
     *
     * @param authAdapter instance of IAuthenticationAdapter
     */
    public void setAuthenticationAdapter(IAuthenticationAdapter authAdapter) {
        setAuthenticationAndAuthorizationAdapters(authAdapter, new DefaultAuthorizationAdapter());
    }

    /**
     * Either adapter may be null; the pair is stored as given and auth counts as configured from
     * then on.
     */
    public void setAuthenticationAndAuthorizationAdapters(IAuthenticationAdapter authAdapter, IAuthorizationAdapter authzAdapter) {
        authConfigured = true;
        authenticationAdapter = authAdapter;
        authorizationAdapter = authzAdapter;
    }

    public IAuthenticationAdapter getAuthenticationAdapter() {
        return authenticationAdapter;
    }

    public IAuthorizationAdapter getAuthorizationAdapter() {
        return authorizationAdapter;
    }

    public boolean isAuthConfigured() {
        return authConfigured;
    }

    public void onUserAuthCompleted(Context context, boolean authStatus) {
        Logger.d(TAG, "OnUserAuthCompleted");
        // A failed auth, or a non-Activity context, leaves the pending flow where it is.
        if (authStatus && context instanceof Activity) {
            Activity currentActivity = (Activity) context;
            // continue with flow
            UIController.getInstance().getFlowManager().onAuthCompleted(currentActivity);
        }
    }

    /**
     * Fire the SMARTHELP event, triggering SmartHelp flow for the Belsario library.
     *
     * @param context (preferably the calling Activity) to be used by the Belsario SDK to load dialogs and text.
     * @return boolean Whether the SMARTHELP request was accepted or not.
     */

    public boolean smartHelp(@NonNull Context context) {
        // smartPlayAdapter is set only by a successful init, so null here means init did not
        // complete.
        if (null == smartPlayAdapter) {
            Logger.e(TAG, "VZBSDK: SMARTHELP - Belsario SDK was not initialized properly. Please ensure Belsario's init method was called correctly with smartPlayAdapter.");
            return false;
        }
        if (!isActive()) {
            Logger.w(TAG, "SMARTHELP invoked while SDK was inactive");
            return false;
        }
        if (null == context) {
            Logger.e(TAG, "VZBSDK: SMARTHELP - context cannot be null.");
            return false;
        }

        SmartPlayNotificationFlow notificationFlow = UIController.getInstance().getNotificationFlow();
        // A SmartPlay begun from a notification blocks SmartHelp until it finishes.
        if (null != notificationFlow && notificationFlow.isInProgress()) {
            Logger.i(TAG, "SMARTHELP invoked while SMART_PLAY from Notification is in progress");
            return false;
        }

        // A non-Activity context still returns true, though no flow is started.
        if (context instanceof Activity) {
            Activity currentActivity = (Activity) context;
            UIController.getInstance().getFlowManager().startSmartHelp(currentActivity);
        }
        return true;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public void notifyActivityVisible(Context context) {
        if (context instanceof Activity) {
            UIController.getInstance().getFlowManager().onActivityVisible((Activity) context);
        }
    }

    public ISmartPlayAdapter getSmartPlayAdapter() {
        return smartPlayAdapter;
    }

    /**
     * Fire SMARTPLAY event, triggering Smartplay flow for the Belsario library.
     *
     * @param context       (preferably the calling Activity) to be used by the Belsario SDK to load dialogs and text.
     * @param smartPlayOpts the app's video object, as understood by the adapter
     * @param position      if currently playing, then current duration, otherwise 0.
     * @return boolean Whether the SMARTPLAY triggered the UI flow or not.
     */
    public boolean smartPlay(@NonNull Context context, @NonNull Object smartPlayOpts, @NonNull long position) {
        // Unlike the request-based overloads, this one does not check isActive and has no fallback
        // callback.
        if (null == smartPlayAdapter) {
            Logger.e(TAG, "VZBSDK: SMARTPLAY - Belsario SDK was not initialized properly. Please ensure Belsario's init method was called correctly with smartPlayAdapter.");
            return false;
        }

        SmartPlayOptions smartPlayOptions = new SmartPlayOptions();
        // shortcut playing on phone if need be
        if (!UISettings.getInstance().isPolicyBypassed()) {
            PlatformUIPolicyHandler platformUIPolicyHandler = new PlatformUIPolicyHandler();
            platformUIPolicyHandler.setOptions(smartPlayOptions);

            // Identity comparison: the policy picked the phone itself, so the caller is told to
            // play locally by the false result.
            if (platformUIPolicyHandler.getSelectedDevice() == LocalDevice.getInstance()) {
                MetricsAdapter.trackPlayOnPhone(smartPlayOpts);
                Logger.i(TAG, "Cannot SmartPlay so short-cutting to play on phone");
                return false;
            }
        }


        VideoInfo ytp = new VideoInfo();
        ytp.setAppVideo(smartPlayOpts);

        // No request is passed, so the callback falls back to the adapter if metadata cannot be
        // fetched.
        lastSmartPlayCallback = new SmartPlayMetadataCallback(context, smartPlayOpts, ytp,
                position, smartPlayAdapter, smartPlayOptions, null);
        ytp.fetchMetadata(lastSmartPlayCallback);

        // True means the metadata fetch was started, not that the cast UI is shown.
        return true;
    }

    /**
     * Fire SMARTPLAY event with default {@link SmartPlayOptions}.
     *
     * @param context (preferably the calling Activity) to be used by the Belsario SDK to load dialogs and text.
     * @param request An instance of {@link BelsarioRequest} with associated details.
     */
    public void smartPlay(@NonNull Context context, @NonNull BelsarioRequest request) {
        // smartPlayOptions can be defaulted to our values, in such a use case.
        Logger.v(TAG, "SmartPlay API called with nil smartPlayOptions, creating default options");
        smartPlay(context, request, new SmartPlayOptions());

    }

    public void smartPlay(@NonNull Context context, @NonNull BelsarioRequest request, @NonNull SmartPlayOptions smartPlayOptions) {

        if (null == smartPlayAdapter) {
            Log.e(TAG, "VZBSDK: SMARTPLAY - Belsario SDK was not initialized properly. Please ensure Belsario's init method was called correctly with smartPlayAdapter.");
            // Status 0 is used only when init did not complete; status 1 covers an inactive SDK
            // and a phone-only policy choice.
            fallbackForRequest(context, request, new BelsarioStatus(0));
            return;
        }

        if (!isActive()) {
            Logger.d(TAG, "VZBSDK: SMARTPLAY - invoked while SDK was inactive");
            fallbackForRequest(context, request, new BelsarioStatus(1));
            return;
        }

        // shortcut playing on phone if need be
        PlatformUIPolicyHandler platformUIPolicyHandler = new PlatformUIPolicyHandler();
        platformUIPolicyHandler.setOptions(smartPlayOptions);
        // Here the policy is always applied; SmartPlay is not skipped by isPolicyBypassed in this
        // overload.
        if (platformUIPolicyHandler.getSelectedDevice() == LocalDevice.getInstance()) {
            MetricsAdapter.trackPlayOnPhone(request.getAppVideo());
            Logger.i(TAG, "Cannot SmartPlay so short-cutting to play on phone");
            fallbackForRequest(context, request, new BelsarioStatus(1));
            return;
        }


        VideoInfo ytp = new VideoInfo();
        ytp.setAppVideo(request.getAppVideo());

        lastSmartPlayCallback = new SmartPlayMetadataCallback(context, request.getAppVideo(), ytp,
                request.getStartPosition(), smartPlayAdapter, smartPlayOptions, request);
        ytp.fetchMetadata(lastSmartPlayCallback);

    }

    /**
     * A request callback takes priority over the adapter; with neither present, nothing is played.
     */
    private void fallbackForRequest(@NonNull Context context, @NonNull BelsarioRequest request, @NonNull BelsarioStatus status) {
        if (null != request.getCallback()) {
            Logger.d(TAG, "Invoking playOnPhone callback in request");
            request.getCallback().doPlayOnPhone(status);
        } else if (null != smartPlayAdapter) {
            // hasSmartTVs is passed as true on this path regardless of discovery results.
            playLocally(context, request.getAppVideo(), request.getStartPosition(), true);
        }
    }

    private void playLocally(@NonNull Context context, @NonNull Object smartPlayOpts, long position, boolean hasSmartTVs) {
        if (null != smartPlayAdapter) {
            Logger.d(TAG, "Invoking playOnPhone callback in smartPlayAdapter");
            smartPlayAdapter.playOnLocalDevice(context, smartPlayOpts, position, hasSmartTVs);
        }
    }

    public void fallbackWithStatus(@NonNull Context context, @NonNull Object smartPlayOpts, long position,
                                   boolean hasSmartTVs, @NonNull BelsarioStatus belsarioStatus) {
        // A request kept by the notification flow's view model wins, so its own callback receives
        // the status.
        UIViewModel uiViewModel = UIController.getInstance().getNotificationFlow().getViewModel();
        if (uiViewModel != null && uiViewModel.getRequest() != null) {
            BelsarioRequest request = uiViewModel.getRequest();
            if (null != request) {
                fallbackForRequest(context, request, belsarioStatus);
            }
        } else {
            // With no stored request the status is not passed on; the adapter only gets the video
            // and position.
            playLocally(context, smartPlayOpts, position, hasSmartTVs);
        }
    }

    @Nullable
    public HomeDiscovery getHomeDiscovery() {
        return homeDiscovery;
    }

    /**
     * Returns the instance of {@link BelsarioSessionManager} for this context.
     *
     * @return instance of BelsarioSessionManager
     */
    @Nullable
    public BelsarioSessionManager getSessionManager() {
        return this.sessionManager;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * WAITING_FOR_WIFI counts as not active, like INACTIVE.
     */
    public boolean isActive() {
        return state == State.ACTIVE;
    }

    private void registerNetworkCallback() {
        Environment.addNetworkChangeCallback(networkChangeCallback);
    }

    /**
     * Called when connected to a local network: notifies discovery and fetches the config.
     */
    private void onWifiConnected(NetworkInfo network) {
        // Taken before the fetch starts, so the success log can report how long config took after
        // connecting.
        wifiConnectedAt = System.currentTimeMillis();

        Logger.i(TAG, "onWifiConnected network=" + network);

        Logger.i(TAG, "onWifiConnected to DiscoveryManager");
        DiscoveryManager.getInstance().onNetworkConnected();

        Logger.d(TAG, "Fetching config ...");
        // Each connect starts a new fetch; results set state, the persisted fetched flag,
        // discovery, metrics and listeners.
        ConfigManager.getInstance().fetchConfigInfo(new ICommandCallback<SDKMode>() {
            @Override
            public void onSuccess(SDKMode sdkMode) {
                configFetchedAt = System.currentTimeMillis();
                long timeInMilliseconds = configFetchedAt - wifiConnectedAt;
                Logger.d(TAG, "Successfully fetched config in time (ms) = " + timeInMilliseconds);

                // The only place the SDK becomes ACTIVE apart from setState.
                state = State.ACTIVE;

                // remember that the config was fetched
                ConfigPreferences.setConfigFetched(true);

                Logger.i(TAG, "STARTING MetricsAdapter ...");
                MetricsAdapter.start();

                Logger.i(TAG, "Config fetched to DiscoveryManager");
                DiscoveryManager.getInstance().onConfigFetched();

                // Stop any previous test mode handler
                if (null != testModeHandler) {
                    testModeHandler.stop();
                    testModeHandler = null;
                }
   
                // Start a test mode handler when in test mode
                if (ConfigManager.getInstance().isInTestMode()) {
                    testModeHandler = new TestModeHandler();
                    testModeHandler.start();
                }

                notifyListeners(true);
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "FAILED FETCHING config!");

                // Revert state since activation failed
                state = State.INACTIVE;
                configFetchedAt = -1;

                // remember that the config was not fetched
                ConfigPreferences.setConfigFetched(false);

                Logger.d(TAG, "Clearing device manager ...");
                DiscoveryManager.getInstance().onConfigFetchFailed();

                notifyListeners(false);
            }
        });
        // Started alongside the config fetch, without waiting for its result.
        ConfigManager.getInstance().fetchIPv6Address();
    }

    private void onWifiDisconnected() {
        wifiConnectedAt = -1;

        Logger.d(TAG, "Uninit on wifi disconnected");

        // The persisted flag distinguishes an SDK that was set up and lost the network from one
        // that never fetched config.
        if (ConfigPreferences.wasConfigFetched()) {
            state = State.WAITING_FOR_WIFI;
        } else {
            state = State.INACTIVE;
        }

        Logger.d(TAG, "Clearing device manager ...");
        DiscoveryManager.getInstance().onNetworkDisconnected();

        Logger.d(TAG, "Disabling metrics ...");
        // Metrics started on a successful fetch are stopped here and restarted by the next
        // success.
        MetricsAdapter.stop();

        notifyListeners(false);
    }

    public void addListener(ICommandCallback<Boolean> listener) {
        initListeners.add(listener);
    }

    public void removeListener(ICommandCallback<Boolean> listener) {
        initListeners.remove(listener);
    }

    /**
     * Listeners get a success only on config success; any disconnect or failure is reported as a
     * GENERIC_ERROR failure.
     */
    private void notifyListeners(boolean enabled) {
        if (enabled) {
            Logger.i(TAG, "BELSARIO SDK ENABLED. Notifying all listeners.");
            for (ICommandCallback<Boolean> listener : initListeners) {
                listener.onSuccess(true);
            }
        } else {
            Logger.w(TAG, "BELSARIO SDK DISABLED. Notifying all listeners.");
            for (ICommandCallback<Boolean> listener : initListeners) {
                listener.onFailure(BelsarioError.newError("GENERIC_ERROR", "SDK Mode disabled"));
            }
        }

        // broadcast an intent about the new SDK Mode
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("tv.belsario.action.SDK_MODE_CHANGED"));
    }

    /**
     * Use this method to set custom attributes with Belsario SDK.
     *
     * @param customAttributes A JSON Object with custom key-value pairs.
     */
    public void setCustomMetricsAttributes(JSONObject customAttributes) {
        // Replaces the whole custom attribute set.
        AppSessionModel.getInstance().setCustomAttributes(customAttributes);
    }

    /**
     * Use this method to add custom attributes to events collected by Belsario SDK.
     *
     * @param customAttributes A JSON object with custom key-value pairs.
     */
    public void addCustomEventAttributes(JSONObject customAttributes) {
        // Adds to the current attributes instead of replacing them.
        AppSessionModel.getInstance().addCustomAttributes(customAttributes);
    }

    public BelsarioAnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    @Deprecated
    public CastIconProxy getCastIconProxy() {
        return castIconProxy;
    }

    private void disableLoggingUnlessVerbose() {
        if (Logger.getLogLevel() != Logger.TYPE.VERBOSE) {
            disableLogging();
        }
    }

    // MARK - Logger related APIs

    /**
     * Disables all logging in the Belsario SDK.
     */
    public void disableLogging() {
        Logger.setLogLevel(Logger.TYPE.NONE);
    }

    /**
     * Enables general info logging messages in the Belsario SDK.
     */
    public void enableInfoLogging() {
        Logger.setLogLevel(Logger.TYPE.INFO);
    }

    /**
     * Enables verbose level of logging messages in the Belsario SDK.
     */
    public void enableVerboseLogging() {
        Logger.setLogLevel(Logger.TYPE.VERBOSE);
    }

    /**
     * Use this method to set context on Belsario SDK.
     * Note: This should only be used for internal implementation purposes.
     *
     * @param context context object
     */
    public void setContext(Context context) {
        // Overwrites the context stored by init, which later broadcasts and getContext use.
        appContext = context;
    }

    /**
     * Use this method to suspend the SDK.
     */
    public void suspend() {
        // Only the flag is changed here; the state, discovery and metrics are left as they are.
        suspended = true;
    }

    /**
     * Use this method to resume the SDK.
     */
    public void resume() {
        suspended = false;
    }

    /**
     * Use this method to check if the SDK is suspended or not.
     *
     * @return boolean value
     */
    public boolean isSuspended() {
        return suspended;
    }

    public void setEnabledFlag(boolean flag) {
        this.enabledFlag = flag;
    }

    public boolean isEnabledFlag() {
        return this.enabledFlag;
    }

    /**
     * Sets the style/theme to be used for various popups.
     *
     * @param themeResId theme resource id
     */
    public void setThemeResId(@StyleRes int themeResId) {
        this.themeResId = themeResId;
    }

    /**
     * Returns theme resource id
     *
     * @return theme resource id
     */
    @StyleRes
    int getThemeResId() {
        return this.themeResId;
    }

    /**
     * Passes the given options on to the discovery settings.
     *
     * @param options some options
     */
    public void applyOptions(String... options) {
        // Options are passed through unchanged to the discovery settings.
        DiscoverySettings.getInstance().applyOptions(options);
    }

    /**
     * All references are weak, so a closed Activity or dropped video object is not kept alive by a
     * pending metadata fetch.
     */
    private static class SmartPlayMetadataCallback implements ICommandCallback<VideoMetadata> {
        @NonNull
        WeakReference<Context> contextRef;
        @NonNull
        WeakReference<Object> objectRef;
        @NonNull
        WeakReference<VideoInfo> playerRef;
        @NonNull
        WeakReference<ISmartPlayAdapter> adapterRef;
        long startPosition;
        @NonNull
        WeakReference<SmartPlayOptions> optionsRef;
        @NonNull
        WeakReference<BelsarioRequest> requestRef;


        SmartPlayMetadataCallback(@NonNull Context context, @NonNull Object smartPlayOpts,
                                  @NonNull VideoInfo ytp, long position,
                                  @NonNull ISmartPlayAdapter smartPlayAdapter,
                                  @NonNull SmartPlayOptions smartPlayOptions,
                                  @NonNull BelsarioRequest request) {
            contextRef = new WeakReference<>(context);
            objectRef = new WeakReference<>(smartPlayOpts);
            playerRef = new WeakReference<>(ytp);
            startPosition = position;
            adapterRef = new WeakReference<>(smartPlayAdapter);
            optionsRef = new WeakReference<>(smartPlayOptions);
            requestRef = new WeakReference<>(request);
        }

        public void handleMetadata(VideoMetadata metadata) {
            Context context = contextRef.get();
            VideoInfo player = playerRef.get();
            BelsarioRequest request = requestRef.get();
            SmartPlayOptions smartPlayOptions = optionsRef.get();
            // If the context or VideoInfo was collected, the metadata is dropped and no flow
            // starts.
            if (null != context && null != player) { // can happen if object deallocated
                
                player.setMetadata(metadata);

                // Identify media
                MediaIdentifier.getInstance().identify(player, startPosition);

                // A non-Activity context gets the metadata and media identification but no
                // SmartPlay flow.
                if (context instanceof Activity) {
                    Activity currentActivity = (Activity) context;

                    UIController.getInstance().getFlowManager().startSmartPlay(currentActivity, request, smartPlayOptions);
                }
            }
        }

        @Override
        public void onSuccess(final VideoMetadata data) {
            handleMetadata(data);
        }

        @Override
        public void onFailure(BelsarioError error) {
            Context context = contextRef.get();
            Object data = objectRef.get();
            VideoInfo player = playerRef.get();
            ISmartPlayAdapter adapter = adapterRef.get();
            BelsarioRequest request = requestRef.get();

            // A request with a callback is told with status 3; otherwise the adapter plays locally
            // only when every reference is still alive.
            if (null != request && null != request.getCallback()) {
                request.getCallback().doPlayOnPhone(new BelsarioStatus(3));
            } else {
                if (null != context && null != data && null != player && null != adapter) {
                    Logger.d(TAG, String.format("Got error while trying to fetch metadata for %s. Failing over to playing on phone.", player));
                    adapter.playOnLocalDevice(context, data, startPosition, true);
                }
            }
        }
    }
}
