/*
 * Answers the CardTextFallback settings with fixed values: card flags and frequencies, card
 * layouts, controller options, English texts, font and colour names, and plugin data. It holds no
 * state; each method returns a constant or a new empty JSONObject, so one instance can be shared
 * by any links above it. Links such as LayoutsConfigCardText fall back here when their own source
 * gives null.
 */
package tv.belsario.ui.config.cardtext;

import org.json.JSONObject;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.cardtext.CardTextFallback;

/**
 * The end of the card-text chain: the SDK's built-in values. Texts keep their angle-bracket
 * placeholders (such as "<app_name>") for the card to fill; empty font and colour names mean
 * the theme's own.
 */
public class DefaultCardText implements CardTextFallback {

    @Override
    public boolean shouldShowCastIntroductionCard() {
        return true;
    }

    @Override
    public boolean shouldShowSmartInstallCard() {
        return true;
    }

    @Override
    public boolean shouldShowGuidedSmartInstallCard() {
        return true;
    }

    @Override
    public boolean shouldShowMultiDeviceSmartInstallCard() {
        return true;
    }

    @Override
    public boolean shouldShowSmartHelpCard() {
        return true;
    }

    /**
     * The three frequency getters here all return 1; none of the shown links replaces them.
     */
    @Override
    public int getSmartHelpCardFrequency() {
        return 1;
    }

    @Override
    public boolean shouldShowSmartPlayCard() {
        return true;
    }

    /**
     * One of only three boolean settings here that return false, with shouldAutoDismissErrors and
     * shouldShowErrorDetails. LayoutsConfigCardText answers this from
     * shouldShowDeviceSelectionCardOnSmartNotification without asking this value.
     */
    @Override
    public boolean shouldShowSmartNotificationCard() {
        return false;
    }

    @Override
    public int getSmartNotificationCardFrequency() {
        return 1;
    }

    /**
     * Under LayoutsConfigCardText this default is not reached, since that link answers from
     * shouldShowTroubleshootingCards alone.
     */
    @Override
    public boolean shouldShowTroubleshootingCard() {
        return true;
    }

    @Override
    public int getTroubleshootingCardFrequency() {
        return 1;
    }

    @Override
    public boolean shouldShowDisconnectCard() {
        return true;
    }

    /**
     * A new object on each call, so a caller that adds keys changes only its own copy and the next
     * caller still receives an empty config.
     */
    @Override
    public JSONObject getCardConfig(String cardId) {
        return new JSONObject();
    }

    /**
     * Same as getCardConfig: a fresh empty object per call, whatever the plugin id.
     */
    @Override
    public JSONObject getPluginConfig(String pluginId) {
        return new JSONObject();
    }

    @Override
    public boolean isMiniControllerEnabled() {
        return true;
    }

    @Override
    public boolean isExpandedControllerEnabled() {
        return true;
    }

    @Override
    public int getExpandedControllerTimeout() {
        return 0;
    }

    @Override
    public boolean shouldShowCastIcon() {
        return true;
    }

    @Override
    public boolean shouldShowCastIconOnPlayer() {
        return true;
    }

    @Override
    public boolean shouldShowVolumeControl() {
        return true;
    }

    @Override
    public boolean shouldShowSeekBar() {
        return true;
    }

    @Override
    public boolean shouldShowClosedCaptions() {
        return true;
    }

    @Override
    public boolean shouldShowLiveBadge() {
        return true;
    }

    @Override
    public boolean shouldShowVideoThumbnail() {
        return true;
    }

    @Override
    public boolean shouldShowVideoTitle() {
        return true;
    }

    @Override
    public boolean shouldShowVideoSubtitle() {
        return true;
    }

    @Override
    public boolean shouldShowDeviceName() {
        return true;
    }

    /**
     * Keep in step with the "Forward 30 seconds" and "Rewind 30 seconds" texts below, which state
     * the interval in words.
     */
    @Override
    public int getSeekInterval() {
        return 30000;
    }

    @Override
    public boolean shouldShowPlaybackControls() {
        return true;
    }

    @Override
    public boolean shouldShowStopButton() {
        return true;
    }

    @Override
    public boolean shouldShowDisconnectButton() {
        return true;
    }

    @Override
    public boolean shouldShowOtherDevices() {
        return true;
    }

    @Override
    public boolean shouldShowPhoneOption() {
        return true;
    }

    @Override
    public boolean shouldShowHelpLink() {
        return true;
    }

    /**
     * All five card layouts here default to OVERLAY: welcome, cast introduction, smart install,
     * device selection and player.
     */
    @Override
    public LayoutsConfig.CardLayout getWelcomeCardLayout() {
        return LayoutsConfig.CardLayout.OVERLAY;
    }

