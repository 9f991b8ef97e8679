/*
 * Shows the guided app install card and reports a shown metric when the fragment is created. After
 * the view is created, it picks a remote-control image, binds per-device instructions and wires
 * the confirm button. The device comes from the controller's getDeviceModel. Its device type's
 * configName is the key for both the image URL and the instructions in CachedUIConfig. Tapping
 * confirm notifies the controller and then closes the card.
 */
package tv.belsario.ui.presentations.guidedinstall

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import java.net.URL
import tv.belsario.R
import tv.belsario.device.type.ClientRequest
import tv.belsario.graphics.DeviceIconMapper
import tv.belsario.metrics.MetricsEvent
import tv.belsario.metrics.MetricsReporter
import tv.belsario.ui.config.CachedUIConfig
import tv.belsario.ui.presentations.card.base.overlay.BaseDeviceListFragment
import tv.belsario.ui.presentations.cards.smarthelp.guidedinstall.contract.GuidedInstallCardView
import tv.belsario.ui.presentations.cards.smarthelp.guidedinstall.contract.GuidedInstallPresenter
import tv.belsario.ui.presentations.views.ActionControlsView
import tv.belsario.ui.presentations.views.GuidedInstructionsView
import tv.belsario.ui.presentations.views.BelsarioImageView
import tv.belsario.ui.presentations.views.BelsarioLoadingSpinner

/**
 * Fragment implementation for the Guided App Install
 */
class GuidedAppInstallCardFragment : BaseDeviceListFragment<GuidedInstallPresenter>(), GuidedInstallCardView {

    //region Fragment Lifecycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        // The event is sent from onCreate, so it fires again whenever the fragment is recreated.
        super.onCreate(savedInstanceState)

        // Send out the metrics event notifying that a Guided App Install card was shown.
        MetricsReporter.sendEvent(MetricsEvent.GUIDED_APP_INSTALL_CARD_SHOWN, 0, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentLayout(R.layout.vzb_fragment_guided_app_install)

        // With no controller or no device, the lookups below use an empty configuration key.
        val presenter = getController()
        val deviceInstance = presenter?.getDeviceModel()

        //region Image
        val spinner: BelsarioLoadingSpinner =
            view.findViewById(R.id.vzb_guided_app_install_spinner)!!
        val remoteImageView: BelsarioImageView =
            view.findViewById(R.id.vzb_guided_app_install_remote_image_view)!!

        // Get the remote image URL configured for the receiver
        val configName = getConfigName(deviceInstance)
        // Stays empty when no image URL is configured, so the remote branch below is taken with an
        // empty URI.
        var deviceConfigName = ""

        // Take the file name of the image URL without its extension
        if (configName.isNotEmpty()) {
            // configName must be an absolute URL here, because java.net.URL throws
            // MalformedURLException otherwise. Example: a path of /images/tv-roku-remote.png gives
            // tv-roku-remote.png, then tv-roku-remote.
            val url = URL(configName)
            val tempDeviceConfigName = url.path.substringAfterLast("/")
            deviceConfigName = tempDeviceConfigName.substringBeforeLast(".")
        }

        // Use the bundled Roku remote image when the configured image is the Roku remote.
        if (deviceConfigName.endsWith("roku-remote")) {
            // This is a suffix test, so any file name ending in roku-remote, such as
            // tv-roku-remote, selects the bundled drawable instead of loading from the URL.
            loadLocalImage(spinner, remoteImageView, R.drawable.vzb_roku_remote)
        } else {
            // The full configured URL, not the trimmed file name, is passed to the loader.
            loadRemoteImage(spinner, remoteImageView, configName)
        }
        //endregion

        //region Instructions view
        val instructionsView: GuidedInstructionsView =
            view.findViewById(R.id.vzb_guided_app_install_guided_instructions_view)!!
        bindInstructions(deviceInstance, instructionsView)
        //endregion

        //region Action controls view
        val actionControlsView: ActionControlsView =
            view.findViewById(R.id.vzb_guided_app_install_action_controls_view)!!
        actionControlsView.setLayoutOption(0)

        // Button Texts
        val confirmActionButton: Button = actionControlsView.confirmActionButton
        val uiConfig = CachedUIConfig.getInstance()
        confirmActionButton.text = uiConfig.getGuidedInstallConfirmActionLabel()

        // The controller is fetched again at tap time rather than reusing the earlier presenter
        // value. The card closes with reason USER_TAPPED_ON_OK even when no controller is present.
        actionControlsView.confirmActionButton.setOnClickListener {
            val currentPresenter = getController()
            currentPresenter?.onOkButtonTapped()
            closeCard("USER_TAPPED_ON_OK")
        }
        //endregion
    }
    //endregion

    //region Helper Methods
    private fun getConfigName(deviceInstance: ClientRequest?): String {
        val cachedConfig = CachedUIConfig.getInstance()
        // A missing device or device type maps to an empty key, the same key bindInstructions
        // uses.
        val type = deviceInstance?.deviceType?.configName ?: ""
        return cachedConfig.getGuidedInstallRemoteImageUrl(type)
    }

    private fun loadRemoteImage(
        spinner: BelsarioLoadingSpinner,
        remoteImageView: BelsarioImageView,
        uri: String
    ) {
        // Both the image view and the spinner are handed to ImageLoadCallback, which is left to
        // react to the load result.
        val callback = ImageLoadCallback(remoteImageView, spinner)
        remoteImageView.loadImage(uri, callback)
    }

    private fun loadLocalImage(
        spinner: BelsarioLoadingSpinner,
        remoteImageView: BelsarioImageView,
        imageID: Int
    ) {
        val bitmap: Bitmap? = DeviceIconMapper.getBitmap(context, imageID)
        // If no bitmap is produced, the image view keeps whatever it showed, but the spinner is
        // hidden regardless.
        if (bitmap != null) {
            remoteImageView.setImageBitmap(bitmap)
        }
        spinner.visibility = View.GONE
    }

    private fun bindInstructions(deviceInstance: ClientRequest?, instructionsView: GuidedInstructionsView) {
        val cachedConfig = CachedUIConfig.getInstance()
        val type = deviceInstance?.deviceType?.configName ?: ""
        val instructions = cachedConfig.getCardGuidedInstallInstructions(type)
        // The device instance, possibly null, is passed to the view together with the instructions
        // looked up for its type.
        instructionsView.setInstructions(deviceInstance, instructions)
    }
    //endregion

    //region BaseDeviceListFragment Overrides
    override val cardName: String
        get() = "GUIDED_APP_INSTALL_OVERLAY_CARD"
    //endregion

    companion object {
        private const val TAG = "GuidedInstallCardFragment"
    }
}
