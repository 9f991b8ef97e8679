package tv.belsario.ui;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.api.uiConfig.UIConfiguration;
import tv.belsario.ui.config.CachedUIConfig;
import tv.belsario.ui.handler.UIHandler;
import tv.belsario.ui.presentations.cards.store.CardStore;
import tv.belsario.ui.workflow.WorkflowManager;

/**
 * Static holder for the shared UI objects. All of them are rebuilt together from one layouts
 * config so they stay consistent.
 */
public final class UIConfigHolder {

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

    static {
        // Runs when the class is first touched, so every getter returns a non-null object from the
        // start, backed by the default layout.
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
     * Replaces every holder object. A WorkflowManager or CardStore obtained before this call keeps
     * the old layouts config. The handler is final and is never replaced.
     */
    public static void initialize(@NonNull LayoutsConfig layoutsConfig) {
        uiConfiguration = new UIConfiguration();

        UIConfigHolder.layoutsConfig = layoutsConfig;
        presenter = new WorkflowManager(layoutsConfig);
        cardStore = new CardStore(layoutsConfig);
        // Ties the card store to the CachedUIConfig singleton. That singleton builds its chain
        // only once, from whatever layouts config the holder has at that moment, and a later
        // initialize does not rebuild it.
        cardStore.setUIConfig(CachedUIConfig.getInstance());
    }

    /**
     * only for tests
     */
    @VisibleForTesting
    public static void setPresenter(WorkflowManager presenter) {
        UIConfigHolder.presenter = presenter;
    }
}
