package tv.belsario.ui.manager;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.ui.config.CachedUIConfig;

/**
 * Card texts looked up by card name, and display options of the SDK's screens.
 */
public class UiTextConfig {

    /**
     * The card's "connectedText" or "disconnectedText" from its card config; empty when unset.
     */
    @NonNull
    public String getText(String cardName, boolean connected) {
        // The card config is dereferenced at once, so every card name looked up here needs a
        // config.
        JSONObject card = CachedUIConfig.getInstance().getCardConfig(cardName);
        return card.optString(connected ? "connectedText" : "disconnectedText", "");
    }

    /**
     * Whether the SDK's activity may turn to landscape on tablets (uiConfig.tabletLandscapeEnabled).
     */
    public boolean isTabletLandscapeEnabled() {
        // This is read from the feature config on each call rather than cached here.
        return ConfigManager.getInstance().getFeatureBooleanConfig("uiConfig.tabletLandscapeEnabled");
    }
}
