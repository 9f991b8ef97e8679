/*
 * Adapts the shared DeviceRegistry to HomeDiscovery. getDevices converts each registry entry into
 * a HomeDevice snapshot. Between subscribe and unsubscribe, a local broadcast announcing a
 * device-cache change notifies the discovery listeners, who can then call getDevices again.
 */
package tv.belsario.homeos

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import tv.belsario.homeos.discovery.HomeDevice
import tv.belsario.homeos.discovery.HomeDeviceType
import tv.belsario.discovery.DeviceRegistry
import tv.belsario.homeos.discovery.HomeDiscovery

class DeviceDiscoveryAndroid(context: Context) : HomeDiscovery() {
    /**
     * The application context avoids holding on to an Activity that may be passed in.
     */
    private val context = context.applicationContext
    /**
     * A single receiver instance, so unsubscribe unregisters exactly what subscribe registered.
     */
    private val deviceCacheReceiver = DeviceCacheReceiver()

    private inner class DeviceCacheReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@DeviceDiscoveryAndroid.notifyDiscoveryListeners()
        }
    }

    override fun getDevices(): MutableList<HomeDevice> {
        // The device type goes through its string form to HomeDeviceType.ofValue, and a new list
        // is built on each call.
        return DeviceRegistry.getInstance().getDevices().map {
            HomeDevice(
                it.deviceId,
                it.friendlyName,
                it.modelName,
                it.modelNumber,
                it.manufacturer,
                HomeDeviceType.Companion.ofValue(it.getDeviceType().toString())
            )
        }.toMutableList()
    }

    override fun subscribe() {
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(deviceCacheReceiver, IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED"))
    }

    override fun unsubscribe() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(deviceCacheReceiver)
    }
}
