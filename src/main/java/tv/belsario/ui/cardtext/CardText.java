/*
 * Forms one link of a chain of card settings and texts: each query passes straight to the next
 * link, which may itself be another CardText. A subclass overrides only the values its own source
 * supplies and can read next directly to fall back value by value. Apart from next the link holds
 * no state, so each call reaches down the chain afresh and returns whatever the next link answers,
 * null included.
 */
package tv.belsario.ui.cardtext;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import tv.belsario.api.LayoutsConfig;

/**
 * A link of the card-text chain that answers nothing itself: every value comes from the next
 * link. Links extend it and override the values their source knows.
 */
public class CardText implements CardTextFallback {

    /**
     * Final and non-null, so every delegating method calls it without a check; a cycle of links
     * would make each query recurse until the stack overflows.
     */
    @NonNull
    protected final CardTextFallback next;

    /**
     * Null is not checked at run time, since NonNull only informs tools; a null next fails at the
     * first query.
     */
    public CardText(@NonNull CardTextFallback next) {
        this.next = next;
    }

    @Override
    public boolean shouldShowCastIntroductionCard() {
        // Card visibility flags come from the next link unchanged, so a subclass that hides one
        // card overrides just that flag.
        return next.shouldShowCastIntroductionCard();
    }

    @Override
    public boolean shouldShowSmartInstallCard() {
        return next.shouldShowSmartInstallCard();
    }

    @Override
    public boolean shouldShowGuidedSmartInstallCard() {
        return next.shouldShowGuidedSmartInstallCard();
    }

    @Override
    public boolean shouldShowMultiDeviceSmartInstallCard() {
        return next.shouldShowMultiDeviceSmartInstallCard();
    }

    @Override
    public boolean shouldShowSmartHelpCard() {
        return next.shouldShowSmartHelpCard();
    }

    @Override
    public int getSmartHelpCardFrequency() {
        // Frequencies pass through with no range check or default here, so a zero or negative
        // value from the next link reaches the caller as it is.
        return next.getSmartHelpCardFrequency();
    }

    @Override
    public boolean shouldShowSmartPlayCard() {
        return next.shouldShowSmartPlayCard();
    }

    @Override
    public boolean shouldShowSmartNotificationCard() {
        return next.shouldShowSmartNotificationCard();
    }

    @Override
    public int getSmartNotificationCardFrequency() {
        return next.getSmartNotificationCardFrequency();
    }

    @Override
    public boolean shouldShowTroubleshootingCard() {
        return next.shouldShowTroubleshootingCard();
    }

    @Override
    public int getTroubleshootingCardFrequency() {
        return next.getTroubleshootingCardFrequency();
    }

    @Override
    public boolean shouldShowDisconnectCard() {
        return next.shouldShowDisconnectCard();
    }

    @Override
    public JSONObject getCardConfig(String cardId) {
        // cardId goes to the next link unchanged, null included, and the JSONObject returned is
        // whatever that link gives; this link makes no copy.
        return next.getCardConfig(cardId);
    }

    @Override
    public JSONObject getPluginConfig(String pluginId) {
        // pluginId is passed on as given; a missing plugin config is whatever the next link
        // returns for it.
        return next.getPluginConfig(pluginId);
    }

    @Override
    public boolean isMiniControllerEnabled() {
        return next.isMiniControllerEnabled();
    }

    @Override
    public boolean isExpandedControllerEnabled() {
        return next.isExpandedControllerEnabled();
    }

    @Override
    public int getExpandedControllerTimeout() {
        // As with the frequencies, the timeout is not validated here.
        return next.getExpandedControllerTimeout();
    }

    @Override
    public boolean shouldShowCastIcon() {
        return next.shouldShowCastIcon();
    }

    @Override
    public boolean shouldShowCastIconOnPlayer() {
        return next.shouldShowCastIconOnPlayer();
    }

    @Override
    public boolean shouldShowVolumeControl() {
        // Each player control toggle is forwarded on its own, so overriding one leaves the rest to
        // the next link.
        return next.shouldShowVolumeControl();
    }

    @Override
    public boolean shouldShowSeekBar() {
        return next.shouldShowSeekBar();
    }

    @Override
    public boolean shouldShowClosedCaptions() {
        return next.shouldShowClosedCaptions();
    }

    @Override
    public boolean shouldShowLiveBadge() {
        return next.shouldShowLiveBadge();
    }

    @Override
    public boolean shouldShowVideoThumbnail() {
        return next.shouldShowVideoThumbnail();
    }

    @Override
    public boolean shouldShowVideoTitle() {
        return next.shouldShowVideoTitle();
    }

    @Override
    public boolean shouldShowVideoSubtitle() {
        return next.shouldShowVideoSubtitle();
    }

    @Override
    public boolean shouldShowDeviceName() {
        return next.shouldShowDeviceName();
    }

    @Override
    public int getSeekInterval() {
        // The seek interval is forwarded unchecked, so the next link sets it for every link above
        // that does not override it.
        return next.getSeekInterval();
    }

    @Override
    public boolean shouldShowPlaybackControls() {
        return next.shouldShowPlaybackControls();
    }

