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
     * Length of the pairing code that the device type's TVs show.
     */
    int getDefaultPinLength();

    /**
     * Checks pairing with device
     */
    void checkPairing(ICommandCallback<Boolean> cb);

    /**
     * Confirm pairing with input pairing code
     */
    void confirmPairing(String pairingCode, ICommandCallback<Boolean> cb);
}
