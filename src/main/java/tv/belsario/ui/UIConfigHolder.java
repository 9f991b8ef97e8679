/*
 * Keeps the UI-wide shared objects in static fields and hands them out through static getters. A
 * static initializer calls initialize with the default layouts config, so the layouts config,
 * UIConfiguration, WorkflowManager and CardStore are set as soon as the class loads. A later
 * initialize call replaces those four. The handler, activity controller, layout manager, text
 * config, flag provider and state manager are built once with the class. The few instance methods,
 * reached through getInstance, forward to the activity controller, the layout manager and
 * DeviceManager2.
 */
package tv.belsario.ui;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import android.app.Activity;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.api.uiConfig.UIConfiguration;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.ui.config.CachedUIConfig;
import tv.belsario.ui.handler.UIHandler;
import tv.belsario.ui.manager.ActivityController;
import tv.belsario.ui.manager.FlagProvider;
import tv.belsario.ui.manager.LayoutManager;
import tv.belsario.ui.manager.UiTextConfig;
import tv.belsario.ui.presentations.core.layouts.footer.FooterLayoutImpl;
import tv.belsario.ui.presentations.core.layouts.header.HeaderLayoutImpl;
import tv.belsario.ui.presentations.views.cards.footer.layout.FooterLayout;
import tv.belsario.ui.presentations.views.cards.footer.layout.FooterLayoutCallback;
import tv.belsario.ui.presentations.views.cards.header.layout.HeaderLayout;
import tv.belsario.ui.presentations.views.cards.header.layout.HeaderLayoutCallback;
import tv.belsario.ui.presentations.cards.store.CardStore;
import tv.belsario.ui.states.base.device.StateManager;
import tv.belsario.ui.workflow.WorkflowManager;

public final class UIConfigHolder {

    /**
     * These four non-final fields are null until the static block below runs. That block runs
     * during class initialization, before any outside code can call a getter.
     */
    @NonNull
    private static UIConfiguration uiConfiguration;
    @NonNull
    private static LayoutsConfig layoutsConfig;
    @NonNull
    private static WorkflowManager presenter;
    @NonNull
    private static CardStore cardStore;
    @NonNull
    private final static UIHandler handler = new UIHandler();
    // The screen plumbing outlives initialize, like the handler
    private final static ActivityController activityController = new ActivityController();
    private final static LayoutManager layoutManager = new LayoutManager();
    private final static UiTextConfig config = new UiTextConfig();
    private final static FlagProvider flagProvider = new FlagProvider();
    private final static StateManager stateManager = new StateManager();
    /**
     * Static fields initialize in text order, so each object declared above already exists when
     * the static block after this line runs.
     */
    private final static UIConfigHolder instance = new UIConfigHolder();

    static {
        // CachedUIConfig is first built inside this class initialization, and its constructor
        // calls back into getLayoutsConfig. That nested call on the same thread sees the field
        // that initialize has just set.
        initialize(LayoutsConfig.getDefaultLayoutForBelsarioFutura());
    }

    @NonNull
    public static UIConfiguration getUiConfiguration() {
        return uiConfiguration;
    }

    @NonNull
    public static LayoutsConfig getLayoutsConfig() {
        return layoutsConfig;
    }

    @NonNull
    public static WorkflowManager getPresenter() {
        return presenter;
    }

    @NonNull
    public static CardStore getCardStore() {
        return cardStore;
    }

    @NonNull
    public static UIHandler getHandler() {
        return handler;
    }

    /**
     * Builds a fresh UIConfiguration, WorkflowManager and CardStore for the given config.
     * References that callers stored earlier through the getters keep pointing at the old objects.
     */
    public static void initialize(@NonNull LayoutsConfig layoutsConfig) {
        uiConfiguration = new UIConfiguration();

        // Must come before the CachedUIConfig lookup below, because a first-time CachedUIConfig
        // reads getLayoutsConfig while building its chain.
        UIConfigHolder.layoutsConfig = layoutsConfig;
        presenter = new WorkflowManager(layoutsConfig);
        cardStore = new CardStore(layoutsConfig);
        // CachedUIConfig is a single instance built once. On later initialize calls the card store
        // therefore gets that same instance, whose chain still holds the layouts config from its
        // first build until replaceDelegate runs.
        cardStore.setUIConfig(CachedUIConfig.getInstance());
    }

    @NonNull
    public static UIConfigHolder getInstance() {
        return instance;
    }

    @NonNull
    public static ActivityController getActivityController() {
        return activityController;
    }

    @NonNull
    public static LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @NonNull
    public static UiTextConfig getConfig() {
        return config;
    }

    @NonNull
    public static FlagProvider getFlagProvider() {
        return flagProvider;
    }

    /**
     * Runs the device states (their cards), one at a time.
     */
    @NonNull
    public static StateManager getStateManager() {
        return stateManager;
    }

    public Activity getCurrentActivity() {
        return activityController.getCurrentActivity();
    }

    /**
     * Takes every screen of the SDK away.
     */
    public void cleanup() {
        activityController.dismissAll();
    }

    /**
     * Shows the player card (HeaderLayout) driven by the callback; null when none can be made.
     */
    public Object showHeaderLayout(HeaderLayoutCallback callback) {
        // The layout manager receives HeaderLayout's class name as the key, and the controller
        // wraps the caller's callback.
        return layoutManager.showLayout(HeaderLayout.class.getName(), new HeaderLayoutImpl.Controller(callback));
    }

    /**
     * Shows the switch-video card (FooterLayout) driven by the callback; null when none can be
     * made.
     */
    public Object showFooterLayout(FooterLayoutCallback callback) {
        return layoutManager.showLayout(FooterLayout.class.getName(), new FooterLayoutImpl.Controller(callback));
    }

    /**
     * Whether the phone itself is the device playing now; the device list then shows it as it
     * is, otherwise as "this phone".
     */
    public boolean isLocalDeviceShown() {
        return DeviceManager2.getInstance().isPhoneConnected();
    }

    /**
     * only for tests
     */
    @VisibleForTesting
    public static void setPresenter(WorkflowManager presenter) {
        // Replaces only the presenter; the card store and layouts config from the last initialize
        // stay. A later initialize call overwrites this presenter.
        UIConfigHolder.presenter = presenter;
    }
}
