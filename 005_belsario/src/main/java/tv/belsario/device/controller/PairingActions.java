package tv.belsario.device.controller;

import tv.belsario.utils.ICommandCallback;

/**
 * Interface for actions related with pairing
 */
public interface PairingActions {

    /**
     * Is pairing required
     */
    boolean isPairingRequired();

    /**
     * Protocol version of the device type, used alongside the pairing flags.
     */
    int getProtocolVersion();

    /**
     * Checks pairing with device
     */
    void checkPairing(ICommandCallback<Boolean> cb);

    /**
     * Confirm pairing with input pairing code
     */
    void confirmPairing(String pairingCode, ICommandCallback<Boolean> cb);
}
