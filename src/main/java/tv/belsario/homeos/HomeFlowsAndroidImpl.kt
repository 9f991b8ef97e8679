/*
 * Starts home flows on Android, and only the CAST type does anything: it leads into device
 * selection. startFlow first checks that the SDK context is active and that the options carry an
 * Activity. selectDevice then refuses to run when a device is already current or a screen flow is
 * in progress. Otherwise it records the requested state on the workflow model. For SELECT_DEVICE
 * it preselects the matching device from DeviceRegistry, and then it starts the presentation model
 * on the Activity.
 */
package tv.belsario.homeos

import android.app.Activity
import tv.belsario.api.BelsarioContext
import tv.belsario.device.type.ClientRequest
import tv.belsario.discovery.DeviceRegistry
import tv.belsario.homeos.discovery.HomeDevice
import tv.belsario.homeos.flows.HomeFlowOptions
import tv.belsario.homeos.flows.HomeFlowState
import tv.belsario.homeos.flows.HomeFlowType
import tv.belsario.homeos.flows.HomeFlows
import tv.belsario.storage.device.DeviceManager2
import tv.belsario.storage.device.DeviceStateManager.ConnectionState
import tv.belsario.ui.UIConfigHolder
import tv.belsario.ui.workflow.presentation.selection.SpecificDeviceSelection
import tv.belsario.utils.Logger

class HomeFlowsAndroidImpl : HomeFlows() {
    override fun startFlow(type: HomeFlowType, state: HomeFlowState, options: HomeFlowOptions) {
        val belsarioContext = BelsarioContext.getInstance()

        if (!belsarioContext.isActive()) {
            Logger.i(TAG, "startFlow invoked while SDK was inactive")
            return
        }

        val activity = options.context as? Activity
        if (activity == null) {
            Logger.e(TAG, "VZBSDK: startFlow - must have valid Activity context")
            return
        }

        if (type == HomeFlowType.CAST) {
            selectDevice(activity, state, options)
        }
    }

    private fun selectDevice(activity: Activity, state: HomeFlowState, options: HomeFlowOptions) {
        if (DeviceManager2.getInstance().getCurrentDevice() != null || DeviceManager2.getInstance().isInScreenFlow()) {
            Logger.e(TAG, "VZBSDK: selectDevice - device is already selected.")
            return
        }

        val presentationModel = UIConfigHolder.getPresenter().getPresentationModel()
        val workflowModel = presentationModel.workflowState
        // The state is set before start, so the presentation model sees the requested state.
        workflowModel.setHomeFlowState(state)

        if (state == HomeFlowState.SELECT_DEVICE) {
            val homeDevice = findCachedDevice(options.device)
            // Devices are matched by deviceId. When a match is found, the selection is pinned to
            // that instance and the connection state is reset to DISCONNECTED. With no match, the
            // selection stays as it was and the flow still starts.
            if (homeDevice != null) {
                val selection = workflowModel.getDeviceSelection()
                selection.setSelectionMode(SpecificDeviceSelection.SelectionMode.SpecificDeviceInstance, false)
                selection.setSelectedDevice(homeDevice)
                DeviceManager2.getInstance().changeState(ConnectionState.DISCONNECTED, null)
            }
        }

        presentationModel.start(activity)
    }

    companion object {
        private const val TAG = "HomeFlowsAndroidImpl"
    }

    /**
     * Returns the first registry entry whose deviceId equals the HomeDevice's, or null for a null
     * device or when nothing matches.
     */
    private fun findCachedDevice(device: HomeDevice?): ClientRequest? {
        var deviceInstance: ClientRequest? = null
        device ?: return deviceInstance

        DeviceRegistry.getInstance().getDevices().forEach {
            if (it.deviceId == device.deviceId) {
                deviceInstance = it
                return deviceInstance
            }
        }

        return deviceInstance
    }
}
