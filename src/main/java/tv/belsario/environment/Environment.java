/*
 * Holds the one network manager and the static set of listeners. init builds the manager and
 * forwards each change it reports to every listener in the set. Because listeners live in the set
 * rather than on the manager, ones added before init still hear changes after it.
 */
package tv.belsario.environment;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.environment.net.handler.factory.NetworkHandlerFactory;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.environment.net.manager.INetworkManager;

/**
 * The device's environment: the network it is on.
 */
public class Environment {

    private static final CopyOnWriteArraySet<INetworkManager.NetworkChangeCallback> callbacks =
            new CopyOnWriteArraySet<>();
    private static INetworkManager networkManager;

    public static synchronized void init(Context context) {
        // Keeps a context that was set earlier; only the first one is stored.
        if (null == NetworkHandlerFactory.getApplicationContext()) {
            NetworkHandlerFactory.setApplicationContext(context.getApplicationContext());
        }
        // Each call to init builds a new manager and replaces the one held before.
        networkManager = NetworkHandlerFactory.createNetworkManager();
        networkManager.addNetworkChangeCallback(new INetworkManager.NetworkChangeCallback() {
            @Override
            public void onNetworkInfoChange(NetworkInfo networkInfo) {
                for (INetworkManager.NetworkChangeCallback callback : callbacks) {
                    callback.onNetworkInfoChange(networkInfo);
                }
            }
        });
    }

    /**
     * Whether the device is on a local network (Wi-Fi or Ethernet); false before init.
     */
    public static boolean isConnectedToLocalNetwork() {
        return getNetworkInfo().isConnectedToLocalNetwork();
    }

    public static synchronized NetworkInfo getNetworkInfo() {
        // Before init there is no manager, so this is "none" and not local.
        return null == networkManager ? new NetworkInfo("none", false, null) : networkManager.getNetworkInfo();
    }

    /**
     * The callback hears of every change of network after init.
     */
    public static void addNetworkChangeCallback(INetworkManager.NetworkChangeCallback callback) {
        callbacks.add(callback);
    }
}
