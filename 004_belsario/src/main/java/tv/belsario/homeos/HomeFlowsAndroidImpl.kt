/*
 * Starts a home flow from an Activity, and for the CAST type opens the device-selection UI.
 * startFlow returns early, with only a log line, when the SDK context is inactive or the options
 * do not carry an Activity, and passes CAST requests to selectDevice. selectDevice stops if a
 * current device exists or is connected; otherwise it writes the requested state into the workflow
 * state shared through the UI entry point manager and then launches that manager. For
 * SELECT_DEVICE it first looks up the requested device by id in the device cache. If the device is
 * found, it preselects that device and marks the current device as disconnected before the launch.
 */
package tv.belsario.homeos

import android.app.Activity
import tv.belsario.api.BelsarioContext
import tv.belsario.d.b.a.DeviceCache
import tv.belsario.d.c.a.CurrentDeviceModel
import tv.belsario.d.c.a.CurrentDeviceModelFactory
import tv.belsario.d.d.a.DeviceModel
import tv.belsario.homeos.discovery.HomeDevice
import tv.belsario.homeos.flows.HomeFlowOptions
import tv.belsario.homeos.flows.HomeFlowState
import tv.belsario.homeos.flows.HomeFlowType
import tv.belsario.homeos.flows.HomeFlows
import tv.belsario.ui.BelsarioUi
import tv.belsario.ui.d.a.a.DeviceSelector
import tv.belsario.utils.Logger

class HomeFlowsAndroidImpl : HomeFlows() {

    override fun startFlow(type: HomeFlowType, state: HomeFlowState, options: HomeFlowOptions) {
        if (!BelsarioContext.getInstance().isActive) {
            Logger.i(TAG, "startFlow invoked while SDK was inactive")
            return
        }

        // A null context or any context that is not an Activity fails the safe cast, and the flow
        // ends, because launch needs an Activity.
        val activity = options.context as? Activity
        if (activity == null) {
            Logger.e(TAG, "VZBSDK: startFlow - must have valid Activity context")
            return
        }

        // Other flow types pass both checks but start nothing.
        if (type == HomeFlowType.CAST) {
            selectDevice(activity, state, options)
        }
    }

    companion object {
        private const val TAG = "HomeFlowsAndroidImpl"
    }

    private fun selectDevice(
        activity: Activity,
        state: HomeFlowState,
        options: HomeFlowOptions
    ) {
        // Device is already selected or connected
        if (CurrentDeviceModelFactory.getInstance().currentDevice() != null ||
            CurrentDeviceModelFactory.getInstance().isConnected()) {
            Logger.e(TAG, "VZBSDK: selectDevice - device is already selected.")
            return
        }

        val workflowManager = BelsarioUi.getWorkflowManager()
        val entryPointManager = workflowManager.entryPointManager
        val workflowState = entryPointManager.workflowState
        // The state is written before the branch and the launch below, so the launched entry point
        // gets the requested state even when no cached device is found.
        workflowState.state = state

        // Special logic for features with select device initiator
        if (state == HomeFlowState.SELECT_DEVICE) {
            val cachedDevice = findCachedDevice(options.device)

            // If device is found, preselect it and mark the current device as disconnected
            if (cachedDevice != null) {
                val deviceSelector = workflowState.deviceSelector
                // The false argument is passed as shown; its meaning depends on the selector's own
                // code.
                deviceSelector.setMode(
                    DeviceSelector.DeviceSelectorMode.SpecificDeviceInstance,
                    false
                )
                deviceSelector.setDevice(cachedDevice)
                CurrentDeviceModelFactory.getInstance()
                    .updateState(CurrentDeviceModel.ConnectionState.DISCONNECTED, null)
            }
        }
        // The launch runs in every case that gets past the earlier check, whether or not a device
        // was preselected.
        entryPointManager.launch(activity)
    }

    private fun findCachedDevice(device: HomeDevice?) : DeviceModel? {
        var cachedDevice: DeviceModel? = null
        // Search in cache
        if (device != null) {
            for (cachedDev in DeviceCache.getInstance().getDevices()) {
                // Devices are matched only by deviceId, and the first match wins. A null device or
                // an id that is not in the cache returns null.
                if (cachedDev.deviceId == device.deviceId) {
                    cachedDevice = cachedDev
                    break
                }
            }
        }

        return cachedDevice
    }
}
