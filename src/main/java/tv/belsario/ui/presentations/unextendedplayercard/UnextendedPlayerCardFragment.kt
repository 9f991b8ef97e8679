/*
 * Shows the current device and its video on a compact card, with extend and disconnect buttons. It
 * reads both pieces of data from the DeviceManager2 and VideoSessionManager singletons rather than
 * being handed them. onResume pulls device, device state and video together, while the contract's
 * refresh methods let the presenter re-pull device data or media separately. Button clicks are
 * forwarded to the controller supplied by BaseFragment.
 */
package tv.belsario.ui.presentations.unextendedplayercard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import tv.belsario.R
import tv.belsario.storage.device.DeviceManager2
import tv.belsario.ui.presentations.fragment.BaseFragment
import tv.belsario.ui.presentations.unextendedplayer.UnextendedPlayerContract
import tv.belsario.video.VideoSessionManager
import tv.belsario.ui.presentations.views.playerV4.UnextendedPlayerCardV4Layout

/**
 * Un-extended player card showing the current device and video, with extend and disconnect buttons.
 */
internal class UnextendedPlayerCardFragment :
    BaseFragment<UnextendedPlayerContract.ActionListener>(),
    UnextendedPlayerContract.ContractView {

    /**
     * Looked up in onViewCreated; every bind method reaches it through a safe call, so binding
     * before the view exists, or when the layout lacks that id, does nothing.
     */
    private var playerCardLayout: UnextendedPlayerCardV4Layout? = null

    private var isFirstView = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vzb_fragment_unextended_player_card_v4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerCardLayout = view.findViewById(R.id.unextended_player_card)
        playerCardLayout?.let {
            if (!isFirstView) {
                it.hideExtendButton()
            }
            // Each click goes through requestExtend or requestDisconnect, and when no controller
            // is attached the call is skipped and the click has no effect.
            it.setOnExtendButtonClickListener { requestExtend() }
            it.setOnDisconnectButtonClickListener { requestDisconnect() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Binding on every resume, not only at creation, means changes made while the fragment was
        // paused appear when it comes back.
        bindDevice()
        bindDeviceState()
        bindVideoState()
    }

    /**
     * Re-reads only the device and its state from DeviceManager2; video details are left to
     * refreshMedia.
     */
    override fun refreshDeviceAndState() {
        bindDevice()
        bindDeviceState()
    }

    override fun refreshMedia() {
        bindVideoState()
    }

    private fun bindDevice() {
        val model = DeviceManager2.getInstance()
        val deviceInstance = model.getCurrentDevice()
        playerCardLayout?.deviceStatusView?.setDevice(deviceInstance)
    }

    private fun bindDeviceState() {
        // When the manager reports no state, setState is not called and the card keeps showing the
        // previous state.
        DeviceManager2.getInstance()
            .getState()
            ?.let { belsarioDeviceState ->
                playerCardLayout?.deviceStatusView?.setState(belsarioDeviceState)
            }

    }

    private fun bindVideoState() {
        VideoSessionManager.getInstance().getCurrentVideo()
            .let { videoInfo ->
                playerCardLayout?.let {
                    // With no video info the title, subtitle and picture stay as they were;
                    // only the playing flag is cleared.
                    if (videoInfo != null) {
                        playerCardLayout?.setTitle(videoInfo.title)
                        playerCardLayout?.setSubTitle(videoInfo.subTitle)
                        playerCardLayout?.setImage(videoInfo.imageUrl)
                    }
                    playerCardLayout?.deviceStatusView?.setIsPlayingVideo(videoInfo != null)
                }
            }
    }

    private fun requestExtend() {
        controller?.onExtend()
    }

    private fun requestDisconnect() {
        controller?.onDisconnect()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
