package tv.belsario.devices.model.base;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Finds this device's IPv4 address on the local network, the address TVs reach it at.
 */
public class LocalIPProvider {

    /**
     * The first site-local IPv4 address of an interface that is up, else any non-loopback IPv4
     * address, else null.
     */
    public String getLocalIpAddress() {
        String fallback = null;
        try {
            // A null interface enumeration makes Collections.list throw NullPointerException,
            // which is caught below.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        if (address.isSiteLocalAddress()) {
                            return address.getHostAddress();
                        }
                        // Only the first non-site-local IPv4 address is kept as the fallback.
                        fallback = null == fallback ? address.getHostAddress() : fallback;
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // On an error the fallback found so far is returned, possibly null.
            return fallback;
        }
        return fallback;
    }
}
