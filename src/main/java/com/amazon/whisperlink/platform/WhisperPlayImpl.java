package com.amazon.whisperlink.platform;

import android.content.Context;

import com.amazon.whisperlink.platform.listener.EventListener;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperplay.About;
import com.amazon.whisperplay.WPNotReadyException;
import com.amazon.whisperplay.discovery.DiscoveryManager;
import com.amazon.whisperplay.hosting.HostingManager;

/**
 * The entry point of the WhisperPlay API: it starts the platform in this process and hands out
 * the discovery manager, the hosting manager and About. The API is ready once the platform runs
 * and the discovery callback server has started; when the platform stops, hosted services and
 * discovery listeners are dropped.
 */
public class WhisperPlayImpl implements EventListener {
    private static final String TAG = "WhisperPlayImpl";
    private static WhisperPlayImpl instance;

    private final DiscoveryManagerImpl discoveryManager = new DiscoveryManagerImpl(this);
    private final HostingManagerImpl hostingManager = new HostingManagerImpl();
    private final AboutImpl about = new AboutImpl(this);
    /**
     * This is volatile so isReady and checkWPReady read it without the lock. It becomes true only
     * through onServiceDiscoveryReady.
     */
    private volatile boolean ready;

    public static synchronized WhisperPlayImpl getInstance() {
        if (instance == null) {
            instance = new WhisperPlayImpl();
        }
        return instance;
    }

    /**
     * Initializes the platform (once per process), starts it and the discovery callback server.
     *
     * @throws Exception when the platform cannot start
     */
    public synchronized void initialize(Context context) throws Exception {
        // ready turns true only after discovery reports ready, so a call made before that repeats
        // the start steps.
        if (ready) {
            return;
        }
        PlatformManager manager = PlatformManager.getPlatformManager();
        // An already initialized platform manager is reused. The application context is passed so
        // an Activity given as context is not held.
        if (manager == null) {
            manager = PlatformManager.initialize(new AndroidPlatformContext(context.getApplicationContext()));
        }
        manager.registerListener(this);
        manager.start();
        discoveryManager.onPlatformReady();
        // This logs the flag as it stands; this method never sets it.
        Log.info(TAG, "WhisperPlay ready=" + ready);
    }

    /**
     * Stops the hosted services, removes the discovery listeners and stops the platform.
     */
    public synchronized void shutDown() {
        // After onStopping has cleared the flag, this does nothing.
        if (!ready) {
            return;
        }
        // The flag is cleared first, so checkWPReady fails while the managers are shutting down.
        ready = false;
        hostingManager.shutDown();
        discoveryManager.shutDown();
        PlatformManager.getPlatformManager().stop();
    }

    public DiscoveryManager getDiscoveryManager() {
        return discoveryManager;
    }

    public HostingManager getHostingManager() {
        return hostingManager;
    }

    public About getAbout() {
        return about;
    }

    public boolean isReady() {
        return ready;
    }

    void checkWPReady() throws WPNotReadyException {
        if (!ready) {
            throw new WPNotReadyException("WhisperPlay is not ready");
        }
    }

    void onServiceDiscoveryReady() {
        ready = true;
    }

    /** The platform is stopping: what the API started on it goes away with it. */
    @Override
    public void onStopping() {
        // The guard notifies the managers once, and not at all if the API never became ready.
        if (ready) {
            ready = false;
            hostingManager.onPlatformNotReady();
            discoveryManager.onPlatformNotReady();
        }
    }
}
