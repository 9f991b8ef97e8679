/*
 * Builds a vertical stack of player controls from a list of widget ids named by the
 * vzb_widgetOrder style attribute. Each known id creates one widget, adds it to the stack and
 * stores it in a field, and ids it does not know are skipped. The list is looked up first in the
 * application's resources through BelsarioContext, then in this view's own resources; edit mode
 * uses a fixed four-widget order. Listener setters, setDevice and onVideoStatusChanged forward
 * only to widgets that exist, so calls for a widget left out of the order are ignored.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ArrayRes;
import androidx.annotation.IdRes;
import androidx.annotation.RequiresApi;

import tv.belsario.R;
import tv.belsario.api.BelsarioContext;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.Logger;

/**
 * Vertical stack of player control widgets, added in the order given by the
 * vzb_widgetOrder array resource.
 */

public class PlayerControlsStackView extends LinearLayout implements VideoStatusListener {
    /**
     * Log tag for the fallback warning in setWidgets.
     */
    private static final String TAG = "PlayerControlsStackView";

    public PlayerControlsStackView(Context context) {
        this(context, null);
    }

    public PlayerControlsStackView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_playerControlsStackViewStyle);
    }

    public PlayerControlsStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passes 0 as defStyleRes, so only the style attribute supplies defaults.
        applyStyle(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PlayerControlsStackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Null unless the widget order includes the device details id. The three fields below follow
     * the same rule for their own ids.
     */
    public DeviceInfoView deviceInfoView;
    private PlayerControlsView videoControlButtons;
    private VideoControlSeekBar videoPositionView;
    private AudioControlSeekBar audioSeekBar;

    private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        readWidgetOrder(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readWidgetOrder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Reading through the theme with defStyleAttr and defStyleRes lets the order come from
        // XML, the style attribute or a style resource.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VZBPlayerControlsStackView, defStyleAttr, defStyleRes);
        int count = a.getIndexCount();
        // Only attributes that actually have a value are visited. If vzb_widgetOrder is set
        // nowhere, setWidgets is never called and the stack stays empty. The default array is used
        // only when the attribute's resource id cannot be read.
        for (int i = 0; i < count; ++i) {
            int attr = a.getIndex(i);
            if (R.styleable.VZBPlayerControlsStackView_vzb_widgetOrder == attr) {
                setWidgets(a.getResourceId(attr, R.array.belsario_player_control_widgets_default));
            }
        }
        a.recycle();
        if (isInEditMode()) {
        }
    }

    private void setWidgets(@ArrayRes int widgetIds) {
        int[] ids;
        // In the layout editor this fixed order is used instead of reading resources through
        // BelsarioContext.
        if (isInEditMode()) {
            ids = new int[]{R.id.vzb_player_control_device_details,
                    R.id.vzb_player_control_playback_buttons,
                    R.id.vzb_player_control_video_seek_bar,
                    R.id.vzb_player_control_audio_seek_bar};
        } else {
            TypedArray widgetIdArray;
            try {
                // Any exception here, including a missing array, falls back to the resources of
                // this view's own context.
                widgetIdArray = BelsarioContext.getInstance().getContext().getResources().obtainTypedArray(widgetIds);
            } catch (Exception e) {
                Logger.w(TAG, "Widget array not specified in application's resources, defaulting to Belsario SDK's resources");
                widgetIdArray = getContext().getResources().obtainTypedArray(widgetIds);
            }
            ids = new int[widgetIdArray.length()];
            for (int i = 0; i < ids.length; ++i) {
                // Entries that are not resource references become android.R.id.empty. That id
                // matches no branch below, so they are skipped.
                ids[i] = widgetIdArray.getResourceId(i, android.R.id.empty);
            }
            widgetIdArray.recycle();
        }
        // A repeated id adds another widget and overwrites its field. Only the last copy then
        // receives listeners and status updates.
        for (int id : ids) {
            if (R.id.vzb_player_control_device_details == id) {
                addDeviceInfoView(id);
            } else if (R.id.vzb_player_control_playback_buttons == id) {
                addPlaybackButtons(id);
            } else if (R.id.vzb_player_control_video_seek_bar == id) {
                addVideoSeekBar(id);
            } else if (R.id.vzb_player_control_audio_seek_bar == id) {
                addAudioSeekBar(id);
            } else if (R.id.vzb_player_control_empty == id) {
                addEmptyView();
            }
        }
    }

    private void addDeviceInfoView(@IdRes int id) {
        deviceInfoView = new DeviceInfoView(getContext());
        deviceInfoView.setId(id);
        // Height 0 with weight 1 shares the leftover height equally among weighted widgets. For
        // example, device info, the video bar and the audio bar with fixed-height buttons each get
        // a third of the height the buttons leave.
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1);
        addView(deviceInfoView, params);
    }

    private void addPlaybackButtons(@IdRes int id) {
        videoControlButtons = new PlayerControlsView(getContext());
        videoControlButtons.setId(id);
        // The playback buttons keep their natural height and are not weighted.
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(videoControlButtons, params);
    }

    private void addVideoSeekBar(@IdRes int id) {
        videoPositionView = new VideoControlSeekBar(getContext());
        videoPositionView.setId(id);
        final LayoutParams videoSeekBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        addView(videoPositionView, videoSeekBarParams);
    }

    private void addAudioSeekBar(@IdRes int id) {
        audioSeekBar = new AudioControlSeekBar(getContext());
        audioSeekBar.setId(id);
        final LayoutParams audioCtlParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        addView(audioSeekBar, audioCtlParams);
    }

    private void addEmptyView() {
        // A blank view with weight 1 works as a flexible spacer in the stack.
        addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Set a device info click listener.
     *
     * @see DeviceInfoView#setOnClickListener(OnClickListener)
     */

    public void setOnDeviceInfoClickListener(View.OnClickListener listener) {
        // When there is no device info widget, the listener is dropped rather than kept for later.
        if (deviceInfoView != null) {
            deviceInfoView.setOnClickListener(listener);
        }
    }

    /**
     * Set a video callbacks listener.
     *
     * @see PlayerControlsView#setOnVideoControlButtonClickListener(PlayerControlsView.VideoControlButtonListener)
     */

    public void setOnVideoControlButtonClickListener(PlayerControlsView.VideoControlButtonListener listener) {
        if (null != videoControlButtons) {
            videoControlButtons.setOnVideoControlButtonClickListener(listener);
        }
    }

    /**
     * Set a video position change listener.
     *
     * @see VideoControlSeekBar#setOnVideoPositionChangeListener(VideoControlSeekBar.SeekBarListener)
     */

    public void setOnVideoPositionChangeListener(VideoControlSeekBar.SeekBarListener listener) {
        if (null != videoPositionView) {
            videoPositionView.setOnVideoPositionChangeListener(listener);
        }
    }

    /**
     * Set the device.
     *
     * @param device The device to set.
     */

    public void setDevice(ClientRequest device) {
        // A null device is ignored. This is the only place here that makes the audio seek bar
        // visible.
        if (null != device) {
            if (null != deviceInfoView) {
                deviceInfoView.setDevice(device);
            }
            if (null != audioSeekBar) {
                audioSeekBar.setDeviceController(device.deviceController);
                audioSeekBar.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Updates the view after the video status has changed.
     *
     * @param videoStatus The changed video status
     */

    @Override
    public void onVideoStatusChanged(VideoStatusMessage videoStatus) {
        // Only the playback buttons and the video seek bar receive status updates; the device info
        // view and audio seek bar do not.
        if (null == videoStatus) {
            return;
        }
        if (null != videoControlButtons) {
            videoControlButtons.onVideoStatusChanged(videoStatus);
        }
        if (null != videoPositionView) {
            videoPositionView.update(videoStatus);
        }
    }
}
