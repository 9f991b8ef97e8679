package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.core.graphics.drawable.DrawableCompat;

import tv.belsario.R;
import tv.belsario.api.RemoteActivity;
import tv.belsario.device.controller.ProgressListener;
import tv.belsario.device.controller.SyncDeviceController;

/**
 * Control slider class used to display a seek bar. User interacts with this control
 * to change the volume of the current Receiver.
 */
public class AudioControlSeekBar extends FrameLayout implements ProgressListener {

    /**
     * Step value used when increasing and decreasing the volume.
     */
    public static final int STEP = 5;

    /**
     * Min mutes and max unmutes or steps up; the seek bar runs from 0 to 100.
     */
    private BelsarioImageView minButton;
    private BelsarioSeekBar seekBar;
    private BelsarioImageView maxButton;

    /**
     * Controller to use to alter the volume.
     */
    private SyncDeviceController deviceController;

    /**
     * Saved volume to restore if muted.
     */
    private int savedVolume;
    /**
     * True when the last progress applied or shown was 0; the min and max buttons check it.
     */
    private boolean muted;

    /**
     * Visibility state flag in case we set the visibility before the controller has
     * been set.
     */
    private int visibilityState = GONE;

    public AudioControlSeekBar(Context context) {
        this(context, null);
    }

