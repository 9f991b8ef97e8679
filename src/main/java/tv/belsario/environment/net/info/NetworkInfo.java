package tv.belsario.environment.net.info;

/**
 * A snapshot of the network the device is on.
 */
public class NetworkInfo {

    private final String transport;
    private final boolean localNetwork;
    private final String localIpAddress;

    /**
     * @param transport      "wifi", "ethernet", "cellular", "other" or "none"
     * @param localNetwork   whether the network is a local one (Wi-Fi or Ethernet) where TVs can be
     *                       found
     * @param localIpAddress this device's address on it, or null
     */
    public NetworkInfo(String transport, boolean localNetwork, String localIpAddress) {
        this.transport = transport;
        this.localNetwork = localNetwork;
        this.localIpAddress = localIpAddress;
    }

    public boolean isConnectedToLocalNetwork() {
        return localNetwork;
    }

    public String getLocalIpAddress() {
        return localIpAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NetworkInfo)) {
            return false;
        }
        NetworkInfo other = (NetworkInfo) o;
        // transport must not be null. All three fields count, and the address is compared as text,
        // so two null addresses are equal.
        return localNetwork == other.localNetwork && transport.equals(other.transport)
                && String.valueOf(localIpAddress).equals(String.valueOf(other.localIpAddress));
    }

    @Override
    public int hashCode() {
        // Leaves out the address, which stays consistent with equals: equal infos always share
        // transport and flag.
        return transport.hashCode() * 31 + (localNetwork ? 1 : 0);
    }

    @Override
    public String toString() {
        return "NetworkInfo{" + transport + (localNetwork ? ", local" : "") + ", ip=" + localIpAddress + "}";
    }
}
