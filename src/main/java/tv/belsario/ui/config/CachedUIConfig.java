/*
 * Serves card flags, texts, layouts, colors, fonts and plugin settings from one shared object that
 * forwards each interface call to a chain of CardTextFallback layers. The chain is built once, on
 * the first getInstance call, from the config manager, UIConfigHolder's layouts config and the app
 * context. DefaultCardText is built first, and each later layer receives the one before it, ending
 * with ContextCardText, where forwarded calls enter. Card and plugin configs also pass through
 * JSONReadHelper, with a fresh empty JSONObject as the default. The methods at the end read the
 * guided install and multi-device install card configs directly, using chain texts or fixed
 * strings as defaults.
 */
package tv.belsario.ui.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import org.json.JSONObject;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.cardtext.CardTextFallback;
import tv.belsario.ui.config.cardtext.ConfigManagerCardText;
import tv.belsario.ui.config.cardtext.ConfigManagerOverrideCardText;
import tv.belsario.ui.cardtext.ConfiguredCardText;
import tv.belsario.ui.config.cardtext.ContextCardText;
import tv.belsario.ui.config.cardtext.DefaultCardText;
import tv.belsario.ui.config.cardtext.DelegatingCardText;
import tv.belsario.ui.config.cardtext.LayoutsConfigCardText;

/**
 * A single instance that serves UI values through a chain of accessors
 * built from the config manager, the layouts config and the app context
 */
public final class CachedUIConfig implements CardTextFallback {

    /**
     * The outermost layer of the chain. It is set in the constructor and swapped only by
     * replaceDelegate.
     */
    @NonNull
    private CardTextFallback delegate;
    /**
     * Created on the first getInstance call and never cleared in this class.
     * UIConfigHolder.initialize also calls getInstance.
     */
    @Nullable
    private static CachedUIConfig instance;

    public static CachedUIConfig getInstance() {
        if (null == instance) {
            instance = new CachedUIConfig();
        }
        return instance;
    }

    /**
     * Reading UIConfigHolder's layouts config triggers UIConfigHolder's class initialization if it
     * has not run yet. The layouts config and the app context are captured in the chain; this
     * class reads them again only when replaceDelegate is called with new ones.
     */
    private CachedUIConfig() {
        delegate = buildDelegate(ConfigManager.getInstance(), UIConfigHolder.getLayoutsConfig(), BelsarioContext.getInstance().getContext());
    }

    @NonNull
    private CardTextFallback buildDelegate(@NonNull ConfigManager configManager,
                                           @NonNull LayoutsConfig layoutsConfig,
                                           @NonNull Context context) {
        // DefaultCardText is the only layer built without an inner layer, so it sits at the bottom
        // of the chain.
        CardTextFallback accessors = new DefaultCardText();
        accessors = new LayoutsConfigCardText(accessors, layoutsConfig);
        // ConfigManagerCardText and ConfigManagerOverrideCardText receive the same config manager.
        // The override layer is built second, so it wraps the plain one and sits nearer the outer
        // end.
        accessors = new ConfigManagerCardText(accessors, configManager);
        accessors = new ConfigManagerOverrideCardText(accessors, configManager);
        accessors = new ConfiguredCardText(accessors);
        accessors = new DelegatingCardText(accessors);
        // ContextCardText is built last and returned, so calls through delegate reach it first.
        // Reordering these lines changes which layer each call meets first.
        accessors = new ContextCardText(accessors, context);
        return accessors;
    }

    /**
     * Each interface method from here through getChromecastSyncType hands the call straight to
     * delegate and returns its result. The exceptions are getCardConfig and getPluginConfig, which
     * post-process the result.
     */
    @Override
    public boolean shouldShowCastIntroductionCard() {
        return delegate.shouldShowCastIntroductionCard();
    }

    @Override
    public boolean shouldShowSmartInstallCard() {
        return delegate.shouldShowSmartInstallCard();
    }

