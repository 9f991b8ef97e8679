package tv.belsario.ui.presentations.playercard

import tv.belsario.sync.message.VideoStatusMessage
import tv.belsario.tracks.ConnectedDevice
import tv.belsario.tracks.VideoTrackSelection
import tv.belsario.ui.presentations.fragment.FragmentController
import tv.belsario.ui.presentations.fragment.PresentationLayout
import tv.belsario.ui.presentations.views.cards.header.layout.HeaderLayout

/**
 * Contract between the V4 player card and the presenter that plays the video on the screen.
 */
interface PlayerCardContract {

    /**
     * Each call comes from a user action on the card; the card drops it when no presenter is
     * attached.
     */
    interface Presenter : FragmentController {
        /**
         * The user tapped the device: the video and its track state as they are now.
         */
        fun showVideo(videoInfo: ConnectedDevice?, playbackState: VideoTrackSelection?)

        fun onPauseClicked()

        fun onPlayClicked()

        fun onStopClicked()

        fun onSeek(position: Long)

        fun onClosedCaptionsClicked(enable: Boolean)

        fun onMuteChanged(mute: Boolean)
    }

    /**
     * The card as its presenter sees it. As the header layout of a flow, its video info is the
     * card info.
     */
    interface PlayerCardListener : PresentationLayout<Presenter>, HeaderLayout {
        fun updateCardInfo()

        fun onProgressChanged(position: Long, duration: Long)

        fun onBufferChanged(position: Long, duration: Long)

        fun onVideoStatusChanged(message: VideoStatusMessage?)

        fun onPlaybackStarted()

        fun onPlaybackStopped()

        /**
         * Header refreshes land in updateCardInfo, so implementers override that one method for
         * both.
         */
        override fun updateVideoInfo() = updateCardInfo()
    }
}
