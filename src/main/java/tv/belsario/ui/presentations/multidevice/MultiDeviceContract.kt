package tv.belsario.ui.presentations.multidevice

import tv.belsario.device.type.ClientRequest
import tv.belsario.ui.presentations.cards.base.PlayerCardActions
import tv.belsario.ui.presentations.fragment.FragmentController
import tv.belsario.ui.presentations.fragment.PresentationLayout

/**
 * Contract of the multi-device smart install card: the presenter offers the devices the app can
 * be installed on and takes the one the user picks.
 */
interface MultiDeviceContract {

    /**
     * The presenter is the card's FragmentController, so it is also told when the fragment is
     * destroyed.
     */
    interface Presenter : FragmentController {
        /**
         * The device the card is about when only one is offered.
         */
        val currentDevice: ClientRequest

        fun setDevicesListener(listener: DevicesListener?)

        fun selectDevice(device: ClientRequest)
    }

    interface View : PresentationLayout<Presenter>, PlayerCardActions {
        /**
         * Display modes 3 and 4 keep the device list following updates; others freeze it.
         */
        fun onDisplayModeChanged(displayMode: Int)
    }

    interface DevicesListener {
        /**
         * Each call carries a complete list. The fragment stores it whole in place of the previous
         * one.
         */
        fun onDevicesChanged(newDevices: List<ClientRequest>)
    }
}