    @Override
    public boolean shouldShowGuidedSmartInstallCard() {
        return delegate.shouldShowGuidedSmartInstallCard();
    }

    @Override
    public boolean shouldShowMultiDeviceSmartInstallCard() {
        return delegate.shouldShowMultiDeviceSmartInstallCard();
    }

    @Override
    public boolean shouldShowSmartHelpCard() {
        return delegate.shouldShowSmartHelpCard();
    }

    @Override
    public int getSmartHelpCardFrequency() {
        // Frequencies such as this one are returned as the chain gives them; this class does no
        // range check.
        return delegate.getSmartHelpCardFrequency();
    }

    @Override
    public boolean shouldShowSmartPlayCard() {
        return delegate.shouldShowSmartPlayCard();
    }

    @Override
    public boolean shouldShowSmartNotificationCard() {
        return delegate.shouldShowSmartNotificationCard();
    }

    @Override
    public int getSmartNotificationCardFrequency() {
        return delegate.getSmartNotificationCardFrequency();
    }

    @Override
    public boolean shouldShowTroubleshootingCard() {
        return delegate.shouldShowTroubleshootingCard();
    }

    @Override
    public int getTroubleshootingCardFrequency() {
        return delegate.getTroubleshootingCardFrequency();
    }

    @Override
    public boolean shouldShowDisconnectCard() {
        return delegate.shouldShowDisconnectCard();
    }

    @Override
    public JSONObject getCardConfig(String cardId) {
        // The chain's value for cardId goes through JSONReadHelper.readJSONObject together with
        // the card id. The default for getValueOrDefault is a new empty JSONObject built on each
        // call, so edits a caller makes to that default are not seen by any other caller.
        return JSONReadHelper.readJSONObject(delegate.getCardConfig(cardId), cardId).getValueOrDefault(new JSONObject());
    }

    @Override
    public JSONObject getPluginConfig(String pluginId) {
        // Same treatment as getCardConfig, keyed by the plugin id.
        return JSONReadHelper.readJSONObject(delegate.getPluginConfig(pluginId), pluginId).getValueOrDefault(new JSONObject());
    }

    @Override
    public boolean isMiniControllerEnabled() {
        return delegate.isMiniControllerEnabled();
    }

    @Override
    public boolean isExpandedControllerEnabled() {
        return delegate.isExpandedControllerEnabled();
    }

    @Override
    public int getExpandedControllerTimeout() {
        // The timeout is passed through as is; its unit is not fixed in this class.
        return delegate.getExpandedControllerTimeout();
    }

    @Override
    public boolean shouldShowCastIcon() {
        return delegate.shouldShowCastIcon();
    }

    @Override
    public boolean shouldShowCastIconOnPlayer() {
        return delegate.shouldShowCastIconOnPlayer();
    }

    @Override
    public boolean shouldShowVolumeControl() {
        return delegate.shouldShowVolumeControl();
    }

    @Override
    public boolean shouldShowSeekBar() {
        return delegate.shouldShowSeekBar();
    }

    @Override
    public boolean shouldShowClosedCaptions() {
        return delegate.shouldShowClosedCaptions();
    }

    @Override
    public boolean shouldShowLiveBadge() {
        return delegate.shouldShowLiveBadge();
    }

    @Override
    public boolean shouldShowVideoThumbnail() {
        return delegate.shouldShowVideoThumbnail();
    }

    @Override
    public boolean shouldShowVideoTitle() {
        return delegate.shouldShowVideoTitle();
    }

    @Override
    public boolean shouldShowVideoSubtitle() {
        return delegate.shouldShowVideoSubtitle();
    }

    @Override
    public boolean shouldShowDeviceName() {
        return delegate.shouldShowDeviceName();
    }

    @Override
    public int getSeekInterval() {
        return delegate.getSeekInterval();
    }

    @Override
    public boolean shouldShowPlaybackControls() {
        return delegate.shouldShowPlaybackControls();
    }