    @Override
    public String getWelcomeTitle() {
        return "Watch on your TV";
    }

    @Override
    public String getWelcomeSubtitle() {
        // ContextCardText has no override for the welcome texts, so it does not fill this
        // "<app_name>".
        return "Play videos from <app_name> on the TVs and streaming devices around you.";
    }

    @Override
    public String getWelcomeCtaText() {
        return "Get Started";
    }

    @Override
    public String getWelcomeSecondaryCtaText() {
        return "Not Now";
    }

    /**
     * Empty, not null, like the player title, subtitle and support text; callers receive a
     * non-null String.
     */
    @Override
    public String getWelcomeFooterText() {
        return "";
    }

    @Override
    public LayoutsConfig.CardLayout getCastIntroductionCardLayout() {
        return LayoutsConfig.CardLayout.OVERLAY;
    }

    /**
     * Has no placeholder, so with no "castIntroduction"/"title" override the chain returns "Cast
     * To TV" unchanged through ContextCardText.
     */
    @Override
    public String getCastIntroductionTitle() {
        return "Cast To TV";
    }

    /**
     * Declared as CharSequence so links above can return styled text; the value here is a plain
     * String.
     */
    @Override
    public CharSequence getCastIntroductionSubtitle() {
        return "Use the cast icon to play videos from <app_name> on nearby streaming devices and smart TVs.";
    }

    @Override
    public String getCastIntroductionCtaText() {
        return "Cast Now";
    }

    @Override
    public LayoutsConfig.CardLayout getSmartInstallCardLayout() {
        return LayoutsConfig.CardLayout.OVERLAY;
    }

    @Override
    public String getSmartInstallTitle() {
        // "<screen_device_type>" survives ContextCardText, which fills only "<app_name>", and
        // reaches the card as written.
        return "Detected <screen_device_type>";
    }

    @Override
    public CharSequence getSmartInstallSubtitle() {
        // With the package label "MyApp", ContextCardText turns this into "Do you want to
        // automatically install the MyApp app on '<screen_friendly_name>'?".
        return "Do you want to automatically install the <app_name> app on '<screen_friendly_name>'?";
    }

    @Override
    public String getSmartInstallCtaText() {
        return "Install App";
    }

    @Override
    public String getGuidedSmartInstallTitle() {
        // Holds two placeholders; ContextCardText fills the first and leaves
        // "<screen_device_type>" for the card.
        return "Install <app_name> on your <screen_device_type>";
    }

    @Override
    public String getGuidedSmartInstallSubtitle() {
        return "Follow these steps with your TV remote.";
    }

    @Override
    public String getGuidedSmartInstallCtaText() {
        // Same text as getErrorCtaText; each is returned separately, so changing one leaves the
        // other as it is.
        return "OK";
    }

    @Override
    public CharSequence getMultiDeviceSmartInstallTitle() {
        // ContextCardText returns this as a String after filling, although it is declared as
        // CharSequence.
        return "Install <app_name> on your TV";
    }

    @Override
    public CharSequence getMultiDeviceSmartInstallSubtitle() {
        return "Choose the TV to install the <app_name> app on.";
    }

    @Override
    public LayoutsConfig.CardLayout getDeviceSelectionCardLayout() {
        return LayoutsConfig.CardLayout.OVERLAY;
    }

    @Override
    public String getDeviceSelectionTitle() {
        return "Select a Device";
    }

    @Override
    public String getDeviceSelectionSubtitle() {
        return "Cast to TV or play on this phone";
    }

    @Override
    public String getDeviceSelectionPhoneOptionText() {
        return "This phone";
    }

    @Override
    public String getDeviceSelectionHelpText() {
        return "Need Help?";
    }

    @Override
    public String getDeviceSelectionCancelText() {
        return "Cancel";
    }

    @Override
    public String getDeviceSelectionFooterText() {
        return "";
    }

    @Override
    public LayoutsConfig.CardLayout getPlayerCardLayout() {
        return LayoutsConfig.CardLayout.OVERLAY;
    }

    @Override
    public String getPlayerTitle() {
        return "";
    }

    @Override
    public String getPlayerSubtitle() {
        return "";
    }

    @Override
    public String getPlayerConnectingText() {
        return "Connecting";
    }

    @Override
    public String getPlayerConnectedText() {
        return "Connected";
    }

    @Override
    public String getPlayerLoadingText() {
        return "Loading";
    }

    @Override
    public String getPlayerPlayingText() {
        return "Playing";
    }

    @Override
    public String getPlayerPausedText() {
        return "Paused";
    }

