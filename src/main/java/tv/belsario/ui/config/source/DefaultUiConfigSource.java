/*
 * Supplies fixed built-in values for the UI settings: flow flags, gap counts, card layouts, card
 * texts with angle-bracket tokens such as <app_name> and <screen_device_type>, and the Chromecast
 * sync type. Each getter here returns a literal or enum constant and reads nothing from storage.
 */
package tv.belsario.ui.config.source;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.api.LayoutsConfig;

/**
 * Default config source
 */
public final class DefaultUiConfigSource extends UiConfigSource {

    /**
     * The public constructor always passes a null host. Because the host-taking constructor is
     * private, only this class can reach it.
     */
    public DefaultUiConfigSource() {
        this(null);
    }

    private DefaultUiConfigSource(@Nullable ConfigSourceHost host) {
        super(host);
    }

    // Source overrides

    @Override
    public boolean isCastIconEnabled() {
        return true;
    }

    @Override
    public boolean isCastIconFastCast() {
        return true;
    }

    @Override
    public boolean shouldShowCastIconWithoutDevices() {
        return true;
    }

    @Override
    public boolean shouldShowCastIconHelp() {
        return true;
    }

    /**
     * The gap values are plain counts whose unit comes from the method name: hours here, and days
     * for the cast introduction (60) and smart install (30) gaps below.
     */
    @Override
    public int getSmartHelpMinGapHours() {
        return 2;
    }

    @Override
    public boolean shouldResetSmartPlay() {
        return true;
    }

    @Override
    public boolean isCastIntroductionEnabled() {
        return true;
    }

    @Override
    public int getCastIntroductionMinGapDays() {
        return 60;
    }

    @Override
    public boolean isSmartInstallEnabled() {
        return true;
    }

    @Override
    public int getSmartInstallMinGapDays() {
        return 30;
    }

    @Override
    public boolean shouldIncludeUnpairedDevicesInSmartInstall() {
        return true;
    }

    /**
     * Smart play is off by default, its card frequency below is 0, and its repeat and local-play
     * flags are false.
     */
    @Override
    public boolean isSmartPlayEnabled() {
        return false;
    }

    @Override
    public int getSmartPlayCardFrequency2() {
        return 0;
    }

    @Override
    public boolean shouldPersistSmartPlayCountAcrossSessions() {
        return true;
    }

    @Override
    public boolean shouldRepeatUntilDeviceSelected() {
        return false;
    }

    @Override
    public boolean shouldInvokePlayOnLocalDevice() {
        return false;
    }

    @Override
    public boolean shouldShowDeepLinkDeviceSelection() {
        return true;
    }

    @Override
    public boolean shouldPlayOnPhoneOnDisconnect() {
        return true;
    }

    @Override
    public boolean isMiniPlayerEnabled() {
        return true;
    }

    @Override
    public boolean isMiniDeviceSelectionEnabled() {
        return true;
    }

    /**
     * The switch video, smart notification device selection and first-time help flags all default
     * to false.
     */
    @Override
    public boolean shouldShowSwitchVideoOnSmartPlay() {
        return false;
    }

    @Override
    public boolean shouldShowSmartNotificationDeviceSelection() {
        return false;
    }

    @Override
    public boolean shouldShowHelpFirstTimeOnCastIcon() {
        return false;
    }

    @NonNull
    @Override
    public LayoutsConfig.CardLayout getCastIntroductionCardLayout() {
        // Card layouts are enum constants: the cast icon card defaults to INTERSTITIAL, and the
        // cast introduction, smart install and smart play cards default to OVERLAY.
        return LayoutsConfig.CardLayout.OVERLAY;
    }

    @NonNull
    @Override
    public String getCastIntroductionTitle() {
        return "Cast To TV";
    }

    /**
     * Not an override. It holds the subtitle as a String, and getCastIntroductionSubtitle exposes
     * the same text as a CharSequence. Tokens such as <icon_cast> and <app_name> are kept
     * verbatim; nothing in this class replaces them.
     */
    @NonNull
    public String getCastIntroductionSubtitleText() {
        return "Use <icon_cast> icon to cast videos from <app_name> app to nearby streaming devices and smart TVs.";
    }

    @NonNull
    @Override
    public String getCastIntroductionConfirmLabel() {
        return "Cast Now";
    }

    @NonNull
    @Override
    public LayoutsConfig.CardLayout getSmartInstallCardLayout() {
        return LayoutsConfig.CardLayout.OVERLAY;
    }

    @NonNull
    @Override
    public String getSmartInstallTitle() {
        return "Detected <screen_device_type>";
    }