    @Override
    public boolean shouldShowStopButton() {
        return delegate.shouldShowStopButton();
    }

    @Override
    public boolean shouldShowDisconnectButton() {
        return delegate.shouldShowDisconnectButton();
    }

    @Override
    public boolean shouldShowOtherDevices() {
        return delegate.shouldShowOtherDevices();
    }

    @Override
    public boolean shouldShowPhoneOption() {
        return delegate.shouldShowPhoneOption();
    }

    @Override
    public boolean shouldShowHelpLink() {
        return delegate.shouldShowHelpLink();
    }

    @NonNull
    @Override
    public LayoutsConfig.CardLayout getWelcomeCardLayout() {
        return delegate.getWelcomeCardLayout();
    }

    @NonNull
    @Override
    public String getWelcomeTitle() {
        return delegate.getWelcomeTitle();
    }

    @NonNull
    @Override
    public String getWelcomeSubtitle() {
        return delegate.getWelcomeSubtitle();
    }

    @NonNull
    @Override
    public String getWelcomeCtaText() {
        return delegate.getWelcomeCtaText();
    }

    @NonNull
    @Override
    public String getWelcomeSecondaryCtaText() {
        return delegate.getWelcomeSecondaryCtaText();
    }

    @NonNull
    @Override
    public String getWelcomeFooterText() {
        return delegate.getWelcomeFooterText();
    }

    @NonNull
    @Override
    public LayoutsConfig.CardLayout getCastIntroductionCardLayout() {
        return delegate.getCastIntroductionCardLayout();
    }

    @NonNull
    @Override
    public String getCastIntroductionTitle() {
        return delegate.getCastIntroductionTitle();
    }

    @NonNull
    @Override
    public CharSequence getCastIntroductionSubtitle() {
        // Some subtitles and titles are typed CharSequence rather than String, so the chain may
        // return styled text. Callers should use it as a CharSequence rather than assume a String.
        return delegate.getCastIntroductionSubtitle();
    }

    @NonNull
    @Override
    public String getCastIntroductionCtaText() {
        return delegate.getCastIntroductionCtaText();
    }

    @NonNull
    @Override
    public LayoutsConfig.CardLayout getSmartInstallCardLayout() {
        return delegate.getSmartInstallCardLayout();
    }

    @NonNull
    @Override
    public String getSmartInstallTitle() {
        return delegate.getSmartInstallTitle();
    }

    @NonNull
    @Override
    public CharSequence getSmartInstallSubtitle() {
        return delegate.getSmartInstallSubtitle();
    }

    @NonNull
    @Override
    public String getSmartInstallCtaText() {
        return delegate.getSmartInstallCtaText();
    }

    @NonNull
    @Override
    public String getGuidedSmartInstallTitle() {
        return delegate.getGuidedSmartInstallTitle();
    }

    @NonNull
    @Override
    public String getGuidedSmartInstallSubtitle() {
        return delegate.getGuidedSmartInstallSubtitle();
    }

    @NonNull
    @Override
    public String getGuidedSmartInstallCtaText() {
        return delegate.getGuidedSmartInstallCtaText();
    }

    @NonNull
    @Override
    public CharSequence getMultiDeviceSmartInstallTitle() {
        return delegate.getMultiDeviceSmartInstallTitle();
    }

    @NonNull
    @Override
    public CharSequence getMultiDeviceSmartInstallSubtitle() {
        return delegate.getMultiDeviceSmartInstallSubtitle();
    }

    @NonNull
    @Override
    public LayoutsConfig.CardLayout getDeviceSelectionCardLayout() {
        return delegate.getDeviceSelectionCardLayout();
    }

    @NonNull
    @Override
    public String getDeviceSelectionTitle() {
        return delegate.getDeviceSelectionTitle();
    }

    @NonNull
    @Override
    public String getDeviceSelectionSubtitle() {
        return delegate.getDeviceSelectionSubtitle();
    }

