package tv.belsario.ui.config;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.utils.JSONReader;

/**
 * Which connection states the cast bar shows. Each is on unless the cloud UI config turns it off
 * under uiConfig.castBar (showNotConnected, showConnecting, showConnected).
 */
public final class UiConfigManager {

    /**
     * The trailing dot lets a flag name be appended directly: "showConnecting" becomes
     * data.items.uiConfig.castBar.showConnecting.
     */
    private static final String CAST_BAR_PATH = "data.items.uiConfig.castBar.";

    private static UiConfigManager instance;

    private UiConfigManager() {
    }

    public static synchronized UiConfigManager getInstance() {
        if (null == instance) {
            instance = new UiConfigManager();
        }
        return instance;
    }

    public boolean shouldShowCastBarNotConnected() {
        return castBarFlag("showNotConnected");
    }

    public boolean shouldShowCastBarConnecting() {
        return castBarFlag("showConnecting");
    }

    public boolean shouldShowCastBarConnected() {
        return castBarFlag("showConnected");
    }

    /**
     * The config is read again on every call. A flag that is absent reads as true, so the bar
     * shows that state.
     */
    private boolean castBarFlag(String name) {
        return JSONReader.getBoolean(ConfigManager.getInstance().getJson(), CAST_BAR_PATH + name, true);
    }
}
