package tv.belsario.device.controller;

import tv.belsario.utils.ICommandCallback;

/**
 * Pairing handler methods
 */
public interface PairingHandler {

    /**
     * Checks pairing with device
     */
    void checkPairing(ICommandCallback<Boolean> cb);

    /**
     * Confirm pairing with input pairing code
     */
    void confirmPairing(String pairingCode, ICommandCallback<Boolean> cb);
}