    @Override
    public boolean shouldShowStopButton() {
        return next.shouldShowStopButton();
    }

    @Override
    public boolean shouldShowDisconnectButton() {
        return next.shouldShowDisconnectButton();
    }

    @Override
    public boolean shouldShowOtherDevices() {
        return next.shouldShowOtherDevices();
    }

    @Override
    public boolean shouldShowPhoneOption() {
        return next.shouldShowPhoneOption();
    }

    @Override
    public boolean shouldShowHelpLink() {
        return next.shouldShowHelpLink();
    }

    @Override
    public LayoutsConfig.CardLayout getWelcomeCardLayout() {
        // Layout choices return the next link's CardLayout; an override can pick another layout
        // for one card while its texts still come from the chain.
        return next.getWelcomeCardLayout();
    }

    @Override
    public String getWelcomeTitle() {
        return next.getWelcomeTitle();
    }

    @Override
    public String getWelcomeSubtitle() {
        return next.getWelcomeSubtitle();
    }

    @Override
    public String getWelcomeCtaText() {
        return next.getWelcomeCtaText();
    }

    @Override
    public String getWelcomeSecondaryCtaText() {
        return next.getWelcomeSecondaryCtaText();
    }

    @Override
    public String getWelcomeFooterText() {
        return next.getWelcomeFooterText();
    }

    @Override
    public LayoutsConfig.CardLayout getCastIntroductionCardLayout() {
        return next.getCastIntroductionCardLayout();
    }

    @Override
    public String getCastIntroductionTitle() {
        return next.getCastIntroductionTitle();
    }

    @Override
    public CharSequence getCastIntroductionSubtitle() {
        // Some subtitles are CharSequence rather than String, so an override may return styled
        // text, and a plain String still fits the type.
        return next.getCastIntroductionSubtitle();
    }

    @Override
    public String getCastIntroductionCtaText() {
        return next.getCastIntroductionCtaText();
    }

    @Override
    public LayoutsConfig.CardLayout getSmartInstallCardLayout() {
        return next.getSmartInstallCardLayout();
    }

    @Override
    public String getSmartInstallTitle() {
        return next.getSmartInstallTitle();
    }

    @Override
    public CharSequence getSmartInstallSubtitle() {
        return next.getSmartInstallSubtitle();
    }

    @Override
    public String getSmartInstallCtaText() {
        return next.getSmartInstallCtaText();
    }

    @Override
    public String getGuidedSmartInstallTitle() {
        return next.getGuidedSmartInstallTitle();
    }

    @Override
    public String getGuidedSmartInstallSubtitle() {
        return next.getGuidedSmartInstallSubtitle();
    }

    @Override
    public String getGuidedSmartInstallCtaText() {
        return next.getGuidedSmartInstallCtaText();
    }

    @Override
    public CharSequence getMultiDeviceSmartInstallTitle() {
        // Both multi-device texts are CharSequence, unlike the guided install texts, which are
        // String.
        return next.getMultiDeviceSmartInstallTitle();
    }

    @Override
    public CharSequence getMultiDeviceSmartInstallSubtitle() {
        return next.getMultiDeviceSmartInstallSubtitle();
    }

    @Override
    public LayoutsConfig.CardLayout getDeviceSelectionCardLayout() {
        return next.getDeviceSelectionCardLayout();
    }

    @Override
    public String getDeviceSelectionTitle() {
        return next.getDeviceSelectionTitle();
    }

    @Override
    public String getDeviceSelectionSubtitle() {
        return next.getDeviceSelectionSubtitle();
    }

    @Override
    public String getDeviceSelectionPhoneOptionText() {
        return next.getDeviceSelectionPhoneOptionText();
    }

    @Override
    public String getDeviceSelectionHelpText() {
        return next.getDeviceSelectionHelpText();
    }

    @Override
    public String getDeviceSelectionCancelText() {
        return next.getDeviceSelectionCancelText();
    }

    @Override
    public String getDeviceSelectionFooterText() {
        return next.getDeviceSelectionFooterText();
    }

    @Override
    public LayoutsConfig.CardLayout getPlayerCardLayout() {
        return next.getPlayerCardLayout();
    }

    @Override
    public String getPlayerTitle() {
        // Each player label comes from the chain separately, so a subclass can change one, say the
        // paused text, without touching the others.
        return next.getPlayerTitle();
    }

    @Override
    public String getPlayerSubtitle() {
        return next.getPlayerSubtitle();
    }

    @Override
    public String getPlayerConnectingText() {
        return next.getPlayerConnectingText();
    }

    @Override
    public String getPlayerConnectedText() {
        return next.getPlayerConnectedText();
    }

    @Override
    public String getPlayerLoadingText() {
        return next.getPlayerLoadingText();
    }

    @Override
    public String getPlayerPlayingText() {
        return next.getPlayerPlayingText();
    }

    @Override
    public String getPlayerPausedText() {
        return next.getPlayerPausedText();
    }

    @Override
    public String getPlayerBufferingText() {
        return next.getPlayerBufferingText();
    }

    @Override
    public String getPlayerEndedText() {
        return next.getPlayerEndedText();
    }

