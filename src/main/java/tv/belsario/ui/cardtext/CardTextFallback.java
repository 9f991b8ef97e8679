/*
 * Declares every question a card-text link must answer: show flags and frequencies for each card,
 * controller and player toggles, layouts and texts for each card, font and colour names, plugin
 * lookups, error texts and sync settings. Each method must give an answer, because a link that
 * lacks a value hands the call to its next link. ConfigManagerCardText overrides only a handful of
 * these methods: card flags, some layouts and texts, and getCardConfig.
 */
package tv.belsario.ui.cardtext;

import org.json.JSONObject;

import tv.belsario.api.LayoutsConfig;

/**
 * Every text, flag and look value of the SDK's cards. The values come from a chain of sources
 * (see CachedUIConfig): each link answers what its source knows and asks the next link for the
 * rest; DefaultCardText ends the chain.
 */
public interface CardTextFallback {

    /**
     * A link can override any flag. ConfigManagerCardText answers this one from the enable value
     * of the castIntroduction entry under uiFlow, and the smart install, smart play and smart help
     * flags from their own uiFlow entries.
     */
    boolean shouldShowCastIntroductionCard();

    boolean shouldShowSmartInstallCard();

    boolean shouldShowGuidedSmartInstallCard();

    boolean shouldShowMultiDeviceSmartInstallCard();

    boolean shouldShowSmartHelpCard();

    /**
     * This is the frequency that goes with shouldShowSmartHelpCard. The interface itself sets no
     * unit or range for it, or for the other frequency getters.
     */
    int getSmartHelpCardFrequency();

    boolean shouldShowSmartPlayCard();

    boolean shouldShowSmartNotificationCard();

    int getSmartNotificationCardFrequency();

    boolean shouldShowTroubleshootingCard();

    int getTroubleshootingCardFrequency();

    boolean shouldShowDisconnectCard();

    /**
     * Returns the raw JSON section for one card id. ConfigManagerCardText returns the uiCard
     * object stored under that id and asks the next link only when the config has no such object.
     */
    JSONObject getCardConfig(String cardId);

    JSONObject getPluginConfig(String pluginId);

    boolean isMiniControllerEnabled();

    boolean isExpandedControllerEnabled();

    int getExpandedControllerTimeout();

    boolean shouldShowCastIcon();

    boolean shouldShowCastIconOnPlayer();

    boolean shouldShowVolumeControl();

    boolean shouldShowSeekBar();

    boolean shouldShowClosedCaptions();

    boolean shouldShowLiveBadge();

    boolean shouldShowVideoThumbnail();

    boolean shouldShowVideoTitle();

    boolean shouldShowVideoSubtitle();

    boolean shouldShowDeviceName();

    int getSeekInterval();

    boolean shouldShowPlaybackControls();

    boolean shouldShowStopButton();

    boolean shouldShowDisconnectButton();

    boolean shouldShowOtherDevices();

    boolean shouldShowPhoneOption();

    boolean shouldShowHelpLink();

    /**
     * Each card group starts with its layout and then lists its texts. ConfigManagerCardText reads
     * a layout from the card's layoutType. It keeps the fallback when the type is missing or when
     * CardLayout.ofType rejects it.
     */
    LayoutsConfig.CardLayout getWelcomeCardLayout();

    String getWelcomeTitle();

    String getWelcomeSubtitle();

    String getWelcomeCtaText();

    String getWelcomeSecondaryCtaText();

    String getWelcomeFooterText();

    LayoutsConfig.CardLayout getCastIntroductionCardLayout();

    String getCastIntroductionTitle();

    /**
     * The return type is CharSequence, not String, so a link can return spanned text.
     * ConfigManagerCardText returns the plain config string when the config sets one.
     */
    CharSequence getCastIntroductionSubtitle();

    String getCastIntroductionCtaText();

    LayoutsConfig.CardLayout getSmartInstallCardLayout();

    String getSmartInstallTitle();

    CharSequence getSmartInstallSubtitle();

    String getSmartInstallCtaText();

    String getGuidedSmartInstallTitle();

    String getGuidedSmartInstallSubtitle();

    String getGuidedSmartInstallCtaText();

    CharSequence getMultiDeviceSmartInstallTitle();

    CharSequence getMultiDeviceSmartInstallSubtitle();

    /**
     * ConfigManagerCardText fills this card's layout, title and subtitle from the smartPlay card
     * entry, using its layoutType, textLine and subTextLine keys.
     */
    LayoutsConfig.CardLayout getDeviceSelectionCardLayout();

    String getDeviceSelectionTitle();

    String getDeviceSelectionSubtitle();

    String getDeviceSelectionPhoneOptionText();

    String getDeviceSelectionHelpText();

    String getDeviceSelectionCancelText();

    String getDeviceSelectionFooterText();

    LayoutsConfig.CardLayout getPlayerCardLayout();

    String getPlayerTitle();

    String getPlayerSubtitle();

    String getPlayerConnectingText();

    String getPlayerConnectedText();

    String getPlayerLoadingText();

    String getPlayerPlayingText();

    String getPlayerPausedText();

    String getPlayerBufferingText();

    String getPlayerEndedText();

    String getPlayerErrorText();

    String getPlayerDisconnectText();

    String getPlayerStopText();

    String getPlayerVolumeText();

    String getPlayerMuteText();

    String getPlayerUnmuteText();

    String getPlayerClosedCaptionsText();

    String getPlayerLiveText();

    String getPlayerReplayText();

    String getPlayerNextText();

    String getPlayerPreviousText();

    String getPlayerSeekForwardText();

    String getPlayerSeekBackwardText();

    String getTitleFontName();

    String getSubtitleFontName();

    String getButtonFontName();

    String getBodyFontName();

    /**
     * Colours, like the font names above, are plain strings at this level. The interface does not
     * parse or check their format.
     */
    String getPrimaryColor();

    String getSecondaryColor();

    String getAccentColor();

    String getBackgroundColor();

    String getTextColor();

    String getSecondaryTextColor();

    String getButtonTextColor();

    String getPluginClassName(String pluginId);

    JSONObject getPluginOptions(String pluginId);

    String getAppName();

    boolean isBrandingEnabled();

    String getTroubleshootingTitle();

    String getTroubleshootingSubtitle();

    String getTroubleshootingCtaText();

    String getInstallErrorTitle();

    String getInstallErrorSubtitle();

    String getLaunchErrorTitle();

    String getLaunchErrorSubtitle();

    String getConnectionErrorTitle();

    String getConnectionErrorSubtitle();

    String getPlaybackErrorTitle();

    String getPlaybackErrorSubtitle();

    String getErrorCtaText();

    boolean shouldAutoDismissErrors();

    boolean shouldShowErrorDetails();

    String getSupportText();

    boolean shouldSyncOnConnect();

    /**
     * UiSettings.getChromecastSyncType also returns this enum, but it reads it from
     * LayoutsConfigWrapper, not from this chain.
     */
    LayoutsConfig.ChromecastSyncType getChromecastSyncType();
}