    @NonNull
    @Override
    public String getDeviceSelectionPhoneOptionText() {
        return delegate.getDeviceSelectionPhoneOptionText();
    }

    @NonNull
    @Override
    public String getDeviceSelectionHelpText() {
        return delegate.getDeviceSelectionHelpText();
    }

    @NonNull
    @Override
    public String getDeviceSelectionCancelText() {
        return delegate.getDeviceSelectionCancelText();
    }

    @NonNull
    @Override
    public String getDeviceSelectionFooterText() {
        return delegate.getDeviceSelectionFooterText();
    }

    @NonNull
    @Override
    public LayoutsConfig.CardLayout getPlayerCardLayout() {
        return delegate.getPlayerCardLayout();
    }

    @NonNull
    @Override
    public String getPlayerTitle() {
        return delegate.getPlayerTitle();
    }

    @NonNull
    @Override
    public String getPlayerSubtitle() {
        return delegate.getPlayerSubtitle();
    }

    @NonNull
    @Override
    public String getPlayerConnectingText() {
        return delegate.getPlayerConnectingText();
    }

    @NonNull
    @Override
    public String getPlayerConnectedText() {
        return delegate.getPlayerConnectedText();
    }

    @NonNull
    @Override
    public String getPlayerLoadingText() {
        return delegate.getPlayerLoadingText();
    }

    @NonNull
    @Override
    public String getPlayerPlayingText() {
        return delegate.getPlayerPlayingText();
    }

    @NonNull
    @Override
    public String getPlayerPausedText() {
        return delegate.getPlayerPausedText();
    }

    @NonNull
    @Override
    public String getPlayerBufferingText() {
        return delegate.getPlayerBufferingText();
    }

    @NonNull
    @Override
    public String getPlayerEndedText() {
        return delegate.getPlayerEndedText();
    }

    @NonNull
    @Override
    public String getPlayerErrorText() {
        return delegate.getPlayerErrorText();
    }

    @NonNull
    @Override
    public String getPlayerDisconnectText() {
        return delegate.getPlayerDisconnectText();
    }

    @NonNull
    @Override
    public String getPlayerStopText() {
        return delegate.getPlayerStopText();
    }

    @NonNull
    @Override
    public String getPlayerVolumeText() {
        return delegate.getPlayerVolumeText();
    }

    @NonNull
    @Override
    public String getPlayerMuteText() {
        return delegate.getPlayerMuteText();
    }

    @NonNull
    @Override
    public String getPlayerUnmuteText() {
        return delegate.getPlayerUnmuteText();
    }

    @NonNull
    @Override
    public String getPlayerClosedCaptionsText() {
        return delegate.getPlayerClosedCaptionsText();
    }

    @NonNull
    @Override
    public String getPlayerLiveText() {
        return delegate.getPlayerLiveText();
    }

    @NonNull
    @Override
    public String getPlayerReplayText() {
        return delegate.getPlayerReplayText();
    }

    @NonNull
    @Override
    public String getPlayerNextText() {
        return delegate.getPlayerNextText();
    }

    @NonNull
    @Override
    public String getPlayerPreviousText() {
        return delegate.getPlayerPreviousText();
    }

    @NonNull
    @Override
    public String getPlayerSeekForwardText() {
        return delegate.getPlayerSeekForwardText();
    }

    @NonNull
    @Override
    public String getPlayerSeekBackwardText() {
        return delegate.getPlayerSeekBackwardText();
    }

    @Override
    public String getTitleFontName() {
        // Font names carry no @NonNull, unlike the colors and texts, so callers should be ready
        // for null.
        return delegate.getTitleFontName();
    }

    @Override
    public String getSubtitleFontName() {
        return delegate.getSubtitleFontName();
    }

    @Override
    public String getButtonFontName() {
        return delegate.getButtonFontName();
    }

    @Override
    public String getBodyFontName() {
        return delegate.getBodyFontName();
    }

