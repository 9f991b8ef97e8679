package tv.belsario.ui.smartplay.checker;

import java.util.Locale;

import tv.belsario.api.SmartPlayOptions;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager;
import tv.belsario.environment.Environment;
import tv.belsario.ui.LayoutsConfigWrapper;
import tv.belsario.ui.config.UiSettings;
import tv.belsario.utils.Logger;

/**
 * Decides whether a play goes to the phone or waits for a screen, using a play counter cycled
 * modulo the configured smart play frequency.
 */
public class SmartPlayChecker {

    private static final String TAG = "SmartPlayChecker";

    /**
     * In-memory play counter, shared by every instance and reset only by resetPlayCount or process
     * restart.
     */
    private static int playCount = 0;

    private SmartPlayOptions options;

    public ClientRequest selectPlayTarget() {
        // Without a local network or any known devices, play on the phone
        if (!Environment.isConnectedToLocalNetwork() || DeviceRegistry.getInstance().getDeviceCount() == 0) {
            DeviceManager2.getInstance().selectDevice(ClientRequest.getLocalDevice());
            return ClientRequest.getLocalDevice();
        }

        // Passing false leaves the counter untouched here; it is advanced only below, once the
        // phone is actually chosen.
        ClientRequest device = resolveTarget(false);
        if(device == ClientRequest.getLocalDevice())
        {
            // Count this play towards the smart play frequency
            shouldShowSmartPlay(true);
            return ClientRequest.getLocalDevice();
        }

        return device;
    }


    public ClientRequest getPlayTarget() {
        // A play from a smart notification goes to the phone unless the device list is to be
        // shown for smart notifications
        if (null != options && options.isFromSmartNotification
                && !LayoutsConfigWrapper.getInstance().shouldShowDeviceSelectionCardOnSmartNotification()) {
            return ClientRequest.getLocalDevice();
        }
        return resolveTarget(true);
    }

    /**
     * The options of the smart play being checked.
     */
    public void setOptions(SmartPlayOptions options) {
        this.options = options;
    }

    /**
     * Returns the current device, the local device, or null when the caller should offer screen
     * selection.
     */
    private ClientRequest resolveTarget(boolean broadcastDeviceUpdate) {

        // Use the current device if there is one
        ClientRequest defaultRequestDevice = DeviceManager2.getInstance().getCurrentDevice();
        if(null != defaultRequestDevice)
        {
            return defaultRequestDevice;
        }

        if (UiSettings.getInstance().isSmartPlayDeferred()) {
            // Only play on the phone when the phone is the connected target
            if(DeviceManager2.getInstance().getState() == DeviceStateManager.ConnectionState.PHONE_CONNECTED && shouldShowSmartPlay(broadcastDeviceUpdate))
            {
                return ClientRequest.getLocalDevice();
            }
            else
            {
                return null;
            }
        }

        if(shouldShowSmartPlay(broadcastDeviceUpdate)) {
            return ClientRequest.getLocalDevice();
        }

        return null;
    }

    /**
     * The argument decides whether this call advances the counter; false only peeks. Returns true
     * to play on the phone, false on each frequency-th play.
     */
    public boolean shouldShowSmartPlay(boolean showSmartPlay) {

        int smartPlayFrequency = UiSettings.getInstance().getSmartPlayFrequency();
        if (smartPlayFrequency <= 0) {
            // No smart play frequency configured
            return true;
        }

        int nPlays = 0;


        if (UiSettings.getInstance().isSmartPlayCountPersisted()) {
            // Count is kept in persistent storage
            nPlays = PreferenceStorage.getSmartPlayCount();
            if (UiSettings.getInstance().isSmartPlayDeferred()) {
                // Deferred mode checks the next count. With frequency 3 and a stored 2, nPlays
                // becomes 0, so this play returns false.
                nPlays = (nPlays + 1) % smartPlayFrequency;
                if (showSmartPlay) {
                    PreferenceStorage.setSmartPlayCount(nPlays);
                }
            } else {
                if (showSmartPlay) {
                    // Non-deferred mode checks the stored value as is and only writes the advanced
                    // one. With frequency 3 and a stored 0, this play returns false and stores 1.
                    PreferenceStorage.setSmartPlayCount((nPlays + 1) % smartPlayFrequency);
                }
            }
        } else {
            // Count is kept in memory
            if (UiSettings.getInstance().isSmartPlayDeferred()) {
                nPlays = (playCount + 1) % smartPlayFrequency;
            } else {
                // With frequency 3 the counter values 0, 1, 2, 3 give nPlays 0, 1, 2, 0, so every
                // third play returns false.
                nPlays = playCount % smartPlayFrequency;
            }
            if (showSmartPlay) {
                playCount++;
            }
        }

        Logger.v(TAG, String.format(Locale.US, "nPlays = %d | smartPlayFrequency = %d", nPlays, smartPlayFrequency));
        if (nPlays != 0) {
            return true;
        }

        return false;
    }

    public void resetPlayCount() {
        // Non-deferred mode checks the count before advancing, so starting at 1 keeps the very
        // next play from returning false at once; deferred mode adds one before checking, so 0 has
        // the same effect.
        int resetValue = UiSettings.getInstance().isSmartPlayDeferred() ? 0 : 1;
        if (UiSettings.getInstance().isSmartPlayCountPersisted()) {
            PreferenceStorage.setSmartPlayCount(resetValue);
        } else {
            playCount = resetValue;
        }
    }
}
