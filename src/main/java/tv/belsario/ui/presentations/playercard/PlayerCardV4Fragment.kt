/*
 * Player card screen that connects the card's widgets to the presenter held in controller.
 * onViewCreated wires the device info click, the playback buttons and the seek bar to presenter
 * calls. Each onResume refreshes title, subtitle and image from VideoSessionManager's current
 * video, and binds DeviceManager2's current device to the device info view and the audio seek bar.
 * Video status messages from the presenter are passed to the status view, the controls and the
 * seek bar. Progress, buffer and playback start and stop callbacks do nothing here.
 */
package tv.belsario.ui.presentations.playercard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tv.belsario.R
import tv.belsario.storage.device.DeviceManager2
import tv.belsario.sync.message.VideoStatusMessage
import tv.belsario.tracks.ConnectedDevice
import tv.belsario.ui.presentations.fragment.BaseFragment
import tv.belsario.ui.presentations.views.DeviceInfoView
import tv.belsario.ui.presentations.views.PlayerControlsView
import tv.belsario.ui.presentations.views.VideoControlSeekBar
import tv.belsario.ui.presentations.views.playerV4.PlayerCardV4Layout
import tv.belsario.video.VideoSessionManager

/**
 * Fragment responsible for presenting the player card and widgets
 * to render the content and the device
 */
internal class PlayerCardV4Fragment : BaseFragment<PlayerCardContract.Presenter>(), PlayerCardContract.PlayerCardListener {

    /**
     * Main view controlling the card and communicating with other built-in widgets
     */
    private var playerCardLayout: PlayerCardV4Layout? = null

    /*******************************************************************************
     *
     *
     * Fragment Lifecycle
     *
     *
     *******************************************************************************/

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false, so the container only supplies layout params and the fragment
        // machinery attaches the view.
        val rootView: View = inflater.inflate(R.layout.vzb_fragment_player_card_v4, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null when the id is absent, and then every later playerCardLayout call becomes a no-op.
        playerCardLayout = view.findViewById<PlayerCardV4Layout>(R.id.player_card)?.also { cardLayout ->
            // Clicking the device info sends the current video to the presenter
            cardLayout.deviceInfoView?.let { deviceInfoView: DeviceInfoView ->
                deviceInfoView.setOnClickListener { notifyPresenterOfVideo() }
            }
            // The listener properties declared further down are initialised when the fragment is
            // constructed, well before onViewCreated, so they are non-null here.
            cardLayout.playbackControlsView?.setOnVideoControlButtonClickListener(playbackControlsListener)
            cardLayout.videoControlSeekBar?.setOnVideoPositionChangeListener(seekBarListener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Update the card content and the current device
        updateCardInfo()
        // May be null, in which case the device info view receives null and the audio seek bar a
        // null controller.
        val device = DeviceManager2.getInstance().currentDevice
        playerCardLayout?.deviceInfoView?.setDevice(device)
        playerCardLayout?.audioControlSeekBar?.apply {
            setDeviceController(device?.deviceController)
            // Shows only when the screen's volume can be set
            visibility = View.VISIBLE
        }
    }

    /**
     * Update the title, subtitle and picture from the video model if available
     * Otherwise show the no video view holder
     */
    override fun updateCardInfo() {
        val videoModel: VideoSessionManager = VideoSessionManager.getInstance()
        val videoInfo: ConnectedDevice? = videoModel.currentVideo

        // The layout is also null before onViewCreated, and then showNoVideo changes nothing.
        if (videoInfo == null || playerCardLayout == null) {
            showNoVideo()
            return
        }

        // Set the title and subtitle
        playerCardLayout?.setTitle(videoInfo.title)
        playerCardLayout?.setSubTitle(videoInfo.subTitle)
        // The image is set only on this path; showNoVideo leaves any earlier image in place.
        playerCardLayout?.setImage(videoInfo.imageUrl)
    }

    /**
     * Without a video the card keeps no title or subtitle of an earlier one.
     */
    private fun showNoVideo() {
        playerCardLayout?.setTitle(null)
        playerCardLayout?.setSubTitle(null)
    }

    override fun onProgressChanged(position: Long, duration: Long) {
    }

    override fun onBufferChanged(position: Long, duration: Long) {
    }

    override fun onVideoStatusChanged(message: VideoStatusMessage?) {
        // A null status message is ignored entirely.
        message ?: return
        playerCardLayout?.let { layout: PlayerCardV4Layout ->
            layout.videoStatusView?.update(message)
            // The same message goes to all three widgets, each of which may be absent from the
            // layout.
            layout.playbackControlsView?.onVideoStatusChanged(message)
            layout.videoControlSeekBar?.update(message)
        }
    }

    override fun onPlaybackStarted() {
    }

    override fun onPlaybackStopped() {
    }

    /*******************************************************************************
     *
     *
     * Listeners
     *
     *
     *******************************************************************************/
    private fun notifyPresenterOfVideo() {
        // Without a presenter the click does nothing. Otherwise currentVideo is passed even when
        // it is null, together with the playback state.
        controller?.let { presenter ->
            VideoSessionManager.getInstance().let { videoModel: VideoSessionManager ->
                presenter.showVideo(videoModel.currentVideo, videoModel.playbackState)
            }
        }
    }

    private val playbackControlsListener: PlayerControlsView.VideoControlButtonListener = object : PlayerControlsView.VideoControlButtonListener {
        // Only the plumbing
        override fun onPause() {
            // Each button forwards exactly one presenter call and never touches the views.
            controller?.onPauseClicked()
        }

        override fun onPlay() {
            controller?.onPlayClicked()
        }

        override fun onStop() {
            controller?.onStopClicked()
        }

        override fun onSeek(position: Long) {
            controller?.onSeek(position)
        }

        override fun onClosedCaptionsToggled(on: Boolean) {
            controller?.onClosedCaptionsClicked(on)
        }

        override fun onMuteChanged(mute: Boolean) {
            controller?.onMuteChanged(mute)
        }
    }

    private val seekBarListener: VideoControlSeekBar.SeekBarListener = object : VideoControlSeekBar.SeekBarListener {
        // Only the plumbing
        override fun onSeekPositionChanged(position: Long) {
            // Seek bar drags and the controls' onSeek both end in the same controller.onSeek.
            controller?.onSeek(position)
        }
    }
}
