/*
 * Supplies UI flow flags, gap lengths, card texts and card layouts from the UI config held by a
 * ConfigManager, with each setting falling back to the value the base UiConfigSource returns.
 * Every getter first takes the inherited value as its default, then calls getUiConfig(). That call
 * asks the ConfigManager afresh each time and yields null when the config store throws
 * ConfigDBException, in which case the default comes back unchanged. Plain settings go through
 * getValueOrDefault, while card layouts are parsed from strings with
 * LayoutsConfig.CardLayout.ofType and keep the default when the string is absent or unknown. The
 * Chromecast sync type alone skips the UI config and reads the screen device config instead.
 */
package tv.belsario.ui.config.source;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.ui.UIConfig;
import tv.belsario.device.type.DeviceType;
import tv.belsario.utils.Logger;

/**
 * Cloud config source
 */
public class CloudUiConfigSource extends UiConfigSource {

    /**
     * Tag passed to Logger for the warnings and errors written when a config is not ready or a
     * layout or sync type string fails to parse.
     */
    private static final String LOG_TAG = "CloudUiConfigSource";

    // Variables
    @NonNull
    private final ConfigManager configManager;

    /**
     * The host goes straight to the base class. The ConfigManager is stored for every later
     * lookup, and getUiConfig and getChromecastSyncType2 call it directly, so it must be set
     * before any getter runs.
     */
    public CloudUiConfigSource(@Nullable ConfigSourceHost host, @NonNull ConfigManager configManager) {
        super(host);
        this.configManager = configManager;
    }