    /**
     * String form of the smart install subtitle, returned through getSmartInstallSubtitle. The
     * <screen_friendly_name> token stays unreplaced here.
     */
    @NonNull
    public String getSmartInstallSubtitleText() {
        return "Do you want to automatically install the <app_name> app on '<screen_friendly_name>'?";
    }

    @NonNull
    @Override
    public String getSmartInstallConfirmLabel() {
        return "Install App";
    }

    @NonNull
    @Override
    public LayoutsConfig.CardLayout getCastIconCardLayout() {
        return LayoutsConfig.CardLayout.INTERSTITIAL;
    }

    @NonNull
    @Override
    public String getCastIconTextLine() {
        // The text line and the title share the same default text.
        return "Connect To";
    }

    @NonNull
    @Override
    public String getCastIconTitle() {
        return "Connect To";
    }

    @NonNull
    @Override
    public String getCastIconNoDevicesTitle() {
        return "No Devices Found";
    }

    @NonNull
    @Override
    public String getCastIconNoDevicesSubTitle() {
        // The no-devices subtitle defaults to empty text rather than null, which keeps the
        // @NonNull contract.
        return "";
    }

    @NonNull
    @Override
    public String getCastIconHelpTitle() {
        return "Need Help?";
    }

    @NonNull
    @Override
    public String getCastIconHelpUrl() {
        return "https://static.example/remote/cards/cast-icon-card/casting_help.png";
    }

    @NonNull
    @Override
    public LayoutsConfig.CardLayout getSmartPlayCardLayout() {
        return LayoutsConfig.CardLayout.OVERLAY;
    }

    @NonNull
    @Override
    public String getSmartPlayTextLine() {
        return "Select a Device";
    }

    @NonNull
    @Override
    public String getSmartPlaySubTextLine() {
        return "Cast to TV or play on <remote_device_screen_type>";
    }

    @NonNull
    @Override
    public String getPairingCardLayoutType() {
        // The pairing card layout is a plain string, not a CardLayout constant like the other card
        // layouts.
        return "fixed";
    }
    @NonNull
    @Override
    public String getAppInstallPromptTitle() {
    return "You can cast videos from this mobile app directly to your <screen_device_type>";
  }

    @NonNull
    @Override
    public String getAppInstallPromptSubtitle() {
    return "Tap below to automatically install the <app_name> app on your <screen_device_type> to start casting";
  }

    @NonNull
    @Override
    public String getAppInstallPromptConfirmLabel() {
        return "Yes, Install App";
    }

    @NonNull
    @Override
    public String getAppInstallLaunchStoreTitle() {
    return "Launching the app install screen on your <screen_device_type>";
  }

    @NonNull
    @Override
    public String getAppInstallConfirmationTitle() {
    return "For your security, press 'Select' on your <screen_device_type> remote to confirm <app_name> app install";
  }

    @Override
    public String getAppInstallWaitingTitle() {
        return "Waiting for app install to complete on your <screen_device_type>";
    }

    @Override
    public String getAppInstallNotStartedText() {
        return "App install not started on <screen_device_type>?";
    }

    @Override
    public String getAppInstallRetryLabel() {
        return "Retry";
    }

    @Override
    public String getAppInstallSuccessTitle() {
        return "<app_name> app successfully installed on your <screen_device_type>";
    }

    @NonNull
    @Override
    public String getAppInstallFailureTitle() {
        return "Could not complete automatic app install.";
    }

    @NonNull
    @Override
    public String getAppInstallFailureSubTitle() {
        return "Please try again or install <app_name> manually with the <screen_device_type> remote.";
    }

    @NonNull
    @Override
    public String getAppInstallFailureConfirmLabel() {
        return "OK";
    }

    @Override
    public boolean shouldShowMiniCastProgressBarAtTop() {
        return true;
    }

    /**
     * Auto app install is enabled by default. CloudUiConfigSource does not override this method,
     * so there it resolves to the base class implementation.
     */
    @Override
    public boolean isAutoAppInstallEnabled() {
    return true;
  }

    @NonNull
    @Override
    public LayoutsConfig.ChromecastSyncType getChromecastSyncType2() {
        // The default sync type is HYBRID.
        return LayoutsConfig.ChromecastSyncType.HYBRID;
    }

    @NonNull
    @Override
    public CharSequence getCastIntroductionSubtitle() {
        // Routes through getCastIntroductionSubtitleText, so the String and CharSequence forms
        // always carry the same text.
        return this.getCastIntroductionSubtitleText();
    }

    @NonNull
    @Override
    public CharSequence getSmartInstallSubtitle() {
        // Returns the String from getSmartInstallSubtitleText as the CharSequence subtitle.
        return this.getSmartInstallSubtitleText();
    }
}
