/*
 * Shows a device list under a header whose title and subtitle depend on whether a single device
 * has the app installed. onCreate reports the controller's current device to metrics.
 * onViewCreated then sets the layout, finds the smart-install view, lowers displayMode to 3 when
 * smart install is unavailable, and registers the click and device listeners. Device lists arrive
 * through the controller's listener and are cached in devices, which metrics reports and
 * display-mode repaints both reuse. displayMode decides whether updates after the first one
 * repaint the header and list.
 */
package tv.belsario.ui.presentations.multidevice

import android.os.Bundle
import android.view.View
import android.widget.TextView
import tv.belsario.R
import tv.belsario.device.controller.SyncDeviceController
import tv.belsario.device.type.ClientRequest
import tv.belsario.metrics.MetricsReporter
import tv.belsario.ui.config.CachedUIConfig
import tv.belsario.ui.cardtext.DeviceTextFormatter
import tv.belsario.ui.presentations.card.base.overlay.BaseDeviceListFragment
import tv.belsario.ui.presentations.views.DeviceListView
import tv.belsario.ui.presentations.views.MultiDeviceSmartInstallView
import tv.belsario.utils.Logger

internal class MultiDeviceSmartInstallFragment : BaseDeviceListFragment<MultiDeviceContract.Presenter>(), MultiDeviceContract.View {

    companion object {
        private const val TAG = "MultiDeviceSmartInstallCardOverlayFragment"
    }

    private var smartInstallView: MultiDeviceSmartInstallView? = null

    /**
     * Last list delivered by the devices listener. While it is empty, the listener treats the next
     * delivery as the first one and always repaints.
     */
    private var devices: List<ClientRequest> = emptyList()

    /**
     * Starts at 5, which is neither 3 nor 4. After the first list, later deliveries are therefore
     * not drawn until onViewCreated or onDisplayModeChanged sets 3 or 4.
     */
    private var displayMode = 5

    /*******************************************************************************
     *
     *
     * Fragment Lifecycle
     *
     *
     *******************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no controller an empty list is reported; otherwise exactly one entry, the
        // controller's current device.
        val localDevice: List<ClientRequest> = controller?.let { listOf(it.currentDevice) } ?: emptyList()
        MetricsReporter.reportDevices(localDevice)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentLayout(R.layout.vzb_fragment_multi_device_smart_install)
        smartInstallView = view.findViewById(R.id.vzb_multi_device_smart_install_view)

        if (!isSmartInstallAvailable) {
            // Set before bindCallbacks registers the devices listener, so deliveries from then on
            // are judged against this mode.
            displayMode = 3
        }

        bindCallbacks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /*******************************************************************************
     *
     *
     * View logic
     *
     *
     *******************************************************************************/
    private fun updateHeader(devices: List<ClientRequest>) {
        val uiConfig = CachedUIConfig.getInstance()

        // Per-device texts are chosen only for exactly one device; zero or several devices get the
        // default pair. For example, one device whose controller reports isAppInstalled false gets
        // notInstalledTitle and notInstalledSubtitle.
        val (title: String, subtitle: CharSequence) = if (devices.size == 1) {
            val device = devices[0]
            val deviceClient: SyncDeviceController? = device.deviceController
            // Declared var so the formatter can replace both texts. A device with no controller
            // falls through to the default pair.
            var (deviceTitle: String, deviceSubtitle: CharSequence) = if (deviceClient != null && deviceClient.isAppInstalled) {
                Pair(uiConfig.installedTitle, uiConfig.installedSubtitle)
            } else if (deviceClient != null) {
                Pair(uiConfig.notInstalledTitle, uiConfig.notInstalledSubtitle)
            } else {
                Pair(uiConfig.defaultTitle.toString(), uiConfig.defaultSubtitle)
            }
            // Fill in the device specific parts of the texts
            context?.let { ctx ->
                val formatter = DeviceTextFormatter(ctx)
                deviceTitle = formatter.formatText(deviceTitle, device)
                deviceSubtitle = formatter.formatText(deviceSubtitle.toString(), device)
            }
            Pair(deviceTitle, deviceSubtitle)
        } else {
            Pair(uiConfig.defaultTitle.toString(), uiConfig.defaultSubtitle)
        }

        smartInstallView?.headerStackView?.let {
            it.titleTextView.text = title
            // The subtitle is stored as a Spannable buffer, unlike the title, which is a plain
            // String.
            it.subTitleTextView.setText(subtitle, TextView.BufferType.SPANNABLE)
        }
    }

    private fun bindCallbacks() {

        smartInstallView?.deviceListView?.setOnDeviceClickListener(deviceClickListener)

        // Listening to device list updates;
        // the list is refreshed on the first update and in display modes 3 and 4
        controller?.setDevicesListener(object : MultiDeviceContract.DevicesListener {
            override fun onDevicesChanged(newDevices: List<ClientRequest>) {
                // An empty delivery leaves devices empty, so the next delivery again counts as the
                // first and repaints whatever the mode.
                if (devices.isEmpty()) {
                    onDevicesUpdated(newDevices)
                } else {
                    if (displayMode == 3 || displayMode == 4) {
                        onDevicesUpdated(newDevices)
                    }
                }
                // Stored only after the check, so the check above compares against the previous
                // list.
                devices = newDevices
            }
        })
    }

    /*******************************************************************************
     *
     *
     * Callbacks - Listeners
     *
     *
     *******************************************************************************/
    private fun onDeviceSelected(device: ClientRequest) {
        // Let presenter know device is selected
        controller?.selectDevice(device)

        // Report user interaction for metrics
        reportUserAction("USER_SELECTED_DEVICE")
    }

    private fun onDevicesUpdated(devices: List<ClientRequest>) {
        Logger.v(TAG, "Received updated devices, list = $devices")

        // Before onViewCreated finds the view nothing is drawn, although the listener still caches
        // the list.
        smartInstallView?.let {
            // Update the header
            updateHeader(devices)
            // Then update the listview
            smartInstallView?.deviceListView?.devices = devices
        }
    }

    override val cardName: String
        get() = "MULTI_DEVICE_SMART_INSTALL_OVERLAY_CARD"

    override fun reportUserAction(userAction: String) {
        // Sends the cached list, which stays empty until the first delivery.
        MetricsReporter.report(cardName, userAction, devices)
    }

    /*******************************************************************************
     *
     *
     * Presenter -> View
     *
     *
     *******************************************************************************/
    /**
     * Notify view whenever the display mode changes
     *
     * @param displayMode the new display mode; modes 3 and 4 refresh the device list
     */
    override fun onDisplayModeChanged(displayMode: Int) {
        // Stored for every mode, because the devices listener reads it to gate later repaints.
        this.displayMode = displayMode
        if (displayMode == 3 || displayMode == 4) {
            // Repaints from a copy of the cached list, since no new delivery accompanies a mode
            // change.
            onDevicesUpdated(devices.toMutableList())
        }
    }

    /*******************************************
     *
     *
     * Listeners
     *
     *
     *******************************************/
    private val deviceClickListener = object : DeviceListView.OnDeviceClickListener {
        override fun onDeviceClick(deviceInstance: ClientRequest) {
            onDeviceSelected(deviceInstance)
        }
    }
}
