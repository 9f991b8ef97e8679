package tv.belsario.ui.presentations.cards.smarthelp.guidedinstall.contract

import tv.belsario.device.type.ClientRequest
import tv.belsario.ui.presentations.fragment.FragmentController

/**
 * Drives the guided install card: it names the device the steps are for and hears the OK.
 */
interface GuidedInstallPresenter : FragmentController {
    /**
     * May be null, so the card must cope with having no device model to name.
     */
    fun getDeviceModel(): ClientRequest?

    fun onOkButtonTapped()
}