    @Override
    public String getPlayerBufferingText() {
        return "Buffering";
    }

    @Override
    public String getPlayerEndedText() {
        return "Ended";
    }

    @Override
    public String getPlayerErrorText() {
        return "Something went wrong";
    }

    @Override
    public String getPlayerDisconnectText() {
        return "Disconnect";
    }

    @Override
    public String getPlayerStopText() {
        return "Stop";
    }

    @Override
    public String getPlayerVolumeText() {
        return "Volume";
    }

    @Override
    public String getPlayerMuteText() {
        return "Mute";
    }

    @Override
    public String getPlayerUnmuteText() {
        return "Unmute";
    }

    @Override
    public String getPlayerClosedCaptionsText() {
        return "Closed captions";
    }

    @Override
    public String getPlayerLiveText() {
        return "LIVE";
    }

    @Override
    public String getPlayerReplayText() {
        return "Replay";
    }

    @Override
    public String getPlayerNextText() {
        return "Next";
    }

    @Override
    public String getPlayerPreviousText() {
        return "Previous";
    }

    @Override
    public String getPlayerSeekForwardText() {
        // The seek texts hold the interval as fixed words; they do not read getSeekInterval.
        return "Forward 30 seconds";
    }

    @Override
    public String getPlayerSeekBackwardText() {
        return "Rewind 30 seconds";
    }

    @Override
    public String getTitleFontName() {
        return "";
    }

    @Override
    public String getSubtitleFontName() {
        return "";
    }

    @Override
    public String getButtonFontName() {
        return "";
    }

    @Override
    public String getBodyFontName() {
        return "";
    }

    @Override
    public String getPrimaryColor() {
        return "";
    }

    @Override
    public String getSecondaryColor() {
        return "";
    }

    @Override
    public String getAccentColor() {
        return "";
    }

    @Override
    public String getBackgroundColor() {
        return "";
    }

    @Override
    public String getTextColor() {
        return "";
    }

    @Override
    public String getSecondaryTextColor() {
        return "";
    }

    @Override
    public String getButtonTextColor() {
        return "";
    }

    /**
     * Empty, not null, for any plugin id.
     */
    @Override
    public String getPluginClassName(String pluginId) {
        return "";
    }

    @Override
    public JSONObject getPluginOptions(String pluginId) {
        return new JSONObject();
    }

    /**
     * Empty here; ContextCardText above treats "" like null and falls back to the package label
     * when it has a context.
     */
    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public boolean isBrandingEnabled() {
        return true;
    }

    @Override
    public String getTroubleshootingTitle() {
        return "Having trouble?";
    }

    @Override
    public String getTroubleshootingSubtitle() {
        return "Make sure your phone and TV are on the same Wi-Fi network.";
    }

    @Override
    public String getTroubleshootingCtaText() {
        return "Try Again";
    }

    @Override
    public String getInstallErrorTitle() {
        return "Could not install the app";
    }

    @Override
    public String getInstallErrorSubtitle() {
        // The error texts keep their placeholders: none of the shown links overrides them or fills
        // them.
        return "Please install <app_name> with your <screen_device_type> remote.";
    }

    @Override
    public String getLaunchErrorTitle() {
        return "Could not open the app";
    }

    @Override
    public String getLaunchErrorSubtitle() {
        return "Please open <app_name> on your <screen_device_type>.";
    }

    @Override
    public String getConnectionErrorTitle() {
        return "Could not connect";
    }

    @Override
    public String getConnectionErrorSubtitle() {
        // The friendly name is wrapped in single quotes, as in the smart install subtitle.
        return "Make sure '<screen_friendly_name>' is on and on the same Wi-Fi network.";
    }

    @Override
    public String getPlaybackErrorTitle() {
        return "Could not play the video";
    }

    @Override
    public String getPlaybackErrorSubtitle() {
        return "Please try again.";
    }

    @Override
    public String getErrorCtaText() {
        return "OK";
    }

    @Override
    public boolean shouldAutoDismissErrors() {
        return false;
    }

    @Override
    public boolean shouldShowErrorDetails() {
        return false;
    }

    @Override
    public String getSupportText() {
        return "";
    }

    @Override
    public boolean shouldSyncOnConnect() {
        return true;
    }

    /**
     * LayoutsConfigCardText returns this HYBRID value whenever its LayoutsConfig gives a null sync
     * type, and likewise OVERLAY above for a null smart install layout.
     */
    @Override
    public LayoutsConfig.ChromecastSyncType getChromecastSyncType() {
        return LayoutsConfig.ChromecastSyncType.HYBRID;
    }
}
