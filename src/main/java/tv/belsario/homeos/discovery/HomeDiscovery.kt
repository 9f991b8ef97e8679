package tv.belsario.homeos.discovery

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The TVs found on the home network, for a home OS app. Between subscribe and unsubscribe the
 * added listeners are told each time the list changes.
 */
abstract class HomeDiscovery {

    fun interface Listener {
        fun onDevicesChanged(devices: List<HomeDevice>)
    }

    /**
     * A set, so adding a listener twice keeps one, and listeners can be added or removed during a
     * notification.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()

    /** The devices found now. */
    abstract fun getDevices(): MutableList<HomeDevice>

    /** Starts following changes of the device list. */
    abstract fun subscribe()

    /** Stops following changes of the device list. */
    abstract fun unsubscribe()

    fun addDiscoveryListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeDiscoveryListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Tells every listener the current device list. */
    fun notifyDiscoveryListeners() {
        // Fetched once; every listener gets the same list instance.
        val devices = getDevices()
        listeners.forEach { it.onDevicesChanged(devices) }
    }
}
