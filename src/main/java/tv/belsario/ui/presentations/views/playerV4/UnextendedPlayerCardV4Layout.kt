/*
 * Builds a compact vertical player card from a TitledImageViewV4 above a DeviceStatusView, both
 * created in code. The title view receives this layout's own attributes, while the device status
 * view uses a separate style attribute and is switched to compact mode. Setters and listener
 * methods forward to the matching child, and a view-id cache keeps findViewById results until
 * clearViewCache is called.
 */
package tv.belsario.ui.presentations.views.playerV4

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import tv.belsario.R
import tv.belsario.ui.presentations.views.DeviceStatusView
import tv.belsario.ui.presentations.views.VideoStatusView

/**
 * V4 unextended player layout: a TitledImageViewV4 followed by a DeviceStatusView.
 */
class UnextendedPlayerCardV4Layout : LinearLayout {

    private var titledView: TitledImageViewV4? = null
    var deviceStatusView: DeviceStatusView? = null
        private set
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs, defStyleAttr)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.vzb_unextendedPlayerCardV4Style)

    constructor(context: Context) : this(context, null)

    /**
     * The init block runs after the super call and before the constructor body, so the orientation
     * is already vertical when initViews adds the children.
     */
    init {
        orientation = VERTICAL
    }

    private fun initViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Passing the layout's attrs lets XML attributes set on this layout reach the title view
        // too.
        val titledImageView = TitledImageViewV4(context, attrs)
        titledImageView.setLayoutParams(
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        titledView = titledImageView
        addView(titledImageView)

        val deviceStatus = DeviceStatusView(context, null, R.attr.vzb_unextendedPlayerCardDeviceStatusViewStyle)
        deviceStatus.setLayoutParams(
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        deviceStatus.setCompactMode(true)
        deviceStatusView = deviceStatus
        addView(deviceStatus)
    }

    val videoStatusView: VideoStatusView?
        get() = titledView?.videoStatusView

    fun setTitle(title: String?): Unit? = titledView?.setTitle(title)

    fun setSubTitle(subtitle: String?): Unit? = titledView?.setSubTitle(subtitle)

    fun setImage(imageUrl: String?): Unit? = titledView?.loadImage(imageUrl)

    /**
     * Unlike PlayerCardV4Layout, this card shows the extend button unless this is called.
     */
    fun hideExtendButton(): Unit? = titledView?.hideExtendButton()

    fun setOnExtendButtonClickListener(listener: View.OnClickListener?) {
        titledView?.setOnExtendButtonClickListener(listener)
    }

    fun setOnDisconnectButtonClickListener(listener: View.OnClickListener?) {
        deviceStatusView?.setOnDisconnectionButtonClickListener(listener)
    }

    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val cache = viewCache!!
        // getOrPut does not keep a null result, so an id with no matching view is searched again
        // on each call.
        return cache.getOrPut(resId) { findViewById(resId) }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
