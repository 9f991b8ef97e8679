/*
 * Builds a vertical stack of player controls whose members and order come from an array resource
 * named by a styled attribute, falling back to a default array. Construction reads the internal
 * margin, then the order, then adds one child per recognised id in that order, each themed through
 * a style resolved from the same styleable. Getters hand out those children and return null for
 * any control the order left out. A lazily created map caches findViewById lookups until cleared.
 */
package tv.belsario.ui.presentations.views.playerV4

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import tv.belsario.R
import tv.belsario.ui.util.AttrStyleResolver
import tv.belsario.ui.presentations.views.AudioControlSeekBar
import tv.belsario.ui.presentations.views.DeviceInfoView
import tv.belsario.ui.presentations.views.PlayerControlsView
import tv.belsario.ui.presentations.views.VideoControlSeekBar

/**
 * V4 controls stack: DeviceInfoView + PlayerControlsView + seek bars in configurable order.
 */
class PlayerControlsStackV4 : LinearLayout {

    private var deviceInfoView: DeviceInfoView? = null
    private var playbackControls: PlayerControlsView? = null
    private var videoSeekBar: VideoControlSeekBar? = null
    private var audioSeekBar: AudioControlSeekBar? = null
    /**
     * Resource ids read from the order array; ids that match no known control are skipped when
     * children are added.
     */
    private var controlOrder = IntArray(0)
    /**
     * Pixel value used as spacing below the device info and playback controls; the default of 30
     * dp becomes 60 px at density 2.0.
     */
    private var internalMargin = 0
    /**
     * Created on first lookup; because getOrPut treats a stored null as absent, ids that found no
     * view are searched again on later calls.
     */
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        readAttributes(context, attrs, defStyleAttr)
    }

    /**
     * Uses the theme attribute as the default style, so a theme can style every stack that sets no
     * explicit style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.vzb_playerControlsStackV4Style)

    constructor(context: Context) : this(context, null)

    fun getDeviceInfoView(): DeviceInfoView? {
        return deviceInfoView
    }

    fun getPlayerControlsView(): PlayerControlsView? {
        return playbackControls
    }

    fun getVideoControlSeekBar(): VideoControlSeekBar? {
        return videoSeekBar
    }

    fun getAudioControlSeekBar(): AudioControlSeekBar? {
        return audioSeekBar
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Attributes resolve from the XML first, then the defStyleAttr style; no fallback style
        // resource is given.
        val typedArray = context.getTheme().obtainStyledAttributes(
            attrs, R.styleable.VZBPlayerControlsStackV4, defStyleAttr, 0
        )
        // The finally block recycles the TypedArray even if adding children throws.
        try {
            internalMargin = typedArray.getDimensionPixelSize(
                R.styleable.VZBPlayerControlsStackV4_vzb_internalMargin,
                dpToPx(defaultMarginDp)
            )
            val controlStackOrderResourceId = typedArray.getResourceId(
                R.styleable.VZBPlayerControlsStackV4_vzb_controlsWidgetOrder,
                R.array.belsario_player_control_widgets_default
            )
            controlOrder = resolveControlOrder(context, controlStackOrderResourceId)
            // Must run after the margin and order are set, since the add methods read both fields.
            addControls(context, attrs, defStyleAttr)
        } finally {
            typedArray.recycle()
        }
    }

    private fun resolveControlOrder(context: Context, controlStackOrderResourceId: Int): IntArray {
        // Entries that are not resource references come back as 0 and so match no control.
        val controlOrderTypedArray = context.getResources().obtainTypedArray(controlStackOrderResourceId)
        val controlOrder = IntArray(controlOrderTypedArray.length())
        for (i in controlOrder.indices) {
            controlOrder[i] = controlOrderTypedArray.getResourceId(i, 0)
        }
        controlOrderTypedArray.recycle()
        return controlOrder
    }

    private fun addControls(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // An id listed twice adds a second view, and the matching field then points to the later
        // one.
        for (controlId in controlOrder) {
            if (controlId == R.id.vzb_player_control_device_details) {
                addDeviceInfoView(context, attrs, defStyleAttr)
            } else if (controlId == R.id.vzb_player_control_playback_buttons) {
                addPlaybackControls(context, attrs, defStyleAttr)
            } else if (controlId == R.id.vzb_player_control_video_seek_bar) {
                addVideoSeekBar(context, attrs, defStyleAttr)
            } else if (controlId == R.id.vzb_player_control_audio_seek_bar) {
                addAudioSeekBar(context, attrs, defStyleAttr)
            }
        }
    }

    private fun addDeviceInfoView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // The resolved style becomes the theme of a ContextThemeWrapper, so the child takes its
        // look from that theme rather than from attrs.
        val dvi = AttrStyleResolver.resolveStyle(R.styleable.VZBPlayerControlsStackV4_vzb_deviceInfoViewStyle, context, attrs, R.styleable.VZBPlayerControlsStackV4, defStyleAttr)
        deviceInfoView = DeviceInfoView(ContextThemeWrapper(context, dvi))
        val deviceStatusLayoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Only a bottom margin is set, spacing this view from whatever follows it.
        deviceStatusLayoutParams.setMargins(0, 0, 0, internalMargin)
        deviceStatusLayoutParams.gravity = android.view.Gravity.CENTER_HORIZONTAL
        deviceInfoView!!.setLayoutParams(deviceStatusLayoutParams)
        addView(deviceInfoView)
    }

    private fun addPlaybackControls(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val pvsId = AttrStyleResolver.resolveStyle(R.styleable.VZBPlayerControlsStackV4_vzb_playbackControlsViewStyle, context, attrs, R.styleable.VZBPlayerControlsStackV4, defStyleAttr)
        playbackControls = PlayerControlsView(ContextThemeWrapper(context, pvsId))
        val pbcLayoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val seekBarVerticalPadding = playbackControls!!.getResources()
            .getDimensionPixelSize(R.dimen.vzb_seekbar_paddingVertical)
        // The seek bar's vertical padding already adds visible space, so it is subtracted; with a
        // 60 px margin and 16 px padding the margin is 44 px, and it turns negative if the padding
        // is larger.
        pbcLayoutParams.setMargins(0, 0, 0, internalMargin - seekBarVerticalPadding)
        pbcLayoutParams.gravity = android.view.Gravity.CENTER
        playbackControls!!.setLayoutParams(pbcLayoutParams)
        addView(playbackControls)
    }

    private fun addVideoSeekBar(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val ssbId = AttrStyleResolver.resolveStyle(R.styleable.VZBPlayerControlsStackV4_vzb_videoControlSeekBarStyle, context, attrs, R.styleable.VZBPlayerControlsStackV4, defStyleAttr)
        videoSeekBar = VideoControlSeekBar(ContextThemeWrapper(context, ssbId))
        // Seek bars span the full width and get no margin, unlike the two views above.
        val videoSeekBarLayoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        videoSeekBarLayoutParams.gravity = android.view.Gravity.CENTER_HORIZONTAL
        videoSeekBar!!.setLayoutParams(videoSeekBarLayoutParams)
        addView(videoSeekBar)
    }

    private fun addAudioSeekBar(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val audioSeekBarStyle = AttrStyleResolver.resolveStyle(R.styleable.VZBPlayerControlsStackV4_vzb_audioControlSeekBarStyle, context, attrs, R.styleable.VZBPlayerControlsStackV4, defStyleAttr)
        audioSeekBar = AudioControlSeekBar(ContextThemeWrapper(context, audioSeekBarStyle))
        val audioSeekBarLayoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        audioSeekBarLayoutParams.gravity = android.view.Gravity.CENTER_HORIZONTAL
        audioSeekBar!!.setLayoutParams(audioSeekBarLayoutParams)
        addView(audioSeekBar)
    }

    private fun dpToPx(dp: Int): Int {
        // The product is truncated, not rounded: 30 dp at density 2.625 gives 78.75, stored as 78.
        return (dp * getResources().getDisplayMetrics().density).toInt()
    }

    /**
     * Returns the view found under this id, searching the hierarchy only when the cache holds no
     * non-null entry for it.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val cache = viewCache!!
        return cache.getOrPut(resId) { findViewById(resId) }
    }

    /**
     * Empties the map but keeps it, so the next lookup searches the hierarchy again; call this
     * after children change so stale views are not returned.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {
        private const val defaultMarginDp = 30
    }
}
