/*
 * Gives each UI flow and card setting a getter that, unless a subclass overrides it, forwards to
 * fallback(). A call walks down: from the source, through the source its host names, and so on,
 * until an override answers. fallback() picks that next source: the host's choice when there is a
 * host, otherwise one shared DefaultUiConfigSource created on first need. Each getter asks
 * fallback() afresh, so a host can point a source at a different fallback between calls.
 */
package tv.belsario.ui.config.source;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.api.LayoutsConfig;

/**
 * One source of UI flow and card settings. A source overrides the values it knows; every other
 * value comes from the source below it, which its host names, and at the bottom from
 * {@link DefaultUiConfigSource}.
 */
public abstract class UiConfigSource {

    /**
     * Supplies the source that a hosted source falls back to.
     */
    public interface ConfigSourceHost {
        /**
         * Must not return the asking source itself, or each getter it does not override would call
         * itself without end.
         */
        @NonNull
        UiConfigSource getFallbackSource();
    }

    /**
     * Null means the source falls straight to the shared defaults.
     */
    @Nullable
    private final ConfigSourceHost host;
    /**
     * Static, so all host-less sources share one instance; it is created once and never cleared.
     */
    @Nullable
    private static UiConfigSource defaults;

    /**
     * The host is kept as given; it is only read later, in fallback().
     */
    public UiConfigSource(@Nullable ConfigSourceHost host) {
        this.host = host;
    }

    /**
     * The source below this one: the host's fallback, or the built-in defaults without a host.
     */
    @NonNull
    protected UiConfigSource fallback() {
        // A host takes precedence; the shared defaults are then not created by this call.
        if (null != host) {
            return host.getFallbackSource();
        }
        // The class lock makes concurrent first calls create only one defaults instance; every
        // later host-less call still takes the lock. An instance built without a host whose
        // fallback is these defaults would reach the same instance for any getter it does not
        // override and recurse, so the defaults have to answer each getter.
        synchronized (UiConfigSource.class) {
            if (null == defaults) {
                defaults = new DefaultUiConfigSource();
            }
            return defaults;
        }
    }

    /**
     * Each getter below only forwards. Example: a source overriding isCastIconEnabled alone
     * returns its own value there, while getCastIconTitle goes to its host's source and on down to
     * the defaults.
     */
    public boolean isCastIconEnabled() {
        return fallback().isCastIconEnabled();
    }

    public boolean isCastIconFastCast() {
        return fallback().isCastIconFastCast();
    }

    public boolean shouldShowCastIconWithoutDevices() {
        return fallback().shouldShowCastIconWithoutDevices();
    }

    public boolean shouldShowCastIconHelp() {
        return fallback().shouldShowCastIconHelp();
    }

    /**
     * Numeric settings pass through unchanged; nothing in this class checks their range.
     */
    public int getSmartHelpMinGapHours() {
        return fallback().getSmartHelpMinGapHours();
    }

    public boolean shouldResetSmartPlay() {
        return fallback().shouldResetSmartPlay();
    }

    public boolean isCastIntroductionEnabled() {
        return fallback().isCastIntroductionEnabled();
    }

    public int getCastIntroductionMinGapDays() {
        return fallback().getCastIntroductionMinGapDays();
    }

    public boolean isSmartInstallEnabled() {
        return fallback().isSmartInstallEnabled();
    }

    public int getSmartInstallMinGapDays() {
        return fallback().getSmartInstallMinGapDays();
    }

    public boolean shouldIncludeUnpairedDevicesInSmartInstall() {
        return fallback().shouldIncludeUnpairedDevicesInSmartInstall();
    }

    public boolean isSmartPlayEnabled() {
        return fallback().isSmartPlayEnabled();
    }

    /**
     * Names such as getSmartPlayCardFrequency2 and getChromecastSyncType2 are the ones a subclass
     * must override exactly; a differently named method would not replace the forwarding.
     */
    public int getSmartPlayCardFrequency2() {
        return fallback().getSmartPlayCardFrequency2();
    }

    public boolean shouldPersistSmartPlayCountAcrossSessions() {
        return fallback().shouldPersistSmartPlayCountAcrossSessions();
    }

    public boolean shouldRepeatUntilDeviceSelected() {
        return fallback().shouldRepeatUntilDeviceSelected();
    }

    public boolean shouldInvokePlayOnLocalDevice() {
        return fallback().shouldInvokePlayOnLocalDevice();
    }

    public boolean shouldShowDeepLinkDeviceSelection() {
        return fallback().shouldShowDeepLinkDeviceSelection();
    }

    public boolean shouldPlayOnPhoneOnDisconnect() {
        return fallback().shouldPlayOnPhoneOnDisconnect();
    }

    public boolean isMiniPlayerEnabled() {
        return fallback().isMiniPlayerEnabled();
    }