    @Override
    public String getPlayerErrorText() {
        return next.getPlayerErrorText();
    }

    @Override
    public String getPlayerDisconnectText() {
        return next.getPlayerDisconnectText();
    }

    @Override
    public String getPlayerStopText() {
        return next.getPlayerStopText();
    }

    @Override
    public String getPlayerVolumeText() {
        return next.getPlayerVolumeText();
    }

    @Override
    public String getPlayerMuteText() {
        return next.getPlayerMuteText();
    }

    @Override
    public String getPlayerUnmuteText() {
        return next.getPlayerUnmuteText();
    }

    @Override
    public String getPlayerClosedCaptionsText() {
        return next.getPlayerClosedCaptionsText();
    }

    @Override
    public String getPlayerLiveText() {
        return next.getPlayerLiveText();
    }

    @Override
    public String getPlayerReplayText() {
        return next.getPlayerReplayText();
    }

    @Override
    public String getPlayerNextText() {
        return next.getPlayerNextText();
    }

    @Override
    public String getPlayerPreviousText() {
        return next.getPlayerPreviousText();
    }

    @Override
    public String getPlayerSeekForwardText() {
        return next.getPlayerSeekForwardText();
    }

    @Override
    public String getPlayerSeekBackwardText() {
        return next.getPlayerSeekBackwardText();
    }

    @Override
    public String getTitleFontName() {
        // Font names and colors pass on as strings; this class does no parsing or checking of a
        // color value.
        return next.getTitleFontName();
    }

    @Override
    public String getSubtitleFontName() {
        return next.getSubtitleFontName();
    }

    @Override
    public String getButtonFontName() {
        return next.getButtonFontName();
    }

    @Override
    public String getBodyFontName() {
        return next.getBodyFontName();
    }

    @Override
    public String getPrimaryColor() {
        return next.getPrimaryColor();
    }

    @Override
    public String getSecondaryColor() {
        return next.getSecondaryColor();
    }

    @Override
    public String getAccentColor() {
        return next.getAccentColor();
    }

    @Override
    public String getBackgroundColor() {
        return next.getBackgroundColor();
    }

    @Override
    public String getTextColor() {
        return next.getTextColor();
    }

    @Override
    public String getSecondaryTextColor() {
        return next.getSecondaryTextColor();
    }

    @Override
    public String getButtonTextColor() {
        return next.getButtonTextColor();
    }

    @Override
    public String getPluginClassName(String pluginId) {
        // Class name and options are each looked up per pluginId in the next link, independently
        // of getPluginConfig.
        return next.getPluginClassName(pluginId);
    }

    @Override
    public JSONObject getPluginOptions(String pluginId) {
        return next.getPluginOptions(pluginId);
    }

    @Override
    public String getAppName() {
        // The app name and the branding flag are forwarded separately, so overriding
        // isBrandingEnabled leaves getAppName to the next link.
        return next.getAppName();
    }

    @Override
    public boolean isBrandingEnabled() {
        return next.isBrandingEnabled();
    }

    @Override
    public String getTroubleshootingTitle() {
        return next.getTroubleshootingTitle();
    }

    @Override
    public String getTroubleshootingSubtitle() {
        return next.getTroubleshootingSubtitle();
    }

    @Override
    public String getTroubleshootingCtaText() {
        return next.getTroubleshootingCtaText();
    }

    @Override
    public String getInstallErrorTitle() {
        // Error titles and subtitles are forwarded per error kind (install, launch, connection,
        // playback), each on its own.
        return next.getInstallErrorTitle();
    }

    @Override
    public String getInstallErrorSubtitle() {
        return next.getInstallErrorSubtitle();
    }

    @Override
    public String getLaunchErrorTitle() {
        return next.getLaunchErrorTitle();
    }

    @Override
    public String getLaunchErrorSubtitle() {
        return next.getLaunchErrorSubtitle();
    }

    @Override
    public String getConnectionErrorTitle() {
        return next.getConnectionErrorTitle();
    }

    @Override
    public String getConnectionErrorSubtitle() {
        return next.getConnectionErrorSubtitle();
    }

    @Override
    public String getPlaybackErrorTitle() {
        return next.getPlaybackErrorTitle();
    }

    @Override
    public String getPlaybackErrorSubtitle() {
        return next.getPlaybackErrorSubtitle();
    }

    @Override
    public String getErrorCtaText() {
        return next.getErrorCtaText();
    }

    @Override
    public boolean shouldAutoDismissErrors() {
        // Error behavior flags pass through like the visibility flags.
        return next.shouldAutoDismissErrors();
    }

    @Override
    public boolean shouldShowErrorDetails() {
        return next.shouldShowErrorDetails();
    }

    @Override
    public String getSupportText() {
        return next.getSupportText();
    }

    @Override
    public boolean shouldSyncOnConnect() {
        return next.shouldSyncOnConnect();
    }

    @Override
    public LayoutsConfig.ChromecastSyncType getChromecastSyncType() {
        // The Chromecast sync type is returned exactly as the next link gives it, with no default
        // applied here.
        return next.getChromecastSyncType();
    }
}
