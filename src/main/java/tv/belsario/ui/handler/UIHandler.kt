package tv.belsario.ui.handler

import tv.belsario.ui.UIConfigHolder
import tv.belsario.ui.presentations.cards.smarthelp.guidedinstall.contract.GuidedInstallPresenter
import tv.belsario.ui.presentations.guidedinstall.GuidedAppInstallCardFragment
import tv.belsario.ui.presentations.multidevice.MultiDeviceContract
import tv.belsario.ui.presentations.multidevice.MultiDeviceSmartInstallFragment
import tv.belsario.ui.states.base.device.BaseDeviceState

/**
 * Creates and shows the card for a device state; the state becomes the card's controller.
 */
class UIHandler {

    /**
     * @throws IllegalArgumentException for a state that has no card
     */
    fun createPresentation(state: BaseDeviceState): Any {
        // The order matters: a state that is both a GuidedInstallPresenter and a
        // MultiDeviceContract.Presenter gets the guided install card.
        val card = when (state) {
            is GuidedInstallPresenter -> GuidedAppInstallCardFragment()
            is MultiDeviceContract.Presenter -> MultiDeviceSmartInstallFragment()
            else -> throw IllegalArgumentException("No card for ${state.javaClass.simpleName}")
        }
        // The state receives the card before it is shown. For DeviceModelState this is where the
        // device model is reset.
        state.onFragmentAttached(card)
        UIConfigHolder.getActivityController().show(card)
        return card
    }
}
