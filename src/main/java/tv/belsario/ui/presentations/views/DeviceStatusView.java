/*
 * Shows the progress of connecting to a screen: a status label, the device's info, an audio seek
 * bar, a Cancel or Disconnect button and a progress indicator in one of two styles. Style
 * attributes decide whether the seek bar may appear at all and which indicator style is used.
 * setState maps each connection state to a label and button text and shows or hides the indicator.
 * setDevice fills in the device info and the audio controls.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceStateManager;

public class DeviceStatusView extends FrameLayout {

    /**
     * Source-retained so lint can check the values passed as a progress style; the two constants
     * below are the only allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STYLE_ANIMATED_ICON, STYLE_SPINNER})
    public @interface ProgressStyle {}
    public static final int STYLE_ANIMATED_ICON = 0;
    public static final int STYLE_SPINNER = 1;

    private BelsarioTextView statusText;
    private DeviceInfoView deviceInfoView;

    private BelsarioAnimatedIconView spinnerIcon;
    private BelsarioProgressSpinner progressSpinner;

    private AudioControlSeekBar audioSeekBar;

    private BelsarioButton disconnectButton;

    private boolean playingVideo;

    /**
     * Style-level gate: setAudioControlVisible ANDs its argument with this value, so false from
     * the style keeps the seek bar hidden whatever callers request.
     */
    private boolean audioControlVisible = true;

    @ProgressStyle
    private int progressStyle = STYLE_ANIMATED_ICON;

    public DeviceStatusView(Context context) {
        this(context, null);
    }

    public DeviceStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_deviceStatusViewStyle);
    }

    public DeviceStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }

    private void initViews(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {

        // Inflates into this FrameLayout, so the findViewById calls below work only after it.
        LayoutInflater.from(getContext()).inflate(R.layout.vzb_view_device_status, this);

        statusText = findViewById(R.id.devicestatus_connection_status);
        deviceInfoView = findViewById(R.id.devicestatus_device_info);

        spinnerIcon = findViewById(R.id.devicestatus_spinner);
        progressSpinner = findViewById(R.id.devicestatus_progress_spinner);

        audioSeekBar = findViewById(R.id.devicestatus_audio_control_slider);

        disconnectButton = findViewById(R.id.devicestatus_disconnect_button);
        disconnectButton.setText("Disconnect");

        readStyleAttributes(context, attrs, defStyleAttr, defStyleRes);
        
        if (isInEditMode()) {
            statusText.setText("Connected To");
            disconnectButton.setText("Disconnect");
        }
    }

    private void readStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final Resources.Theme theme = context.getTheme();
        final TypedArray array = theme.obtainStyledAttributes(attrs, R.styleable.VZBDeviceStatusView, defStyleAttr, defStyleRes);
        // Loops only over the attributes actually set. Unset ones leave the field defaults: seek
        // bar allowed and the animated icon style.
        final int N = array.getIndexCount();
        for (int i = 0; i < N; i++) {
            final int attr = array.getIndex(i);
            if (R.styleable.VZBDeviceStatusView_vzb_statusLabelStyle == attr) {
                final int resourceId = array.getResourceId(attr,-1);
                if (-1!=resourceId) {
                    theme.obtainStyledAttributes(resourceId, R.styleable.TextAppearance);
                }
            } else if (R.styleable.VZBDeviceStatusView_vzb_showAudioControlSeekBar == attr) {
                audioControlVisible = array.getBoolean(attr, true);
            } else if (R.styleable.VZBDeviceStatusView_vzb_statusProgressStyle == attr) {
                //noinspection WrongConstant
                progressStyle = array.getInt(R.styleable.VZBDeviceStatusView_vzb_statusProgressStyle, STYLE_ANIMATED_ICON);
            }
        }
        array.recycle();
    }

    /**
     * A null device is ignored and the previous device stays shown. A non-null device also
     * requests the seek bar, still subject to the style gate.
     */
    public void setDevice(final ClientRequest device) {
        if (null != device) {
            deviceInfoView.setDevice(device);
            audioSeekBar.setDeviceController(device.deviceController);
            setAudioControlVisible(true);
        }
    }

    public void setAudioControlVisible(final boolean visible) {
        audioSeekBar.setVisibility(audioControlVisible && visible ? VISIBLE:GONE);
    }

    /**
     * true forces the connected display. false only records the flag and leaves the current label
     * and indicator as they are.
     */
    public void setIsPlayingVideo(final boolean isPlaying) {
        playingVideo = isPlaying;
        if (isPlaying) {
            setState(DeviceStateManager.ConnectionState.SCREEN_CONNECTED);
        }
    }

    /**
     * deviceState must not be null, since switching on a null enum throws NullPointerException.
     * The label defaults to Connecting To and the button to Cancel; only SCREEN_CONNECTED changes
     * the button to Disconnect. DISCONNECTED and PHONE_CONNECTED set Not Connected without
     * touching the indicator, so a running indicator stays visible. Unlisted states show the
     * indicator with the default label.
     */
    public void setState(final DeviceStateManager.ConnectionState deviceState) {

        String statusString = "Connecting To";
        String buttonLabel = "Cancel";

        switch(deviceState) {
        case SCREEN_SELECTED:
            statusString = "Selected";
            showProgressIndicator();
            break;
        case SCREEN_POWER_ON_STARTED:
            statusString = "Powering On";
            showProgressIndicator();
            break;
        case SCREEN_PAIRING_STARTED:
            statusString = "Pairing With";
            showProgressIndicator();
            break;
        case SCREEN_INSTALL_STARTED:
            statusString = "Installing App On";
            showProgressIndicator();
            break;
        case SCREEN_APP_LAUNCH_STARTED:
            statusString = "Launching App On";
            showProgressIndicator();
            break;
        case SCREEN_CONNECTION_STARTED:
            statusString = "Connecting To";
            showProgressIndicator();
            break;
        case SCREEN_CONNECTED:
            statusString = "Connected To";
            buttonLabel = "Disconnect";
            hideProgressIndicator();
            break;
        case DISCONNECTED:
        case PHONE_CONNECTED:
            statusString = "Not Connected";
            break;
        default:
            showProgressIndicator();
            break;

        }
        statusText.setText(statusString);
        disconnectButton.setText(buttonLabel);
    }

    public void setOnDisconnectionButtonClickListener(final View.OnClickListener clickListener) {
        disconnectButton.setOnClickListener(clickListener);
    }

    public void setShowDisconnectButton(final boolean show) {
        disconnectButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The compact card leaves out the status line and shows only the device and its controls.
     */
    public void setCompactMode(final boolean compact) {
        statusText.setVisibility(compact ? GONE : VISIBLE);
    }

    /**
     * Hides the view of the other style first, so after this call only the indicator of the chosen
     * style can be visible.
     */
    private void showProgressIndicator() {
        if (progressStyle == STYLE_ANIMATED_ICON) {
            progressSpinner.setVisibility(GONE);
            // Don't reset the animation if it's already visible
            if(spinnerIcon.getVisibility() != VISIBLE) {
                spinnerIcon.setVisibility(VISIBLE);
                spinnerIcon.startAnimation();
            }
        } else {
            spinnerIcon.setVisibility(GONE);
            if(progressSpinner.getVisibility() != VISIBLE) {
                progressSpinner.setVisibility(VISIBLE);
                progressSpinner.setIndeterminate(true);
            }
        }
    }

    /**
     * Hides both indicator styles regardless of progressStyle. The icon's animation is stopped
     * only if the icon was showing.
     */
    private void hideProgressIndicator() {
        if (null!=spinnerIcon && spinnerIcon.getVisibility()!= GONE) {
            spinnerIcon.setVisibility(GONE);
            spinnerIcon.stopAnimation();
        }

        if (null!=progressSpinner & progressSpinner.getVisibility()!= GONE) {
            progressSpinner.setVisibility(GONE);
        }
    }
}
