package tv.belsario.device.controller.power.check;

import android.content.Context;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.environment.Environment;
import tv.belsario.wol.WolSender;

/**
 * Whether a TV that is off can be turned on from here: by Wake-on-LAN, which needs its MAC
 * address and this device on the TV's local network.
 */
public class CanPowerOnChecker {

    /**
     * The context is the caller's view; the network state read is the SDK's (Environment).
     */
    public CanPowerOnChecker(Context context) {
    }

    public boolean canPowerOn(ClientRequest device) {
        // The network check runs first, so when this device is off the local network WolSender is
        // never built or asked.
        return Environment.isConnectedToLocalNetwork() && new WolSender().canPowerOn(device);
    }
}
