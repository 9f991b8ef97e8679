/*
 * Lets the cloud config replace single card texts: each getter builds a path from a card id and a
 * key, reads it from the config JSON, and returns that value when the key is present, otherwise
 * the answer of the link below. Eleven getters cover four cards, with no ctaText for the
 * multi-device card. configManager.getJson() is read again on every call, and the link below is
 * always asked too, because its answer is evaluated as an argument before orElse runs.
 */
package tv.belsario.ui.config.cardtext;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.ui.cardtext.CardText;
import tv.belsario.ui.cardtext.CardTextFallback;
import tv.belsario.utils.JSONReader;

/**
 * Link of the card-text chain for texts the cloud config forces over everything below it:
 * data.items.uiConfig.overrides, keyed by card ("castIntroduction", "smartInstall",
 * "guidedSmartInstall", "multiDeviceSmartInstall") and then "title", "subtitle" or "ctaText".
 */
public class ConfigManagerOverrideCardText extends CardText {

    /**
     * Source of the config JSON, queried on each lookup; nothing is cached in this link.
     */
    @NonNull
    private final ConfigManager configManager;

    public ConfigManagerOverrideCardText(@NonNull CardTextFallback next, @NonNull ConfigManager configManager) {
        super(next);
        this.configManager = configManager;
    }

    @Nullable
    private String override(String cardId, String key) {
        // The card id is appended to the dotted path, so "smartInstall" reads
        // data.items.uiConfig.overrides.smartInstall; a missing path gives the null default and no
        // override.
        JSONObject node = JSONReader.getJSONObject(configManager.getJson(), "data.items.uiConfig.overrides." + cardId, null);
        // Presence of the key decides, not its content: {"smartInstall":{"title":""}} yields ""
        // and so hides the default "Detected <screen_device_type>" title.
        return (null != node && node.has(key)) ? node.optString(key) : null;
    }

    /**
     * Only null counts as missing; an empty string is kept. T is inferred as CharSequence for the
     * subtitle getters, so String overrides fit there too.
     */
    private static <T extends CharSequence> T orElse(T value, T fallback) {
        return null != value ? value : fallback;
    }

    @Override
    public String getCastIntroductionTitle() {
        return orElse(override("castIntroduction", "title"), next.getCastIntroductionTitle());
    }

    @Override
    public CharSequence getCastIntroductionSubtitle() {
        return orElse(override("castIntroduction", "subtitle"), next.getCastIntroductionSubtitle());
    }

    @Override
    public String getCastIntroductionCtaText() {
        return orElse(override("castIntroduction", "ctaText"), next.getCastIntroductionCtaText());
    }

    @Override
    public String getSmartInstallTitle() {
        return orElse(override("smartInstall", "title"), next.getSmartInstallTitle());
    }

    @Override
    public CharSequence getSmartInstallSubtitle() {
        return orElse(override("smartInstall", "subtitle"), next.getSmartInstallSubtitle());
    }

    @Override
    public String getSmartInstallCtaText() {
        return orElse(override("smartInstall", "ctaText"), next.getSmartInstallCtaText());
    }

    @Override
    public String getGuidedSmartInstallTitle() {
        return orElse(override("guidedSmartInstall", "title"), next.getGuidedSmartInstallTitle());
    }

    @Override
    public String getGuidedSmartInstallSubtitle() {
        return orElse(override("guidedSmartInstall", "subtitle"), next.getGuidedSmartInstallSubtitle());
    }

    @Override
    public String getGuidedSmartInstallCtaText() {
        return orElse(override("guidedSmartInstall", "ctaText"), next.getGuidedSmartInstallCtaText());
    }

    @Override
    public CharSequence getMultiDeviceSmartInstallTitle() {
        // For multiDeviceSmartInstall only "title" and "subtitle" are read from the overrides
        // node.
        return orElse(override("multiDeviceSmartInstall", "title"), next.getMultiDeviceSmartInstallTitle());
    }

    @Override
    public CharSequence getMultiDeviceSmartInstallSubtitle() {
        return orElse(override("multiDeviceSmartInstall", "subtitle"), next.getMultiDeviceSmartInstallSubtitle());
    }
}
