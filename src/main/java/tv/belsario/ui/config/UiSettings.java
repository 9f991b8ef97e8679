package tv.belsario.ui.config;

import androidx.annotation.NonNull;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.ui.LayoutsConfigWrapper;
import tv.belsario.ui.config.source.CloudUiConfigSource;
import tv.belsario.ui.config.source.UiConfigSource;

/**
 * The UI settings the flows ask for. Settings the app sets in its LayoutsConfig come through
 * LayoutsConfigWrapper (cloud value first); the others come from the cloud UI config source over
 * the SDK defaults.
 */
public final class UiSettings {

    private static UiSettings instance;

    private final UiConfigSource source;

    private UiSettings() {
        // The source is built once and kept for the life of the singleton.
        source = new CloudUiConfigSource(null, ConfigManager.getInstance());
    }

    /**
     * Synchronized so two threads asking at the same time never build two instances.
     */
    public static synchronized UiSettings getInstance() {
        if (null == instance) {
            instance = new UiSettings();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than stored, so each getter uses whatever instance the
     * wrapper holds at that moment.
     */
    private static LayoutsConfigWrapper layouts() {
        return LayoutsConfigWrapper.getInstance();
    }

    /**
     * Title of the device picker shown when a video is played.
     */
    public String getTitle() {
        // The picker title and subtitle come from the cloud source, not from the app's
        // LayoutsConfig.
        return source.getSmartPlayTextLine();
    }

    public String getSubtitle() {
        return source.getSmartPlaySubTextLine();
    }

    /**
     * Whether a disconnect during playback moves the video to the phone.
     */
    public boolean isSwitchToPhoneEnabled() {
        // The getters that go through layouts() take the cloud value first and fall back to what
        // the app set in LayoutsConfig.
        return layouts().shouldPlayOnPhoneOnDisconnect();
    }

    public boolean isSwitchVideoEnabled() {
        return layouts().shouldShowSwitchVideoCard();
    }

    /**
     * Deferred smart play keeps asking for a screen until the user picks one.
     */
    public boolean isSmartPlayDeferred() {
        return layouts().shouldRepeatSmartPlayUntilUserSelectsDevice();
    }

    public int getSmartPlayFrequency() {
        return layouts().getSmartPlayCardFrequency();
    }

    public boolean isSmartPlayCountPersisted() {
        return layouts().shouldPersistSmartPlayAcrossSessions();
    }

    public boolean isPlayOnPhoneAllowed() {
        return layouts().shouldSmartPlayInvokePlayOnLocalDevice();
    }

    @NonNull
    public LayoutsConfig.ChromecastSyncType getChromecastSyncType() {
        return layouts().getChromecastSyncType();
    }

    /**
     * How the pairing card is presented (PairingFragmentFactory).
     */
    public String getPairingCardLayoutType() {
        return source.getPairingCardLayoutType();
    }

    public boolean showsCastIconWithoutDevices() {
        return source.shouldShowCastIconWithoutDevices();
    }

    /**
     * Whether the cast icon shows the mini player (the unextended player card) while a screen is
     * connected.
     */
    public boolean isMiniPlayerEnabled() {
        return source.isMiniPlayerEnabled();
    }

    public boolean isAutoReconnectEnabled() {
        return layouts().shouldSyncReconnect();
    }

    /**
     * When true, smart play does not pick its target up front; the flow decides. Nothing turns
     * it on, so the check always runs.
     */
    public boolean isPermissionCheckSkipped() {
        return false;
    }
}
