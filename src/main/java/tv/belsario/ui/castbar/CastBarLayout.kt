/*
 * Shows a tappable cast bar with a device icon, a title and a subtitle that reflect the cast
 * connection state. Construction inflates the layout, wires the click to the presentation model,
 * initializes a shared CastBarViewModel and observes it, then reads per-state text appearances
 * from theme attributes. Connection status and device LiveData are merged, so a change in either
 * refreshes the bar. updateState picks the text, styles and device for each status, and updateView
 * applies them.
 */
package tv.belsario.ui.castbar

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import tv.belsario.R
import tv.belsario.device.type.ClientRequest
import tv.belsario.graphics.DeviceIconMapper
import tv.belsario.storage.device.DeviceManager2
import tv.belsario.ui.UIConfigHolder
import tv.belsario.ui.castbar.model.CastBarViewModel
import tv.belsario.ui.castbar.model.CastConnectionStatus
import tv.belsario.ui.config.UiConfigManager
import tv.belsario.utils.Logger

class CastBarLayout(private val activity:Activity) : RelativeLayout(activity) {

    /**
     * Scoped to the Activity, so views in the same Activity share one view model. The lazy cast
     * throws if the Activity is not a FragmentActivity.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity as FragmentActivity).get(CastBarViewModel::class.java)
    }

    private lateinit var baseView : RelativeLayout

    private lateinit var thumbnailView : ImageView
    private lateinit var titleLabelView : TextView
    private lateinit var subtitleLabelView : TextView

    /**
     * Style fields hold -1 until loadStyles runs; after that, a missing attribute yields 0.
     */
    private var notConnectedTitleStyle: Int = -1
    private var notConnectedSubtitleStyle: Int = -1

    private var connectingTitleStyle : Int = -1
    private var connectingSubtitleStyle : Int = -1

    private var connectedTitleStyle : Int = -1
    private var connectedSubtitleStyle : Int = -1

    private var deviceIconScaleType : Int = -1

    init {
        initViews()
    }

    private fun initViews() {
        Logger.d(TAG, "init")
        LayoutInflater.from(context).inflate(R.layout.vzb_cast_bar_layout, this)
        // The !! calls fail fast if the inflated layout lacks any of these ids.
        baseView = findViewById(R.id.rl_cast_bar)!!
        thumbnailView = findViewById(R.id.thumbnail_view)!!
        titleLabelView = findViewById(R.id.title_view)!!
        subtitleLabelView = findViewById(R.id.subtitle_view)!!
        // Clicks are delegated to the presentation model together with this bar's Activity.
        baseView.setOnClickListener{
            UIConfigHolder.getPresenter().getPresentationModel().onCastBarClicked(activity)
        }
        viewModel.initialize(context)
        observeViewModel()
        loadStyles(context)
    }

    fun loadStyles(context: Context) {
        // Reads from the VZBCastBar styleable, with Widget_Belsario_Futura_BelsarioCastBar as the
        // default style. The TypedArray is recycled once all values have been copied out.
        context.obtainStyledAttributes(null, R.styleable.VZBCastBar, 0, R.style.Widget_Belsario_Futura_BelsarioCastBar).apply {
            notConnectedTitleStyle = getResourceId(R.styleable.VZBCastBar_vzb_castBarNotConnectedTitleLabelStyle, 0)
            notConnectedSubtitleStyle = getResourceId(R.styleable.VZBCastBar_vzb_castBarNotConnectedSubtitleLabelStyle, 0)
            connectingTitleStyle = getResourceId(R.styleable.VZBCastBar_vzb_castBarConnectingTitleLabelStyle, 0)
            connectingSubtitleStyle = getResourceId(R.styleable.VZBCastBar_vzb_castBarConnectingSubtitleLabelStyle, 0)
            connectedTitleStyle = getResourceId(R.styleable.VZBCastBar_vzb_castBarNotConnectedTitleLabelStyle, 0)
            connectedSubtitleStyle = getResourceId(R.styleable.VZBCastBar_vzb_castBarConnectedSubtitleLabelStyle, 0)
            // Kept as the raw enum value, -1 when unset; viewModel.getScaleType converts it at
            // update time.
            deviceIconScaleType = getInt(R.styleable.VZBCastBar_vzb_castBarDeviceIconImageScaleType, -1)
            this.recycle()
        }
    }