    @NonNull
    @Override
    public String getPrimaryColor() {
        // Colors come back as strings from the chain; this class does no parsing or format check
        // on them.
        return delegate.getPrimaryColor();
    }

    @NonNull
    @Override
    public String getSecondaryColor() {
        return delegate.getSecondaryColor();
    }

    @NonNull
    @Override
    public String getAccentColor() {
        return delegate.getAccentColor();
    }

    @NonNull
    @Override
    public String getBackgroundColor() {
        return delegate.getBackgroundColor();
    }

    @NonNull
    @Override
    public String getTextColor() {
        return delegate.getTextColor();
    }

    @NonNull
    @Override
    public String getSecondaryTextColor() {
        return delegate.getSecondaryTextColor();
    }

    @NonNull
    @Override
    public String getButtonTextColor() {
        return delegate.getButtonTextColor();
    }

    @NonNull
    @Override
    public String getPluginClassName(String pluginId) {
        // Plugin class names and options are forwarded as is, without the JSONReadHelper step that
        // getPluginConfig applies.
        return delegate.getPluginClassName(pluginId);
    }

    @NonNull
    @Override
    public JSONObject getPluginOptions(String pluginId) {
        return delegate.getPluginOptions(pluginId);
    }

    @NonNull
    @Override
    public String getAppName() {
        return delegate.getAppName();
    }

    @Override
    public boolean isBrandingEnabled() {
        return delegate.isBrandingEnabled();
    }

    @NonNull
    @Override
    public String getTroubleshootingTitle() {
        return delegate.getTroubleshootingTitle();
    }

    @NonNull
    @Override
    public String getTroubleshootingSubtitle() {
        return delegate.getTroubleshootingSubtitle();
    }

    @NonNull
    @Override
    public String getTroubleshootingCtaText() {
        return delegate.getTroubleshootingCtaText();
    }

    @NonNull
    @Override
    public String getInstallErrorTitle() {
        return delegate.getInstallErrorTitle();
    }

    @NonNull
    @Override
    public String getInstallErrorSubtitle() {
        return delegate.getInstallErrorSubtitle();
    }

    @NonNull
    @Override
    public String getLaunchErrorTitle() {
        return delegate.getLaunchErrorTitle();
    }

    @NonNull
    @Override
    public String getLaunchErrorSubtitle() {
        return delegate.getLaunchErrorSubtitle();
    }

    @NonNull
    @Override
    public String getConnectionErrorTitle() {
        return delegate.getConnectionErrorTitle();
    }

    @NonNull
    @Override
    public String getConnectionErrorSubtitle() {
        return delegate.getConnectionErrorSubtitle();
    }

    @NonNull
    @Override
    public String getPlaybackErrorTitle() {
        return delegate.getPlaybackErrorTitle();
    }

    @NonNull
    @Override
    public String getPlaybackErrorSubtitle() {
        return delegate.getPlaybackErrorSubtitle();
    }

    @NonNull
    @Override
    public String getErrorCtaText() {
        return delegate.getErrorCtaText();
    }

    @Override
    public boolean shouldAutoDismissErrors() {
        return delegate.shouldAutoDismissErrors();
    }

    @Override
    public boolean shouldShowErrorDetails() {
        return delegate.shouldShowErrorDetails();
    }

    @NonNull
    @Override
    public String getSupportText() {
        return delegate.getSupportText();
    }

    @Override
    public boolean shouldSyncOnConnect() {
        return delegate.shouldSyncOnConnect();
    }

    @NonNull
    @Override
    public LayoutsConfig.ChromecastSyncType getChromecastSyncType() {
        // LayoutsConfigWrapper.getChromecastSyncType reads the device screen config, but this
        // answer comes only from the chain.
        return delegate.getChromecastSyncType();
    }

    // Guided install and multi-device smart install cards: values from their card configs, with
    // the card texts of the chain as defaults

