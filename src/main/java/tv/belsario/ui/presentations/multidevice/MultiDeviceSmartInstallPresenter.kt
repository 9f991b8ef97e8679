/*
 * Device state behind the multi-device smart install card. It reads the device list from the
 * registry once, when the presenter is built, and hands that list to any devices listener.
 * initialize runs the base setup, then attachPresenter creates the card's presentation for this
 * state. Picking a device finishes the state, selects the device and starts its pairing, install
 * or connect path.
 */
package tv.belsario.ui.presentations.multidevice

import tv.belsario.device.type.ClientRequest
import tv.belsario.discovery.DeviceRegistry
import tv.belsario.storage.device.DeviceManager2
import tv.belsario.ui.UIConfigHolder
import tv.belsario.ui.presentations.cards.base.PlayerCardActions
import tv.belsario.ui.presentations.smartinstall.SmartInstallPresenter
import tv.belsario.ui.states.base.device.BaseDeviceState
import tv.belsario.ui.states.base.device.StateManager

/**
 * Device state of the multi-device smart install card: it offers the screens found and connects
 * to the one picked, installing the TV app on it first where the app is missing.
 */
class MultiDeviceSmartInstallPresenter(parentStateManager: StateManager) : BaseDeviceState(parentStateManager), MultiDeviceContract.Presenter {

    private val devices: List<ClientRequest> = DeviceRegistry.getInstance().getDevices()

    /**
     * Tries the selected device first, then the first device in the list, then the local device
     * when the list is empty.
     */
    override val currentDevice: ClientRequest
        get() = DeviceManager2.getInstance().currentDevice ?: devices.firstOrNull() ?: ClientRequest.getLocalDevice()

    override fun initialize(): Boolean {
        if (!super.initialize()) {
            return false
        }
        attachPresenter()
        return true
    }

    override fun attachPresenter(): Boolean {
        if (!super.attachPresenter()) {
            return false
        }
        presenter = UIConfigHolder.getHandler().createPresentation(this) as PlayerCardActions
        return true
    }

    override fun setDevicesListener(listener: MultiDeviceContract.DevicesListener?) {
        listener?.onDevicesChanged(devices)
    }

    override fun selectDevice(device: ClientRequest) {
        // The state is finished before the device is selected and the connect path begins.
        parentStateManager.onStateFinished(this)
        onFinished()
        DeviceManager2.getInstance().selectDevice(device)
        SmartInstallPresenter.launchAndConnect(device)
    }
}
