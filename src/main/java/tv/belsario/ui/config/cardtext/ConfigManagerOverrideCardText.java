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

    @NonNull
    private final ConfigManager configManager;

    public ConfigManagerOverrideCardText(@NonNull CardTextFallback next, @NonNull ConfigManager configManager) {
        super(next);
        this.configManager = configManager;
    }

    @Nullable
    private String override(String cardId, String key) {
        JSONObject node = JSONReader.getJSONObject(configManager.getJson(), "data.items.uiConfig.overrides." + cardId, null);
        return (null != node && node.has(key)) ? node.optString(key) : null;
    }

    private static String orElse(String value, String fallback) {
        return null != value ? value : fallback;
    }

    @Override
    public String getCastIntroductionTitle() {
        return orElse(override("castIntroduction", "title"), next.getCastIntroductionTitle());
    }

    @Override
    public CharSequence getCastIntroductionSubtitle() {
        String value = override("castIntroduction", "subtitle");
        return null != value ? value : next.getCastIntroductionSubtitle();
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
        String value = override("smartInstall", "subtitle");
        return null != value ? value : next.getSmartInstallSubtitle();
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
        String value = override("multiDeviceSmartInstall", "title");
        return null != value ? value : next.getMultiDeviceSmartInstallTitle();
    }

    @Override
    public CharSequence getMultiDeviceSmartInstallSubtitle() {
        String value = override("multiDeviceSmartInstall", "subtitle");
        return null != value ? value : next.getMultiDeviceSmartInstallSubtitle();
    }
}
