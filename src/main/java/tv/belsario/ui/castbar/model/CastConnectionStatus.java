package tv.belsario.ui.castbar.model;

import tv.belsario.storage.device.DeviceStateManager;

/**
 * What the cast bar says about the connection to a screen.
 */
public enum CastConnectionStatus {
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED;

    /**
     * A screen being selected, powered on, paired, installed to or launched counts as
     * connecting; a phone-only session counts as not connected.
     */
    public static CastConnectionStatus of(DeviceStateManager.ConnectionState state) {
        // Checked before the bit test, so a connected state is never reported as connecting.
        if (DeviceStateManager.ConnectionState.SCREEN_CONNECTED == state) {
            return CONNECTED;
        }
        // A null state gives NOT_CONNECTED.
        if (null != state && (state.getValue() & DeviceStateManager.ConnectionState.SCREEN_SELECTED.getValue()) != 0) {
            return CONNECTING;
        }
        return NOT_CONNECTED;
    }
}