    private fun observeViewModel() {
        // Requires the view's context to be a LifecycleOwner, and the cast throws otherwise.
        // Observation follows that owner's lifecycle.
        val lifeCycleOwner  = context as LifecycleOwner
        // Pairs the latest connection status with the latest device so either change refreshes the bar
        val observable = MediatorLiveData<Pair<CastConnectionStatus?, ClientRequest?>>()
        observable.addSource(viewModel.getConnectionStatus()) {
            observable.setValue(Pair(it, viewModel.getDevice().value))
        }
        observable.addSource(viewModel.getDevice()){
            observable.setValue(Pair(viewModel.getConnectionStatus().value, it))
        }
        observable.observe(lifeCycleOwner, Observer {
            // Nothing is shown until both status and device have a value. For example, a status
            // emitted before any device is held back until the device arrives, and then both are
            // drawn together.
            if(it.first != null && it.second != null){
                updateState(it.first?:CastConnectionStatus.NOT_CONNECTED, it.second!!)
            }
        })
    }

    private fun updateState(castConnectionStatus: CastConnectionStatus, deviceInstance: ClientRequest) {
        // Each status is drawn only when UiConfigManager allows it; otherwise the bar keeps
        // whatever it last showed. Any other status falls through to else and changes nothing.
        when (castConnectionStatus) {
            CastConnectionStatus.NOT_CONNECTED -> {
                if (UiConfigManager.getInstance().shouldShowCastBarNotConnected()) {
                    val titleLabel = viewModel.getTitle(castConnectionStatus,deviceInstance, context)
                    val subtitle = viewModel.getSubtitle(castConnectionStatus,deviceInstance, context)
                    updateView(titleLabel, subtitle, deviceInstance, notConnectedTitleStyle, notConnectedSubtitleStyle)
                }
            }
            CastConnectionStatus.CONNECTING -> {
                if (UiConfigManager.getInstance().shouldShowCastBarConnecting()) {
                    // CONNECTING and CONNECTED use DeviceManager2's current device rather than the
                    // observed one. The !! below requires a current device to exist.
                    val selectedDevice = DeviceManager2.getInstance().getCurrentDevice()
                    val titleLabel = viewModel.getTitle(castConnectionStatus,selectedDevice, context)
                    val subtitle = viewModel.getSubtitle(castConnectionStatus,selectedDevice, context)
                    updateView(titleLabel, subtitle, selectedDevice!!, connectingTitleStyle, connectingSubtitleStyle)
                }
            }
            CastConnectionStatus.CONNECTED -> {
                if (UiConfigManager.getInstance().shouldShowCastBarConnected()) {
                    val selectedDevice = DeviceManager2.getInstance().getCurrentDevice()
                    val titleLabel = viewModel.getTitle(castConnectionStatus,selectedDevice, context)
                    val subtitle = viewModel.getSubtitle(castConnectionStatus,selectedDevice, context)
                    updateView(titleLabel, subtitle, selectedDevice!!, connectedTitleStyle, connectedSubtitleStyle)
                }
            }
            else -> {}
        }
    }

    /**
     * Appearances are applied before the text is set, and the icon comes from DeviceIconMapper for
     * the given device.
     */
    private fun updateView(title: String, subtitle: String, device: ClientRequest, titleStyle: Int, subtitleStyle: Int){
        Logger.d(TAG, "updateView")
        TextViewCompat.setTextAppearance(titleLabelView, titleStyle)
        TextViewCompat.setTextAppearance(subtitleLabelView, subtitleStyle)
        titleLabelView.text = title
        subtitleLabelView.text = subtitle
        thumbnailView.setImageResource(DeviceIconMapper.getIconResource(device))
        thumbnailView.scaleType = viewModel.getScaleType(deviceIconScaleType)
    }

    /**
     * Only logs; observation is bound to the LifecycleOwner, not to these calls.
     */
    fun onStart() {
        Logger.d(TAG, "onStart")
    }

    fun onStop() {
        Logger.d(TAG, "onStop")
    }

    companion object {
        private const val TAG = "VZBSDK_CastBarLayout"
    }
}
