/*
 * Captures the current device from the DeviceManager2 singleton during initialization, exposes it
 * through getDeviceModel, and attaches a presenter built by the UIConfigHolder handler. When the
 * card fragment attaches, the manager is reset, but the device captured earlier stays in this
 * state.
 */
package tv.belsario.ui.devicestate

import androidx.fragment.app.Fragment
import tv.belsario.device.type.ClientRequest
import tv.belsario.storage.device.DeviceManager2
import tv.belsario.ui.UIConfigHolder
import tv.belsario.ui.presentations.cards.base.PlayerCardActions
import tv.belsario.ui.presentations.cards.smarthelp.guidedinstall.contract.GuidedInstallPresenter
import tv.belsario.ui.states.base.device.BaseDeviceState
import tv.belsario.ui.states.base.device.StateManager
import tv.belsario.utils.Logger

/**
 * Device state that keeps the current device and attaches
 * a [PlayerCardActions] presenter for the guided install card.
 */
class DeviceModelState(parentStateManager: StateManager) : BaseDeviceState(parentStateManager), GuidedInstallPresenter {

    /**
     * The presenter is created only after the base attach succeeds. The as cast throws
     * ClassCastException if the handler returns anything other than a PlayerCardActions.
     */
    override fun attachPresenter(): Boolean {
        if (!super.attachPresenter()) {
            return false
        }
        presenter = UIConfigHolder.getHandler().createPresentation(this) as PlayerCardActions
        return true
    }

    private var currentDevice: ClientRequest? = null

    /**
     * The device is read before attachPresenter runs. The result of attachPresenter is not
     * checked, so initialize reports true once base initialization passes.
     */
    override fun initialize(): Boolean {
        if (!super.initialize()) {
            return false
        }
        val currentDeviceModel = DeviceManager2.getInstance()
        currentDevice = currentDeviceModel.getCurrentDevice()
        attachPresenter()

        return true
    }

    /**
     * Returns the snapshot taken in initialize, or null before it runs.
     */
    override fun getDeviceModel(): ClientRequest? {
        return currentDevice
    }

    //region GuidedInstallPresenter override
    override fun onOkButtonTapped() {
        Logger.d(TAG, "userDidTapOkButton")
    }
    //endregion

    //region Card fragment callbacks
    override fun onFragmentAttached(fragment: Fragment?) {
        // The manager is reset before the base class handles the attach; currentDevice is not
        // cleared here.
        val currentDeviceModel = DeviceManager2.getInstance()
        currentDeviceModel.reset()
        super.onFragmentAttached(fragment)
    }
    //endregion
}
