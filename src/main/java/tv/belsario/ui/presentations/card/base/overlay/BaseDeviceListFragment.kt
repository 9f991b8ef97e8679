package tv.belsario.ui.presentations.card.base.overlay

import tv.belsario.metrics.MetricsReporter
import tv.belsario.storage.device.DeviceManager2
import tv.belsario.ui.UIConfigHolder
import tv.belsario.ui.config.CachedUIConfig
import tv.belsario.ui.presentations.fragment.FragmentController
import tv.belsario.ui.presentations.overlay.OverlayFragment

/**
 * Overlay card about the devices the app can be installed on. Each card names itself for the
 * metrics of what the user did on it.
 */
abstract class BaseDeviceListFragment<CONTROLLER : FragmentController> : OverlayFragment<CONTROLLER>() {

    /**
     * Name of the card in the user-action metrics.
     */
    abstract val cardName: String

    /**
     * Whether the config lets the SDK install the app on a device from a card.
     */
    val isSmartInstallAvailable: Boolean
        get() = CachedUIConfig.getInstance().shouldShowSmartInstallCard()

    /**
     * Reports an action taken on this card, with the current device.
     */
    open fun reportUserAction(userAction: String) {
        // With no current device, the action is reported with an empty device list.
        val device = DeviceManager2.getInstance().currentDevice
        MetricsReporter.report(cardName, userAction, if (device != null) listOf(device) else emptyList())
    }

    /**
     * Reports why the card closes and removes it from the screen.
     */
    fun closeCard(reason: String) {
        // The close reason is reported as the user action before the card is dismissed. Every
        // close through here is counted under cardName.
        reportUserAction(reason)
        // The fragment dismisses itself through the activity controller, as LayoutManager does for
        // overlays.
        UIConfigHolder.getActivityController().dismiss(this)
    }
}