    private static final String GUIDED_INSTALL_CARD = "guidedAppInstall";
    /**
     * Card ids passed to getCardConfig. Each lookup below goes through the chain and
     * JSONReadHelper again on each call; nothing is cached.
     */
    private static final String MULTI_DEVICE_CARD = "multiDeviceSmartInstall";

    @NonNull
    public String getGuidedInstallConfirmActionLabel() {
        // optString returns the card's confirmActionLabel when that key exists, and otherwise the
        // chain's guided install CTA text. That fallback is computed on each call even when
        // unused, because Java evaluates arguments first.
        return getCardConfig(GUIDED_INSTALL_CARD).optString("confirmActionLabel", getGuidedSmartInstallCtaText());
    }

    /**
     * The picture of the remote of a device type (its config name); empty when none is set.
     */
    @NonNull
    public String getGuidedInstallRemoteImageUrl(String deviceType) {
        // optJSONObject yields null when remoteImageUrls is missing or not an object, hence the
        // null test. Example: with remoteImageUrls {"tv":"u"}, deviceType "tv" gives "u" and any
        // other type gives an empty string.
        JSONObject urls = getCardConfig(GUIDED_INSTALL_CARD).optJSONObject("remoteImageUrls");
        return null != urls ? urls.optString(deviceType, "") : "";
    }

    /**
     * The install steps for a device type, keyed "1", "2", ...; empty when none are set.
     */
    @NonNull
    public JSONObject getCardGuidedInstallInstructions(String deviceType) {
        // Two lookups, instructions and then the device type, may each yield null, and either miss
        // returns a new empty object. Example: instructions {"tv":{"1":"a","2":"b"}} with
        // deviceType "tv" returns the inner object holding steps 1 and 2.
        JSONObject all = getCardConfig(GUIDED_INSTALL_CARD).optJSONObject("instructions");
        JSONObject steps = null != all ? all.optJSONObject(deviceType) : null;
        return null != steps ? steps : new JSONObject();
    }

    @NonNull
    public String getAllTitle() {
        // Reads the title from the guided install card, not the multi-device one, and falls back
        // to the chain's guided install title.
        return getCardConfig(GUIDED_INSTALL_CARD).optString("title", getGuidedSmartInstallTitle());
    }

    @NonNull
    public String getInstalledTitle() {
        // The multi-device card's installed and not-installed texts fall back to fixed English
        // strings. Their angle-bracket tokens are returned unchanged; this class does not fill
        // them in.
        return getCardConfig(MULTI_DEVICE_CARD).optString("installedTitle", "Watch on <screen_friendly_name>");
    }

    @NonNull
    public CharSequence getInstalledSubtitle() {
        return getCardConfig(MULTI_DEVICE_CARD).optString("installedSubtitle", "<app_name> is ready on your <screen_device_type>.");
    }

    @NonNull
    public String getNotInstalledTitle() {
        return getCardConfig(MULTI_DEVICE_CARD).optString("notInstalledTitle", "Install <app_name> on <screen_friendly_name>");
    }

    @NonNull
    public CharSequence getNotInstalledSubtitle() {
        return getCardConfig(MULTI_DEVICE_CARD).optString("notInstalledSubtitle", "<app_name> is not on your <screen_device_type> yet. Install it to watch there.");
    }

    @NonNull
    public CharSequence getDefaultTitle() {
        // Goes through this class's own forwarding, so it returns the chain's multi-device title
        // without consulting the card config.
        return getMultiDeviceSmartInstallTitle();
    }

    @NonNull
    public CharSequence getDefaultSubtitle() {
        return getMultiDeviceSmartInstallSubtitle();
    }

    @VisibleForTesting
    public void replaceDelegate(@NonNull ConfigManager configManager,
                                       @NonNull LayoutsConfig layoutsConfig,
                                       @NonNull Context context) {
        // Rebuilds the whole chain from the given sources and swaps only this field. Code that
        // holds this shared instance reads from the new chain on its next call.
        delegate = buildDelegate(configManager, layoutsConfig, context);
    }
}
