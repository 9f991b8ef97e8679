package tv.belsario.devices.control;

/**
 * Keys of a TV remote that a controller can send (SyncDeviceController.sendRemoteKey).
 */
public enum RemoteKey {
    /**
     * HOME and SELECT are the only keys a controller can be asked to send.
     */
    HOME,
    SELECT
}
