package tv.belsario.environment.net.manager;

import tv.belsario.environment.net.info.NetworkInfo;

/**
 * Knows the current network and tells of its changes.
 */
public interface INetworkManager {

    /**
     * Receives the new NetworkInfo each time the reported network changes.
     */
    interface NetworkChangeCallback {
        void onNetworkInfoChange(NetworkInfo networkInfo);
    }

    NetworkInfo getNetworkInfo();

    void addNetworkChangeCallback(NetworkChangeCallback callback);
}
