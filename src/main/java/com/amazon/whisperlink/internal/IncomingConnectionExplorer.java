package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.util.NetworkStateSnapshot;

/**
 * The "explorer" of devices that connect to this one: a device calling in on a channel tells its
 * route and services in the connection headers, and is recorded as found by this explorer
 * (see {@link DiscoveryManager#deviceFoundFromConnection}). It neither searches nor advertises.
 */
public class IncomingConnectionExplorer implements Explorer {
    /**
     * Prepended to a fixed suffix to form the explorer id. The cloud channel uses the suffix
     * "tcomm", not its channel name, so its id is "ictcomm".
     */
    private static final String PREFIX = "ic";

    private final String explorerId;
    private final String channel;

    private IncomingConnectionExplorer(String explorerId, String channel) {
        this.explorerId = explorerId;
        this.channel = channel;
    }

    /**
     * @return the explorer of incoming connections on the channel ("icinet" for inet, "ictcomm"
     *         for cloud), or null for a channel whose connections carry no route
     */
    public static IncomingConnectionExplorer create(String channelId) {
        // The literal is compared against the argument, so a null channelId reaches the final
        // return and gives null instead of throwing. Callers must check for null.
        if ("inet".equals(channelId)) {
            return new IncomingConnectionExplorer(PREFIX + "inet", channelId);
        } else if ("cloud".equals(channelId)) {
            return new IncomingConnectionExplorer(PREFIX + "tcomm", channelId);
        }
        return null;
    }

    @Override
    public void start(DescriptionProvider provider, Registrar.Iface registrar, ServiceUpdate update) {
    }

    @Override
    public void stop(boolean keepDiscoverable) {
    }

    @Override
    public void onNetworkEvent(NetworkStateSnapshot snapshot) {
    }

    @Override
    public void search(boolean accountOnly) {
    }

    @Override
    public void stopSearch() {
    }

    @Override
    public void makeDiscoverable() {
    }

    @Override
    public void stopDiscoverable() {
    }

    @Override
    public void announceDiscoveryRecords(ServiceUpdate update) {
    }

    @Override
    public void reAnnounceDiscoveryRecords(ServiceUpdate update, boolean force) {
    }

    @Override
    public void addDiscoveryRecord(Description description) {
    }

    @Override
    public void removeDiscoveryRecord(Description description) {
    }

    /**
     * Always false, because this explorer never advertises. makeDiscoverable does not change that.
     */
    @Override
    public boolean isDiscoverable() {
        return false;
    }

    @Override
    public String getExplorerIdentifier() {
        return explorerId;
    }

    /**
     * This is the channel id exactly as given to create, for example "cloud". It differs from
     * getExplorerIdentifier, which returns "ictcomm".
     */
    @Override
    public String getTransportIdentifier() {
        return channel;
    }

    @Override
    public void uuidLost(String uuid) {
    }

    @Override
    public void clearDiscoveredCache() {
    }

    @Override
    public void clearCacheForDiscoveryManager2() {
    }

    /**
     * Reports enabled even though every start, search and announce call does nothing. Its devices
     * come through deviceFoundFromConnection instead.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }
}