    // Source overrides
    @Override
    public boolean isCastIconEnabled() {
        // The inherited value is used twice: as the result when getUiConfig returns null, and as
        // the fallback handed to getValueOrDefault for the cast icon flow's enable entry. For
        // example, with an inherited true and a UI config whose entry holds false, the method
        // returns false.
        boolean defaultValue = super.isCastIconEnabled();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            // getValueOrDefault's result is cast to Boolean and then unboxed into the primitive,
            // so the stored entry has to be a Boolean for this line to succeed.
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getCastIconFlowConfig().enable().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Same lookup path as isCastIconEnabled, reading the fastCast entry of the cast icon flow
     * config instead of enable.
     */
    @Override
    public boolean isCastIconFastCast() {
        boolean defaultValue = super.isCastIconFastCast();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getCastIconFlowConfig().fastCast().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Reads shouldShowOnNoAvailableDevices from the cast icon flow. When the UI config cannot be
     * read, the inherited flag passes through untouched.
     */
    @Override
    public boolean shouldShowCastIconWithoutDevices() {
        boolean defaultValue = super.shouldShowCastIconWithoutDevices();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getCastIconFlowConfig().shouldShowOnNoAvailableDevices()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Replaces the inherited help flag with the cast icon flow's shouldShowHelp entry whenever the
     * UI config is readable.
     */
    @Override
    public boolean shouldShowCastIconHelp() {
        boolean defaultValue = super.shouldShowCastIconHelp();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getCastIconFlowConfig().shouldShowHelp().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Numeric settings follow the same path as the flags but cast to Integer: the inherited int is
     * boxed when passed as the fallback, and the Integer result is unboxed on return.
     */
    @Override
    public int getSmartHelpMinGapHours() {
        int defaultValue = super.getSmartHelpMinGapHours();
        int returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            // The hour gap is returned as stored. For example, an entry of 6 returns 6 regardless
            // of the inherited value.
            returnValue = (Integer) uiConfig.getUIFlowConfig().getSmartHelpFlowConfig().getMinimumGapInHours()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Although the name concerns smart play, this flag is read from the smart help flow config,
     * next to the minimum hour gap, and not from the smart play flow.
     */
    @Override
    public boolean shouldResetSmartPlay() {
        boolean defaultValue = super.shouldResetSmartPlay();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getSmartHelpFlowConfig().getResetSmartPlay()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Cast introduction enablement comes from its own flow config, separate from the cast icon
     * flow used by the getters above.
     */
    @Override
    public boolean isCastIntroductionEnabled() {
        boolean defaultValue = super.isCastIntroductionEnabled();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getCastIntroductionFlowConfig().enable().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * The minimum gap in days for the cast introduction is taken from the cast introduction flow
     * and returned exactly as the config holds it.
     */
    @Override
    public int getCastIntroductionMinGapDays() {
        int defaultValue = super.getCastIntroductionMinGapDays();
        int returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Integer) uiConfig.getUIFlowConfig().getCastIntroductionFlowConfig().getMinimumGapInDays()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Smart install enablement, read from the smart install flow config. It falls back to the
     * inherited flag when the config is not ready.
     */
    @Override
    public boolean isSmartInstallEnabled() {
        boolean defaultValue = super.isSmartInstallEnabled();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getSmartInstallFlowConfig().enable().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Smart install gap in days, cast to Integer like the other numeric settings. The inherited
     * int is both the not-ready result and the fallback.
     */
    @Override
    public int getSmartInstallMinGapDays() {
        int defaultValue = super.getSmartInstallMinGapDays();
        int returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Integer) uiConfig.getUIFlowConfig().getSmartInstallFlowConfig().getMinimumGapInDays()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Whether unpaired devices count for smart install is read from the same smart install flow
     * config as the two getters above.
     */
    @Override
    public boolean shouldIncludeUnpairedDevicesInSmartInstall() {
        boolean defaultValue = super.shouldIncludeUnpairedDevicesInSmartInstall();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getSmartInstallFlowConfig().getIncludeUnpairedDevices()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Smart play enablement, read from the smart play flow config, which also supplies the
     * frequency and the repeat and persistence flags below.
     */
    @Override
    public boolean isSmartPlayEnabled() {
        boolean defaultValue = super.isSmartPlayEnabled();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getSmartPlayFlowConfig().enable().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * The card frequency comes from the smart play flow's getSmartPlayCardFrequency entry and is
     * unboxed from Integer.
     */
    @Override
    public int getSmartPlayCardFrequency2() {
        int defaultValue = super.getSmartPlayCardFrequency2();
        int returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Integer) uiConfig.getUIFlowConfig().getSmartPlayFlowConfig().getSmartPlayCardFrequency()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Reads persistSmartPlayCountAcrossSessions from the smart play flow. Only the flag is
     * returned; this class keeps no count of its own.
     */
    @Override
    public boolean shouldPersistSmartPlayCountAcrossSessions() {
        boolean defaultValue = super.shouldPersistSmartPlayCountAcrossSessions();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getSmartPlayFlowConfig().persistSmartPlayCountAcrossSessions()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Maps the smart play flow's repeatUntilUserSelectsDevice entry onto this flag, with the
     * inherited value as the fallback.
     */
    @Override
    public boolean shouldRepeatUntilDeviceSelected() {
        boolean defaultValue = super.shouldRepeatUntilDeviceSelected();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getSmartPlayFlowConfig().repeatUntilUserSelectsDevice()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Maps the smart play flow's invokePlayOnLocalDevice entry onto this flag.
     */
    @Override
    public boolean shouldInvokePlayOnLocalDevice() {
        boolean defaultValue = super.shouldInvokePlayOnLocalDevice();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getSmartPlayFlowConfig().invokePlayOnLocalDevice()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Deep link device selection has its own flow config, distinct from the smart notification
     * device selection read further down.
     */
    @Override
    public boolean shouldShowDeepLinkDeviceSelection() {
        boolean defaultValue = super.shouldShowDeepLinkDeviceSelection();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getDeepLinkFlowConfig().showDeviceSelection()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Reads playOnPhone from the disconnect flow config, falling back to the inherited flag.
     */
    @Override
    public boolean shouldPlayOnPhoneOnDisconnect() {
        boolean defaultValue = super.shouldPlayOnPhoneOnDisconnect();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getDisconnectFlowConfig().playOnPhone().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * The mini player flag and the mini device selection flag below share the mini cast controller
     * flow config.
     */
    @Override
    public boolean isMiniPlayerEnabled() {
        boolean defaultValue = super.isMiniPlayerEnabled();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getMiniCastControllerFlowConfig().enableMiniPlayer()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Reads enableMiniDeviceSelection from the mini cast controller flow.
     */
    @Override
    public boolean isMiniDeviceSelectionEnabled() {
        boolean defaultValue = super.isMiniDeviceSelectionEnabled();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getMiniCastControllerFlowConfig().enableMiniDeviceSelection()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Reads showOnSmartPlay from the switch video flow config.
     */
    @Override
    public boolean shouldShowSwitchVideoOnSmartPlay() {
        boolean defaultValue = super.shouldShowSwitchVideoOnSmartPlay();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getSwitchVideoFlowConfig().showOnSmartPlay()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Reads showDeviceSelection from the smart notification flow, a different entry from the deep
     * link one with the same name.
     */
    @Override
    public boolean shouldShowSmartNotificationDeviceSelection() {
        boolean defaultValue = super.shouldShowSmartNotificationDeviceSelection();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getSmartNotificationFlowConfig().showDeviceSelection()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Reads showFirstTimeOnCastIcon from the help flow config. This is the last getter that draws
     * on getUIFlowConfig; the ones that follow read getUICardConfig.
     */
    @Override
    public boolean shouldShowHelpFirstTimeOnCastIcon() {
        boolean defaultValue = super.shouldShowHelpFirstTimeOnCastIcon();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUIFlowConfig().getHelpFlowConfig().showFirstTimeOnCastIcon()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Layouts are read with getValue rather than getValueOrDefault, so an absent entry arrives as
     * null and the null check keeps the inherited layout. A present string goes to
     * CardLayout.ofType.
     */
    @NonNull
    @Override
    public LayoutsConfig.CardLayout getCastIntroductionCardLayout() {
        LayoutsConfig.CardLayout defaultValue = super.getCastIntroductionCardLayout();
        LayoutsConfig.CardLayout returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            String layoutValue = (String) uiConfig.getUICardConfig().getCastIntroductionCardConfig().getLayoutType().getValue();
            // An unrecognised layout string makes ofType throw IllegalArgumentException. It is
            // logged as a warning here and the inherited layout is returned, so the bad string
            // does not reach the caller as an exception.
            try {
                if (null != layoutValue) {
                    returnValue = LayoutsConfig.CardLayout.ofType(layoutValue);
                }
            } catch (IllegalArgumentException e) {
                Logger.w(LOG_TAG, e.getLocalizedMessage());
            }
        }
        return returnValue;
    }

    /**
     * Text settings use getValueOrDefault with the inherited text, so the config text replaces it
     * only when the card config supplies one.
     */
    @NonNull
    @Override
    public String getCastIntroductionTitle() {
        String defaultValue = super.getCastIntroductionTitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getCastIntroductionCardConfig().getTitle().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * At the lookup, returnValue still equals defaultValue, so its toString() is the inherited
     * subtitle as plain text. If getValueOrDefault returns that fallback, any spans on the
     * inherited CharSequence are not carried into the result. When getUiConfig yields null, the
     * original CharSequence is returned intact.
     */
    @NonNull
    @Override
    public CharSequence getCastIntroductionSubtitle() {
        CharSequence defaultValue = super.getCastIntroductionSubtitle();
        CharSequence returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (CharSequence) uiConfig.getUICardConfig().getCastIntroductionCardConfig().getSubtitle()
                    .getValueOrDefault(returnValue.toString());
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getCastIntroductionConfirmLabel() {
        // Confirm action label of the cast introduction card, with the inherited label as the
        // fallback.
        String defaultValue = super.getCastIntroductionConfirmLabel();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getCastIntroductionCardConfig().getConfirmActionLabel()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Same null-then-parse handling as the cast introduction layout, applied to the smart install
     * card's layout type.
     */
    @NonNull
    @Override
    public LayoutsConfig.CardLayout getSmartInstallCardLayout() {
        LayoutsConfig.CardLayout defaultValue = super.getSmartInstallCardLayout();
        LayoutsConfig.CardLayout returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            String layoutValue = (String) uiConfig.getUICardConfig().getSmartInstallCardConfig().getLayoutType().getValue();
            try {
                if (null != layoutValue) {
                    returnValue = LayoutsConfig.CardLayout.ofType(layoutValue);
                }
            } catch (IllegalArgumentException e) {
                Logger.w(LOG_TAG, e.getLocalizedMessage());
            }
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getSmartInstallTitle() {
        // Smart install card title from the card config, or the inherited title.
        String defaultValue = super.getSmartInstallTitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getSmartInstallCardConfig().getTitle().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * As with the cast introduction subtitle, the fallback is passed as a String and the result is
     * cast back to CharSequence. Only the path through getValueOrDefault can lose formatting; the
     * not-ready path returns defaultValue itself.
     */
    @NonNull
    @Override
    public CharSequence getSmartInstallSubtitle() {
        CharSequence defaultValue = super.getSmartInstallSubtitle();
        CharSequence returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (CharSequence) uiConfig.getUICardConfig().getSmartInstallCardConfig().getSubtitle()
                    .getValueOrDefault(defaultValue.toString());
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getSmartInstallConfirmLabel() {
        // Confirm label of the smart install card, read from getConfirmActionLabel.
        String defaultValue = super.getSmartInstallConfirmLabel();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getSmartInstallCardConfig().getConfirmActionLabel()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Cast icon card layout, parsed the same way as the other card layouts, with the inherited
     * layout kept for a null or unknown string.
     */
    @NonNull
    @Override
    public LayoutsConfig.CardLayout getCastIconCardLayout() {
        LayoutsConfig.CardLayout defaultValue = super.getCastIconCardLayout();
        LayoutsConfig.CardLayout returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            String layoutValue = (String) uiConfig.getUICardConfig().getCastIconCardConfig().getLayoutType().getValue();
            try {
                if (null != layoutValue) {
                    returnValue = LayoutsConfig.CardLayout.ofType(layoutValue);
                }
            } catch (IllegalArgumentException e) {
                Logger.w(LOG_TAG, e.getLocalizedMessage());
            }
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getCastIconTextLine() {
        // The cast icon card has separate text line and title entries, each with its own inherited
        // default.
        String defaultValue = super.getCastIconTextLine();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getCastIconCardConfig().getTextLine().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getCastIconTitle() {
        String defaultValue = super.getCastIconTitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getCastIconCardConfig().getTitle().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getCastIconNoDevicesTitle() {
        // The no-devices title and subtitle are separate entries of the cast icon card config,
        // each falling back independently.
        String defaultValue = super.getCastIconNoDevicesTitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getCastIconCardConfig().getNoDevicesTitle()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getCastIconNoDevicesSubTitle() {
        String defaultValue = super.getCastIconNoDevicesSubTitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getCastIconCardConfig().getNoDevicesSubTitle()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getCastIconHelpTitle() {
        // Help title and help URL both come from the cast icon card config; the URL string is
        // returned as stored, without validation.
        String defaultValue = super.getCastIconHelpTitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getCastIconCardConfig().getHelpTitle().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getCastIconHelpUrl() {
        String defaultValue = super.getCastIconHelpUrl();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getCastIconCardConfig().getHelpURL().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Smart play card layout uses the same null check and IllegalArgumentException handling as the
     * other card layouts.
     */
    @NonNull
    @Override
    public LayoutsConfig.CardLayout getSmartPlayCardLayout() {
        LayoutsConfig.CardLayout defaultValue = super.getSmartPlayCardLayout();
        LayoutsConfig.CardLayout returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            String layoutValue = (String) uiConfig.getUICardConfig().getSmartPlayCardConfig().getLayoutType().getValue();
            try {
                if (null != layoutValue) {
                    returnValue = LayoutsConfig.CardLayout.ofType(layoutValue);
                }
            } catch (IllegalArgumentException e) {
                Logger.w(LOG_TAG, e.getLocalizedMessage());
            }
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getSmartPlayTextLine() {
        // Smart play card text line and sub text line are read as two independent entries.
        String defaultValue = super.getSmartPlayTextLine();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getSmartPlayCardConfig().getTextLine().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getSmartPlaySubTextLine() {
        String defaultValue = super.getSmartPlaySubTextLine();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getSmartPlayCardConfig().getSubTextLine()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Unlike the other layout getters, the pairing card layout stays a raw String through
     * getValueOrDefault and is never parsed into a CardLayout, so any string the config holds
     * passes through.
     */
    @NonNull
    @Override
    public String getPairingCardLayoutType() {
        String defaultValue = super.getPairingCardLayoutType();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getPairingCardConfig().getLayoutType().getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * The app install getters from here on all read getAppInstallCardConfig, each falling back to
     * its own inherited text.
     */
    @NonNull
    @Override
    public String getAppInstallPromptTitle() {
        String defaultValue = super.getAppInstallPromptTitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getAppInstallCardConfig().getPromptTitle()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getAppInstallPromptSubtitle() {
        String defaultValue = super.getAppInstallPromptSubtitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getAppInstallCardConfig().getPromptSubtitle()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getAppInstallPromptConfirmLabel() {
        // The prompt's confirm label is read from getPromptConfirmActionLabel.
        String defaultValue = super.getAppInstallPromptConfirmLabel();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getAppInstallCardConfig().getPromptConfirmActionLabel()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getAppInstallLaunchStoreTitle() {
        // Title shown while launching the app store, read from getLaunchAppStoreTitle.
        String defaultValue = super.getAppInstallLaunchStoreTitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getAppInstallCardConfig().getLaunchAppStoreTitle()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getAppInstallConfirmationTitle() {
        String defaultValue = super.getAppInstallConfirmationTitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getAppInstallCardConfig().getConfirmationTitle()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @Override
    public String getAppInstallWaitingTitle() {
        // Waiting, not-started, retry and success texts follow the same lookup, each with its own
        // entry.
        String defaultValue = super.getAppInstallWaitingTitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getAppInstallCardConfig().getWaitingTitle()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @Override
    public String getAppInstallNotStartedText() {
        String defaultValue = super.getAppInstallNotStartedText();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getAppInstallCardConfig().getInstallNotStartedText()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @Override
    public String getAppInstallRetryLabel() {
        String defaultValue = super.getAppInstallRetryLabel();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getAppInstallCardConfig().getRetryActionLabel()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @Override
    public String getAppInstallSuccessTitle() {
        String defaultValue = super.getAppInstallSuccessTitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getAppInstallCardConfig().getSuccessTitle()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getAppInstallFailureTitle() {
        // Failure title, subtitle and confirm label are three separate entries of the app install
        // card config.
        String defaultValue = super.getAppInstallFailureTitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getAppInstallCardConfig().getFailureTitle()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getAppInstallFailureSubTitle() {
        String defaultValue = super.getAppInstallFailureSubTitle();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getAppInstallCardConfig().getFailureSubTitle()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    @NonNull
    @Override
    public String getAppInstallFailureConfirmLabel() {
        String defaultValue = super.getAppInstallFailureConfirmLabel();
        String returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (String) uiConfig.getUICardConfig().getAppInstallCardConfig().getFailureConfirmActionLabel()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * The progress bar position is read from the mini cast controller card config, whereas
     * isMiniPlayerEnabled reads the mini cast controller flow config.
     */
    @Override
    public boolean shouldShowMiniCastProgressBarAtTop() {
        boolean defaultValue = super.shouldShowMiniCastProgressBarAtTop();
        boolean returnValue = defaultValue;
        UIConfig uiConfig = getUiConfig();
        if (null != uiConfig) {
            returnValue = (Boolean) uiConfig.getUICardConfig().getMiniCastControllerCardConfig().showProgressBarAtTop()
                    .getValueOrDefault(defaultValue);
        }
        return returnValue;
    }

    /**
     * Cloud prefers to go with whatever is returned by screen device config
     */
    @NonNull
    @Override
    public LayoutsConfig.ChromecastSyncType getChromecastSyncType2() {
        // The sync type ignores UIConfig altogether and asks the ConfigManager for the screen
        // device config keyed by DeviceType.CHROMECAST's configName.
        LayoutsConfig.ChromecastSyncType defaultValue = super.getChromecastSyncType2();
        LayoutsConfig.ChromecastSyncType returnValue = defaultValue;

        ScreenDeviceConfig screenDeviceConfig = null;
        // Any exception from the lookup, not only ConfigDBException, is caught and logged as an
        // error. screenDeviceConfig then stays null and the inherited sync type is returned.
        try {
            String configKey = DeviceType.CHROMECAST.configName;
            screenDeviceConfig = configManager.getScreenDeviceConfig(configKey);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Screen Device Config unavailable");
        }

        // Both conditions must hold before parsing. A missing config or one without a sync method
        // keeps the inherited value.
        if (null != screenDeviceConfig && screenDeviceConfig.hasSyncMethod()) {
            try {
                // An unknown sync method string makes ofType throw IllegalArgumentException, which
                // is logged while returnValue keeps the inherited value.
                returnValue = LayoutsConfig.ChromecastSyncType.ofType(screenDeviceConfig.getSyncMethod());
            } catch (IllegalArgumentException e) {
                Logger.e(LOG_TAG, "getChromecastSyncType(): " + e);
            }
        }
        return returnValue;
    }

    // Helper methods

    @Nullable
    private UIConfig getUiConfig() {
        // Returns null instead of propagating ConfigDBException, which is how each getter above
        // detects a UI config that is not ready. Nothing is cached, so every getter call queries
        // the ConfigManager again, and a config that becomes ready later is picked up on the next
        // call.
        UIConfig uiConfig = null;
        try {
            uiConfig = configManager.getUIConfig();
        } catch (ConfigDBException e) {
            Logger.w(LOG_TAG, "UI Config not ready");
        }
        return uiConfig;
    }
}