    public AudioControlSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_audioControlSeekBarStyle);
    }

    public AudioControlSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle, 0);
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Inflate
        LayoutInflater.from(getContext()).inflate(R.layout.vzb_view_audio_controller_slider, this);

        // Properties
        minButton = findViewById(R.id.audioControlSlider_min_button);
        minButton.setOnClickListener(minClickListener);

        seekBar = findViewById(R.id.audioControlSlider_seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // Progress is a percentage, 0 to 100, of the controller's 0 to 1 volume.
        seekBar.setMax(100);

        maxButton = findViewById(R.id.audiocontrolslider_max_button);
        maxButton.setOnClickListener(maxClickListener);

        // End with hidden and parse the color attributes
        this.setVisibility(GONE);

        applyButtonTints(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyButtonTints(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only attributes actually present are visited; each tints its button's drawable, with
        // white as the fallback.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VZBAudioControlSeekBar, defStyleAttr, defStyleRes);
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attribute = array.getIndex(i);
            if (R.styleable.VZBAudioControlSeekBar_vzb_minButtonColor == attribute) {
                if (null != minButton.getDrawable()) {
                    int color = array.getColor(R.styleable.VZBAudioControlSeekBar_vzb_minButtonColor, Color.WHITE);
                    Drawable drawable = DrawableCompat.wrap(minButton.getDrawable());
                    DrawableCompat.setTint(drawable, color);
                }
            } else if (R.styleable.VZBAudioControlSeekBar_vzb_maxButtonColor == attribute) {
                if (null != maxButton.getDrawable()) {
                    int color = array.getColor(R.styleable.VZBAudioControlSeekBar_vzb_maxButtonColor, Color.WHITE);
                    Drawable drawable = DrawableCompat.wrap(maxButton.getDrawable());
                    DrawableCompat.setTint(drawable, color);
                }
            }
        }

        // The typed array must be recycled after reading.
        array.recycle();
    }

    //
    // Lifecycle methods
    //

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof RemoteActivity) {
            ((RemoteActivity) getContext()).registerKeyEventListener(this);
        }
        if (null != deviceController && deviceController.isVolumeSupported()) {
            deviceController.addVolumeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof RemoteActivity) {
            ((RemoteActivity) getContext()).unregisterKeyEventLister(this);
        }
        if (null != deviceController) {
            deviceController.removeVolumeListener(this);
        }
    }

    /**
     * Volume keys change the volume only while a controller that passes the support check is set;
     * otherwise the event is reported as not handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //Listens to key events for volume when the seekbar shows up
        if (null != deviceController && deviceController.isVolumeSupported()) {
            int action = event.getAction();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // Only key-down changes the volume, so one press moves it by one STEP; key-up
                    // goes on to the normal dispatch.
                    if (action == KeyEvent.ACTION_DOWN) {
                        setVolumeProgress(increaseVolume(getDeviceControllerVolume()));
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (action == KeyEvent.ACTION_DOWN) {
                        setVolumeProgress(decreaseVolume(getDeviceControllerVolume()));
                        return true;
                    }
                    break;
                default:
                    break;
            }

            return super.dispatchKeyEvent(event);
        }

        return false;
    }

    //
    // Public methods
    //
    /**
     * Sets the device controller and updates the UI based on the volume and if it can be controlled.
     * @param controller specifies the controller instance
     */
    public void setDeviceController(SyncDeviceController controller) {
        deviceController = controller;

        // The volume listener is added and the seek bar synced only for a controller that passes
        // the support check.
        if (null != controller && controller.isVolumeSupported()) {
            controller.addVolumeListener(this);

            // Update the progress on each view
            int progress = getDeviceControllerVolume();
            seekBar.setProgress(progress);
        }

        // Restore the visibility
        setVisibility(visibilityState);
    }

    /**
     * Overrides the visibility method and if configured will cause the control to
     * be displayed. Otherwise, will cause it to always be hidden.
     *
     * Sets the visibility of the control. If {@link #VISIBLE} and a controller has
     * been set and it reports the volume as controllable, then the control will be
     * displayed. Otherwise, always hidden.
     * @param visibility specifies the desired visibility
     */
    @Override
    public void setVisibility(int visibility) {
        // VISIBLE works only with a controller that passes the support check; any other case hides
        // the control while still recording the request.
        if (visibility == VISIBLE && null != deviceController && deviceController.isVolumeSupported()) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(GONE);
        }

        // Save off the visibility state
        visibilityState = visibility;
    }

    //
    // Helper methods
    //

    private int getDeviceControllerVolume() {
        if (null != deviceController) {
            float currentVolume = deviceController.getVolume();
            // Rounds up, for example a volume of 0.423 becomes 43.
            int progress = (int) Math.ceil(currentVolume*100);
            return progress;
        } else {
            return 0;
        }
    }

    private int increaseVolume(int currentLevel) {
        // Clamped to 100, for example 98 becomes 100.
        return Math.min(currentLevel + STEP, 100);
    }

    private int decreaseVolume(int currentLevel) {
        // Clamped to 0, for example 3 becomes 0.
        return Math.max(currentLevel - STEP, 0);
    }

    /**
     * Sets the new volume and updates each of the views with the given percentage.
     *
     * @param percentage between 0 and 100 (inclusive)
     */
    private void setVolumeProgress(int percentage) {
        seekBar.setProgress(percentage);
        applyVolume(percentage);
    }

    /**
     * Sets the mute flag and sends the percentage to the controller as 0 to 1, for example 40
     * becomes 0.4; nothing happens without a controller.
     */
    private void applyVolume(int percentage) {
        if (null != deviceController) {
            muted = (percentage == 0);
            if (null != deviceController) {
                float deviceVolume = (muted) ? 0 : Float.valueOf(percentage) / 100;
                deviceController.setVolume(deviceVolume);
            }
        }
    }

    //
    // Seek bar listener method(s)
    //

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic changes also update the mute flag, but only user drags are sent to the
            // device.
            muted = (progress == 0);
            if (fromUser) {
                setVolumeProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    //
    // ProgressListener methods
    //

    @Override
    public void onVolumeChanged(float volume, boolean isMuted) {
        // Only the seek bar is updated; the device already holds this volume, so nothing is sent
        // back.
        if (isMuted) {
            // Clear out progress on the seek bar
            seekBar.setProgress(0);
        } else {
            int progress = getDeviceControllerVolume();
            seekBar.setProgress(progress);
        }
    }

    //
    // On Click listeners
    //

    private OnClickListener minClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Remembers the volume before muting so max can restore it.
            if (!muted) {
                savedVolume = getDeviceControllerVolume();
                setVolumeProgress(0);
            }
        }
    };

    private OnClickListener maxClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Restores the volume saved before muting, otherwise steps up by STEP.
            if (muted) {
                setVolumeProgress(savedVolume);
            } else {
                setVolumeProgress(increaseVolume(getDeviceControllerVolume()));
            }
        }
    };
}
