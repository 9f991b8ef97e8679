/*
 * Builds the network manager from a stored application context and a replaceable LocalIPProvider.
 * The manager reads the active network's transport from ConnectivityManager and takes the local
 * address only on Wi-Fi or Ethernet. It registers itself as the default-network callback. On each
 * available, lost or capability event it recomputes the info and tells its listeners only when the
 * result differs from the last one told. setApplicationContext must come before
 * createNetworkManager.
 */
package tv.belsario.environment.net.handler.factory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.devices.model.base.LocalIPProvider;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.environment.net.manager.INetworkManager;
import tv.belsario.utils.Logger;

/**
 * Makes the network manager of the app: it reads the active network from ConnectivityManager and
 * the local address from the reachability IP provider.
 */
public class NetworkHandlerFactory {

    private static final String TAG = "NetworkHandlerFactory";

    /**
     * A provider set here is used by managers created later, not by ones that already exist.
     */
    private static LocalIPProvider ipProvider = new LocalIPProvider();
    private static Context applicationContext;

    public static void setLocalReachabilityIPProvider(LocalIPProvider provider) {
        ipProvider = provider;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * A new manager over the application context (set it first).
     */
    public static INetworkManager createNetworkManager() {
        // A null context fails with a NullPointerException at getSystemService in the constructor.
        return new ConnectivityNetworkManager(applicationContext, ipProvider);
    }

    private static class ConnectivityNetworkManager extends ConnectivityManager.NetworkCallback
            implements INetworkManager {

        private final ConnectivityManager connectivityManager;
        private final LocalIPProvider ipProvider;
        private final CopyOnWriteArraySet<NetworkChangeCallback> callbacks = new CopyOnWriteArraySet<>();
        private NetworkInfo lastInfo;

        ConnectivityNetworkManager(Context context, LocalIPProvider ipProvider) {
            this.connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            this.ipProvider = ipProvider;
            // Seeded before registering, so a callback for the network already in use finds no
            // change and tells no one.
            this.lastInfo = getNetworkInfo();
            connectivityManager.registerDefaultNetworkCallback(this);
        }

        @Override
        public NetworkInfo getNetworkInfo() {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities caps = null == network ? null : connectivityManager.getNetworkCapabilities(network);
            if (null == caps) {
                return new NetworkInfo("none", false, null);
            }
            // Checks run in this order: Wi-Fi wins over Ethernet, then cellular; anything else is
            // "other".
            String transport = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi"
                    : caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ethernet"
                    : caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular" : "other";
            boolean local = "wifi".equals(transport) || "ethernet".equals(transport);
            // Only local networks carry an address; cellular or other get null, so a change of
            // address there goes unreported.
            return new NetworkInfo(transport, local, local ? ipProvider.getLocalIpAddress() : null);
        }

        @Override
        public void addNetworkChangeCallback(NetworkChangeCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void onAvailable(Network network) {
            checkChange();
        }

        @Override
        public void onLost(Network network) {
            checkChange();
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            checkChange();
        }

        /**
         * Tells the callbacks when the network seen differs from the last one told.
         */
        private void checkChange() {
            // Compared through NetworkInfo.equals, which covers transport, local flag and address.
            NetworkInfo info = getNetworkInfo();
            // The compare and the update happen together under the lock, so two events cannot both
            // report the same change.
            synchronized (this) {
                if (info.equals(lastInfo)) {
                    return;
                }
                lastInfo = info;
            }
            Logger.d(TAG, "Network changed: " + info);
            // Listeners are called outside the lock; the copy-on-write set lets them be added
            // while a change is being told.
            for (NetworkChangeCallback callback : callbacks) {
                callback.onNetworkInfoChange(info);
            }
        }
    }
}
