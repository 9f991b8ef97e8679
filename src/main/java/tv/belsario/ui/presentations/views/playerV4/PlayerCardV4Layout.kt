/*
 * Builds a vertical player card from two child views created in code: a TitledImageViewV4 on top
 * and a PlayerControlsStackV4 below, each themed with a style resolved from this layout's
 * attributes. The constructor reads the internal margin first and then creates the children,
 * because that margin becomes the controls stack's top margin. Callers reach the children only
 * through this class: the title, subtitle and image setters and the status, device and seek bar
 * properties all forward to the child that owns them. A lookup cache keyed by view id keeps
 * findViewById results until clearViewCache empties it.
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
import tv.belsario.ui.presentations.views.VideoStatusView

/**
 * V4 player card layout. Stacks a TitledImageViewV4 above a PlayerControlsStackV4.
 */
class PlayerCardV4Layout : LinearLayout {

    private var titleView: TitledImageViewV4? = null
    private var controlsStack: PlayerControlsStackV4? = null
    private var internalMargin = 0
    /**
     * Created on the first findCachedView call; maps a view id to the view found under this
     * layout.
     */
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        // Must run before addTitleView, because the controls stack's top margin is taken from
        // internalMargin.
        readAttributes(context, attrs, defStyleAttr)
        addTitleView(context, attrs, defStyleAttr)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.vzb_playerCardV4Style)

    constructor(context: Context) : this(context, null)

    val videoStatusView: VideoStatusView?
        get() = titleView?.videoStatusView

    val deviceInfoView: DeviceInfoView?
        get() = controlsStack?.getDeviceInfoView()

    val playbackControlsView: PlayerControlsView?
        get() = controlsStack?.getPlayerControlsView()

    val videoControlSeekBar: VideoControlSeekBar?
        get() = controlsStack?.getVideoControlSeekBar()

    val audioControlSeekBar: AudioControlSeekBar?
        get() = controlsStack?.getAudioControlSeekBar()

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.getTheme().obtainStyledAttributes(
            attrs, R.styleable.VZBPlayerCardV4Layout, defStyleAttr, 0
        )
        try {
            // Falls back to the default 20dp, converted to pixels, when the style sets no margin.
            internalMargin = typedArray.getDimensionPixelSize(
                R.styleable.VZBPlayerCardV4Layout_vzb_internalMargin,
                dpToPx(defaultMarginDp)
            )
        } finally {
            typedArray.recycle()
        }
    }

    private fun addTitleView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        var titledImageViewStyle = AttrStyleResolver.resolveStyle(
            R.styleable.VZBPlayerCardV4Layout_vzb_titledImageV4Style,
            context, attrs, R.styleable.VZBPlayerCardV4Layout, defStyleAttr
        )
        // The child gets a theme wrapper around the resolved style, with null attrs and no default
        // style attribute, so its look comes only from that style.
        val titledImageView = TitledImageViewV4(
            ContextThemeWrapper(context, titledImageViewStyle),
            null, 0
        )
        titledImageView.setLayoutParams(
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        titledImageView.hideExtendButton()
        titleView = titledImageView
        addView(titledImageView)

        val playerControlStyle = AttrStyleResolver.resolveStyle(
            R.styleable.VZBPlayerCardV4Layout_vzb_playerControlsStackV4Style,
            context, attrs, R.styleable.VZBPlayerCardV4Layout, defStyleAttr
        )
        val playerControlsStack = PlayerControlsStackV4(
            ContextThemeWrapper(context, playerControlStyle),
            null, 0
        )

        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Only the top margin is set, which puts internalMargin of space between the title view
        // and the controls.
        layoutParams.setMargins(0, internalMargin, 0, 0)
        playerControlsStack.setLayoutParams(layoutParams)
        controlsStack = playerControlsStack
        addView(playerControlsStack)
    }

    private fun dpToPx(dp: Int): Int {
        // The result is truncated toward zero: 20dp at density 2.0 gives 40px, and at density 1.33
        // gives 26px.
        return (dp * getResources().getDisplayMetrics().density).toInt()
    }

    fun setTitle(title: String?): Unit? = titleView?.setTitle(title)

    fun setSubTitle(subtitle: String?): Unit? = titleView?.setSubTitle(subtitle)

    fun setImage(imageUrl: String?): Unit? = titleView?.loadImage(imageUrl)

    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val cache = viewCache!!
        // getOrPut treats a stored null as absent, so an id with no matching view is searched
        // again on every call.
        return cache.getOrPut(resId) { findViewById(resId) }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {
        private const val defaultMarginDp = 20
    }
}
