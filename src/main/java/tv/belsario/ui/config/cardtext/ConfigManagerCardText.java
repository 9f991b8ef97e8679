/*
 * Each getter reads one value from the cloud config JSON held by ConfigManager. When the config
 * lacks the value, it returns what the next link gives. Lookups call configManager.getJson() every
 * time, so this class caches nothing. Card texts are looked up by card id and key, flow switches
 * read the flow's enable flag, and layouts parse layoutType into a CardLayout. The flag, text and
 * layout getters pass the next link's answer as an argument, so it is computed before the config
 * is checked. getCardConfig asks the next link only when the card is missing.
 */
package tv.belsario.ui.config.cardtext;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.ui.cardtext.CardText;
import tv.belsario.ui.cardtext.CardTextFallback;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;

/**
 * Link of the card-text chain that answers from the cloud UI config (data.items.uiConfig): the
 * card sections under "uiCard" and the flow switches under "uiFlow". A value the config does not
 * set comes from the next link.
 */
public class ConfigManagerCardText extends CardText {

    private static final String TAG = "ConfigManagerCardText";

    @NonNull
    private final ConfigManager configManager;

    public ConfigManagerCardText(@NonNull CardTextFallback next, @NonNull ConfigManager configManager) {
        super(next);
        this.configManager = configManager;
    }

    @NonNull
    private JSONObject uiSection(String name) {
        // The empty JSONObject is the default passed to JSONReader, so the optJSONObject calls on
        // the section need no null check.
        return JSONReader.getJSONObject(configManager.getJson(), "data.items.uiConfig." + name, new JSONObject());
    }

    @Nullable
    private JSONObject card(String cardId) {
        return uiSection("uiCard").optJSONObject(cardId);
    }

    @Nullable
    private String cardText(String cardId, String key) {
        JSONObject card = card(cardId);
        // has() tells a missing key apart from an empty one. An empty title in the config comes
        // back as "" and still overrides the next link, while a missing key gives null.
        return (null != card && card.has(key)) ? card.optString(key) : null;
    }

    private boolean flowEnabled(String flowId, boolean fallback) {
        JSONObject flow = uiSection("uiFlow").optJSONObject(flowId);
        // For example, uiFlow.smartPlay = {"enable": false} hides the card whatever the next link
        // says. With no enable key, or with a value optBoolean cannot read as a boolean, the
        // fallback is kept.
        return (null != flow && flow.has("enable")) ? flow.optBoolean("enable", fallback) : fallback;
    }

    private LayoutsConfig.CardLayout layout(String cardId, LayoutsConfig.CardLayout fallback) {
        String type = cardText(cardId, "layoutType");
        if (null != type) {
            // If ofType throws IllegalArgumentException for the type, the exception is logged as a
            // warning and the fallback layout is returned, so the caller never sees the exception.
            try {
                return LayoutsConfig.CardLayout.ofType(type);
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, e.getMessage());
            }
        }
        return fallback;
    }

    /**
     * The helper is generic over CharSequence so the same code serves both the String and the
     * CharSequence getters. Only null selects the fallback; an empty value does not.
     */
    private static <T extends CharSequence> T orElse(T value, T fallback) {
        return null != value ? value : fallback;
    }

    @Override
    public JSONObject getCardConfig(String cardId) {
        JSONObject card = card(cardId);
        // The next link is asked only when the config has no object for this card id.
        return null != card ? card : next.getCardConfig(cardId);
    }

    @Override
    public boolean shouldShowCastIntroductionCard() {
        return flowEnabled("castIntroduction", next.shouldShowCastIntroductionCard());
    }

    @Override
    public boolean shouldShowSmartInstallCard() {
        return flowEnabled("smartInstall", next.shouldShowSmartInstallCard());
    }

    @Override
    public boolean shouldShowSmartPlayCard() {
        return flowEnabled("smartPlay", next.shouldShowSmartPlayCard());
    }

    @Override
    public boolean shouldShowSmartHelpCard() {
        return flowEnabled("smartHelp", next.shouldShowSmartHelpCard());
    }

    @Override
    public LayoutsConfig.CardLayout getCastIntroductionCardLayout() {
        return layout("castIntroduction", next.getCastIntroductionCardLayout());
    }

    @Override
    public String getCastIntroductionTitle() {
        return orElse(cardText("castIntroduction", "title"), next.getCastIntroductionTitle());
    }

    @Override
    public CharSequence getCastIntroductionSubtitle() {
        return orElse(cardText("castIntroduction", "subtitle"), next.getCastIntroductionSubtitle());
    }

    @Override
    public String getCastIntroductionCtaText() {
        return orElse(cardText("castIntroduction", "confirmActionLabel"), next.getCastIntroductionCtaText());
    }

    @Override
    public LayoutsConfig.CardLayout getSmartInstallCardLayout() {
        return layout("smartInstall", next.getSmartInstallCardLayout());
    }

    @Override
    public String getSmartInstallTitle() {
        return orElse(cardText("smartInstall", "title"), next.getSmartInstallTitle());
    }

    @Override
    public CharSequence getSmartInstallSubtitle() {
        return orElse(cardText("smartInstall", "subtitle"), next.getSmartInstallSubtitle());
    }

    @Override
    public String getSmartInstallCtaText() {
        return orElse(cardText("smartInstall", "confirmActionLabel"), next.getSmartInstallCtaText());
    }

    @Override
    public LayoutsConfig.CardLayout getDeviceSelectionCardLayout() {
        // The device-selection card reads the smartPlay card entry. Its title and subtitle use the
        // keys textLine and subTextLine, not title and subtitle.
        return layout("smartPlay", next.getDeviceSelectionCardLayout());
    }

    @Override
    public String getDeviceSelectionTitle() {
        return orElse(cardText("smartPlay", "textLine"), next.getDeviceSelectionTitle());
    }

    @Override
    public String getDeviceSelectionSubtitle() {
        return orElse(cardText("smartPlay", "subTextLine"), next.getDeviceSelectionSubtitle());
    }
}
