/*
 * Answers UI feature questions by preferring a value from the cloud UI config and falling back to
 * the layouts config held by UIConfigHolder. The questions are mostly booleans, plus one card
 * frequency and a sync type. Each flag method fetches the cloud UIConfig through getUiConfig and
 * checks that the config exists and that its has-flag for that setting is set. Only then does it
 * read the cloud value; otherwise it returns the layouts config's value. getChromecastSyncType
 * follows the same pattern but reads the screen device config of DeviceType.CHROMECAST instead.
 * One shared instance is handed out by getInstance.
 */
package tv.belsario.ui;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.ui.UIConfig;
import tv.belsario.device.type.DeviceType;
import tv.belsario.utils.Logger;

/**
 * A wrapper on top of the UI cloud config to provide default values from the layouts config if those aren't included in the cloud config
 */

public class LayoutsConfigWrapper {
    private static final String TAG = "LayoutsConfigWrapper";

    /**
     * Created at most once by getInstance. The outer null test skips the lock once the instance is
     * set, and the inner test under LOCK keeps two threads that both saw null from each building
     * one.
     */
    private static LayoutsConfigWrapper instance;
    private static final Object LOCK = new Object();

    public static LayoutsConfigWrapper getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new LayoutsConfigWrapper();
                }
            }
        }
        return instance;
    }

    //////////////////////////////////////////////
    // Private methods
    //////////////////////////////////////////////

    private UIConfig getUiConfig() {
        // Stays null when the config manager throws, so callers must test for null before reading
        // it. Nothing is cached, so each call asks ConfigManager again.
        UIConfig uiConfig = null;
        try {
            uiConfig = ConfigManager.getInstance().getUIConfig();
        } catch (ConfigDBException e) {
            // A missing cloud config is only logged, not rethrown, so the getters below can still
            // answer from the layouts config.
            Logger.w(TAG, "UI cloud config not available");
        }
        return uiConfig;
    }

    //////////////////////////////////////////////
    // Public methods
    //////////////////////////////////////////////

    public boolean shouldShowFirstTimeUserHelp() {
        // The has-check separates an unset value from one set to false. The cloud value is used
        // only when the config exists and carries this setting, so a cloud false still overrides a
        // layouts-config true.
        if (null != getUiConfig() && getUiConfig().hasShouldShowFirstTimeUserHelp()) {
            return getUiConfig().shouldShowFirstTimeUserHelpCard();
        }

        // Reached when the cloud config is absent or lacks the setting. Calling UIConfigHolder
        // runs its static initializer first, so its layouts config is set by then.
        return UIConfigHolder.getLayoutsConfig().shouldShowFirstTimeUserHelp();
    }


    public boolean shouldShowTroubleshootingCards() {
        if (null != getUiConfig() && getUiConfig().hasShouldShowTroubleshootingCards()) {
            return getUiConfig().shouldShowTroubleshootingCards();
        }

        return UIConfigHolder.getLayoutsConfig().shouldShowTroubleshootingCards();
    }

    public boolean shouldShowDeviceSelectionCardOnDeepLink() {
        if (null != getUiConfig() && getUiConfig().hasShouldShowDeviceSelectionCardOnDeepLink()) {
            return getUiConfig().shouldShowDeviceSelectionCardOnDeepLink();
        }

        return UIConfigHolder.getLayoutsConfig().shouldShowDeviceSelectionCardOnDeepLink();
    }

    public boolean shouldShowDeviceSelectionCardOnSmartNotification() {
        if (null != getUiConfig() && getUiConfig().hasShouldShowDeviceSelectionCardOnSmartNotification()) {
            return getUiConfig().shouldShowDeviceSelectionCardOnSmartNotification();
        }

        return UIConfigHolder.getLayoutsConfig().shouldShowDeviceSelectionCardOnSmartNotification();
    }

    public boolean shouldShowSwitchVideoCard() {
        if (null != getUiConfig() && getUiConfig().hasShouldShowSwitchVideoCard()) {
            return getUiConfig().shouldShowSwitchVideoCard();
        }

        return UIConfigHolder.getLayoutsConfig().shouldShowSwitchVideoCard();
    }

    public boolean shouldPlayOnPhoneOnDisconnect() {
        if (null != getUiConfig() && getUiConfig().hasShouldPlayOnPhoneOnDisconnect()) {
            return getUiConfig().shouldPlayOnPhoneOnDisconnect();
        }

        return UIConfigHolder.getLayoutsConfig().shouldPlayOnPhoneOnDisconnect();
    }

    public int getSmartPlayCardFrequency() {
        // The frequency is passed through exactly as the cloud config gives it, with no range
        // check here. A cloud value of 0 is used as is, because only presence is tested.
        if (null != getUiConfig() && getUiConfig().hasSmartPlayCardFrequency()) {
            return getUiConfig().getSmartPlayCardFrequency();
        }

        return UIConfigHolder.getLayoutsConfig().getSmartPlayCardFrequency();
    }

    public boolean shouldPersistSmartPlayAcrossSessions() {
        if (null != getUiConfig() && getUiConfig().hasShouldPersistSmartPlayAcrossSessions()) {
            return getUiConfig().shouldPersistSmartPlayAcrossSessions();
        }

        return UIConfigHolder.getLayoutsConfig().shouldPersistSmartPlayAcrossSessions();
    }

    public boolean shouldRepeatSmartPlayUntilUserSelectsDevice() {
        if (null != getUiConfig() && getUiConfig().hasShouldRepeatSmartPlayUntilUserSelectsDevice()) {
            return getUiConfig().shouldRepeatSmartPlayUntilUserSelectsDevice();
        }

        return UIConfigHolder.getLayoutsConfig().shouldRepeatSmartPlayUntilUserSelectsDevice();
    }

    public boolean shouldSmartPlayInvokePlayOnLocalDevice() {
        if (null != getUiConfig() && getUiConfig().hasShouldSmartPlayInvokePlayOnLocalDevice()) {
            return getUiConfig().shouldSmartPlayInvokePlayOnLocalDevice();
        }

        return UIConfigHolder.getLayoutsConfig().shouldSmartPlayInvokePlayOnLocalDevice();
    }

    public boolean shouldSyncReconnect() {
        if (null != getUiConfig() && getUiConfig().hasShouldSyncReconnect()) {
            return getUiConfig().shouldSyncReconnect();
        }

        return UIConfigHolder.getLayoutsConfig().shouldSyncReconnect();
    }

    public LayoutsConfig.ChromecastSyncType getChromecastSyncType() {
        // Reads the per-device screen config for the CHROMECAST type, looked up by its own config
        // name, rather than the UI cloud config. cfg may be null and is tested before use.
        ScreenDeviceConfig cfg = DeviceType.fromConfigName(DeviceType.CHROMECAST.configName).getConfig();
        if (null != cfg && cfg.hasSyncMethod()) {
            try {
                // If ofType throws IllegalArgumentException for the stored sync method text, the
                // error is logged and the layouts-config default below is returned instead.
                return LayoutsConfig.ChromecastSyncType.ofType(cfg.getSyncMethod());
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "getChromecastSyncType(): " + e);
            }
        }
        // Also the result when there is no device config or it has no sync method set.
        return UIConfigHolder.getLayoutsConfig().getChromecastSyncType();
    }
}