    public boolean isMiniDeviceSelectionEnabled() {
        return fallback().isMiniDeviceSelectionEnabled();
    }

    public boolean shouldShowSwitchVideoOnSmartPlay() {
        return fallback().shouldShowSwitchVideoOnSmartPlay();
    }

    public boolean shouldShowSmartNotificationDeviceSelection() {
        return fallback().shouldShowSmartNotificationDeviceSelection();
    }

    public boolean shouldShowHelpFirstTimeOnCastIcon() {
        return fallback().shouldShowHelpFirstTimeOnCastIcon();
    }

    /**
     * Layouts come back as LayoutsConfig.CardLayout values from whichever source answers first.
     */
    public LayoutsConfig.CardLayout getCastIntroductionCardLayout() {
        return fallback().getCastIntroductionCardLayout();
    }

    public String getCastIntroductionTitle() {
        return fallback().getCastIntroductionTitle();
    }

    public String getCastIntroductionConfirmLabel() {
        return fallback().getCastIntroductionConfirmLabel();
    }

    public LayoutsConfig.CardLayout getSmartInstallCardLayout() {
        return fallback().getSmartInstallCardLayout();
    }

    public String getSmartInstallTitle() {
        return fallback().getSmartInstallTitle();
    }

    public String getSmartInstallConfirmLabel() {
        return fallback().getSmartInstallConfirmLabel();
    }

    public LayoutsConfig.CardLayout getCastIconCardLayout() {
        return fallback().getCastIconCardLayout();
    }

    public String getCastIconTextLine() {
        return fallback().getCastIconTextLine();
    }

    public String getCastIconTitle() {
        return fallback().getCastIconTitle();
    }

    public String getCastIconNoDevicesTitle() {
        return fallback().getCastIconNoDevicesTitle();
    }

    public String getCastIconNoDevicesSubTitle() {
        return fallback().getCastIconNoDevicesSubTitle();
    }

    public String getCastIconHelpTitle() {
        return fallback().getCastIconHelpTitle();
    }

    /**
     * Returned as the String the answering source gives, with no checks here.
     */
    public String getCastIconHelpUrl() {
        return fallback().getCastIconHelpUrl();
    }

    public LayoutsConfig.CardLayout getSmartPlayCardLayout() {
        return fallback().getSmartPlayCardLayout();
    }

    public String getSmartPlayTextLine() {
        return fallback().getSmartPlayTextLine();
    }

    public String getSmartPlaySubTextLine() {
        return fallback().getSmartPlaySubTextLine();
    }

    /**
     * Unlike the CardLayout getters, the pairing layout type is a String.
     */
    public String getPairingCardLayoutType() {
        return fallback().getPairingCardLayoutType();
    }

    public String getAppInstallPromptTitle() {
        return fallback().getAppInstallPromptTitle();
    }

    public String getAppInstallPromptSubtitle() {
        return fallback().getAppInstallPromptSubtitle();
    }

    public String getAppInstallPromptConfirmLabel() {
        return fallback().getAppInstallPromptConfirmLabel();
    }

    public String getAppInstallLaunchStoreTitle() {
        return fallback().getAppInstallLaunchStoreTitle();
    }

    public String getAppInstallConfirmationTitle() {
        return fallback().getAppInstallConfirmationTitle();
    }

    public String getAppInstallWaitingTitle() {
        return fallback().getAppInstallWaitingTitle();
    }

    public String getAppInstallNotStartedText() {
        return fallback().getAppInstallNotStartedText();
    }

    public String getAppInstallRetryLabel() {
        return fallback().getAppInstallRetryLabel();
    }

    public String getAppInstallSuccessTitle() {
        return fallback().getAppInstallSuccessTitle();
    }

    public String getAppInstallFailureTitle() {
        return fallback().getAppInstallFailureTitle();
    }

    public String getAppInstallFailureSubTitle() {
        return fallback().getAppInstallFailureSubTitle();
    }

    public String getAppInstallFailureConfirmLabel() {
        return fallback().getAppInstallFailureConfirmLabel();
    }

    public boolean shouldShowMiniCastProgressBarAtTop() {
        return fallback().shouldShowMiniCastProgressBarAtTop();
    }

    public boolean isAutoAppInstallEnabled() {
        return fallback().isAutoAppInstallEnabled();
    }

    public LayoutsConfig.ChromecastSyncType getChromecastSyncType2() {
        return fallback().getChromecastSyncType2();
    }

    /**
     * Only the two subtitle getters return CharSequence; every other text getter here returns
     * String.
     */
    public CharSequence getCastIntroductionSubtitle() {
        return fallback().getCastIntroductionSubtitle();
    }

    public CharSequence getSmartInstallSubtitle() {
        return fallback().getSmartInstallSubtitle();
    }
}
