/*
 * Shows a play/pause button plus four slots whose roles (rewind, forward, stop, closed captions or
 * empty) come from an integer array resource. Styled attributes supply the drawables, a default
 * array and a closed-captions array, and refreshButtons picks between the arrays from the current
 * device's settings, rebuilding the slots and the buttonsById map only when the choice changes.
 * onVideoStatusChanged keeps the latest status, which the seek listeners read, then refreshes the
 * slots, the captions button, the transport enabled state and the play/pause icon. User actions go
 * out through VideoControlButtonListener; play, pause and captions also update the view's own
 * state at once.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import tv.belsario.R;
import tv.belsario.api.BelsarioContext;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.video.VideoSessionManager;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.Logger;

/*
 * A view that encapsulates video player controls: play/pause, seek, etc.
 */
public class PlayerControlsView extends FrameLayout implements VideoStatusListener {

    // logging

    private static final String TAG = "PlayerControlsView";

    // constants

    private static final long REWIND_INTERVAL_MS = 30000;
    /**
     * Each seek jumps 30000 ms (30 seconds) from the last reported position.
     */
    private static final long FORWARD_INTERVAL_MS = 30000;

    // callbacks

    public interface VideoControlButtonListener {
        void onPlay();

        void onPause();

        void onStop();

        void onSeek(long positionMillis);

        void onClosedCaptionsToggled(boolean on);

        void onMuteChanged(boolean muted);
    }

    // local variables

    // Button resources
    private int defaultButtonsResId;
    /**
     * currentButtonsResId starts at 0, which no resolved array id matches, so the first
     * refreshButtons call always builds the slots.
     */
    private int ccButtonsResId;
    private int currentButtonsResId;

    // Buttons
    private HashMap<Integer, BelsarioImageButton> buttonsById = new HashMap<>();
    /**
     * These four are the configurable slots; the play/pause button is handled only by setPlaying
     * and never appears in buttonsById.
     */
    private BelsarioImageButton firstButton;
    private BelsarioImageButton secondButton;
    private BelsarioImageButton playPauseButton;
    private BelsarioImageButton thirdButton;
    private BelsarioImageButton fourthButton;

    // Drawables
    private Drawable playDrawable;
    private Drawable pauseDrawable;
    private Drawable stopDrawable;
    private Drawable rewindDrawable;
    private Drawable fastForwardDrawable;
    private Drawable closedCaptionsDrawable;

    /**
     * disablePlayPauseForLive decides whether live content also disables play/pause;
     * closedCaptionsOn holds the toggle state sent to the listener.
     */
    private boolean disablePlayPauseForLive;
    private boolean closedCaptionsOn;

    /**
     * Starts as a fresh message so the seek listeners have a status object to read before the
     * first onVideoStatusChanged call. It is volatile because updates replace the reference.
     */
    private volatile VideoStatusMessage videoStatusMessage = new VideoStatusMessage();

    /**
     * May be null; every click handler checks for null before calling it.
     */
    private VideoControlButtonListener listener;

    // constructors

    public PlayerControlsView(Context context) {
        this(context, null);
    }

    public PlayerControlsView(Context context, AttributeSet attrs) {
        // Defaults the style to a theme attribute, so a theme can change the drawables and button
        // arrays.
        this(context, attrs, R.attr.vzb_playerControlsViewStyle);
    }

    public PlayerControlsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs, defStyleAttr, 0);
    }

    // initialization

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Attaches the layout to this view and looks up the five buttons. This must happen before
        // readAttributes, which configures those buttons.
        LayoutInflater.from(context).inflate(R.layout.vzb_view_player_controls, this);
        firstButton = findViewById(R.id.playerControls_button1);
        secondButton = findViewById(R.id.playerControls_button2);
        playPauseButton = findViewById(R.id.vzb_player_control_button_play_pause);
        thirdButton = findViewById(R.id.playerControls_button3);
        fourthButton = findViewById(R.id.playerControls_button4);

        // readAttributes also builds the slots, so the button fields must already be set here.
        readAttributes(context, attrs, defStyleAttr, defStyleRes);

        // set defaults
        setPlaying(true);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.VZBPlayerControlsView, defStyleAttr,
                defStyleRes);
        int n = a.getIndexCount();

        // -1 marks an array attribute that is not set; resolveButtonArrayResId turns it into the
        // built-in default array.
        defaultButtonsResId = -1;
        ccButtonsResId = -1;

        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (R.styleable.VZBPlayerControlsView_vzb_playerControlButtons == attr) {
                defaultButtonsResId = a.getResourceId(attr, -1);
            } else if (R.styleable.VZBPlayerControlsView_vzb_playerControlButtonsCCSupported == attr) {
                ccButtonsResId = a.getResourceId(attr, -1);
            } else if (R.styleable.VZBPlayerControlsView_vzb_playButtonDrawable == attr) {
                playDrawable = a.getDrawable(attr);
            } else if (R.styleable.VZBPlayerControlsView_vzb_pauseButtonDrawable == attr) {
                pauseDrawable = a.getDrawable(attr);
            } else if (R.styleable.VZBPlayerControlsView_vzb_stopButtonDrawable == attr) {
                stopDrawable = a.getDrawable(attr);
            } else if (R.styleable.VZBPlayerControlsView_vzb_rewindButtonDrawable == attr) {
                rewindDrawable = a.getDrawable(attr);
            } else if (R.styleable.VZBPlayerControlsView_vzb_fastForwardButtonDrawable == attr) {
                fastForwardDrawable = a.getDrawable(attr);
            } else if (R.styleable.VZBPlayerControlsView_vzb_closedCaptionsButtonDrawable == attr) {
                closedCaptionsDrawable = a.getDrawable(attr);
            } else if (R.styleable.VZBPlayerControlsView_vzb_disablePlayPauseButtonForLive == attr) {
                // Reads by the styleable constant, which equals attr in this branch, so the result
                // is the same as reading by attr.
                disablePlayPauseForLive = a.getBoolean(R.styleable.VZBPlayerControlsView_vzb_disablePlayPauseButtonForLive, false);
            }
        }
        // The TypedArray is recycled before the slot setup, which reads the drawable fields
        // already copied out of it.
        a.recycle();

        // Order matters: refreshButtons fills buttonsById, and the captions and
        // content-description calls only act on buttons found in that map.
        refreshButtons();
        setClosedCaptionsEnabled(false);
        updateContentDescriptions();
    }

    private void refreshButtons() {
        // The argument is not read; the choice depends only on the current device.
        int resId = resolveButtonArrayResId(null);
        // Rebuilds only when the chosen array changes, so repeated status updates keep the
        // existing slot drawables and listeners.
        if (resId != currentButtonsResId) {
            currentButtonsResId = resId;
            setupButtonsFromResourceArray(resId);
        }
    }

    private void setupButtonsFromResourceArray(int resId) {
        // resolveButtonArrayResId never returns -1, so the fallback here only applies if a caller
        // passes -1 directly.
        int[] buttonIds = readButtonIds(resId != -1 ? resId : R.array.belsario_player_control_buttons_default);

        BelsarioImageButton[] sdkButtons = {firstButton, secondButton, thirdButton, fourthButton};

        // The map is rebuilt from scratch, so a slot whose role changed does not keep its old key.
        buttonsById.clear();

        // Assign each button its appropriate properties now dynamically based on buttonIds
        // Go through each sdk button and assign drawable and click listener based on the button type
        for (int i = 0; i < sdkButtons.length; i++) {

            // If the array has fewer than four entries, the remaining slots are not touched and
            // are not put in the map. With three entries, the fourth slot keeps whatever it had
            // before.
            if (i < buttonIds.length) {

                int buttonId = buttonIds[i];
                BelsarioImageButton button = sdkButtons[i];

                // An empty slot is removed from layout, loses its drawable and listener, and is
                // left out of the map, so the transport and captions updates skip it. An id
                // matching no branch also leaves the slot unchanged and out of the map.
                if (R.id.vzb_player_control_button_empty == buttonId) {
                    button.setVisibility(GONE);
                    button.setImageDrawable(null);
                    button.setOnClickListener(null);
                } else if (R.id.vzb_player_control_button_forward_30_seconds == buttonId) {
                    buttonsById.put(R.id.vzb_player_control_button_forward_30_seconds, button);
                    button.setImageDrawable(fastForwardDrawable != null ? fastForwardDrawable :
                            ContextCompat.getDrawable(getContext(), R.drawable.vzb_ic_ffwd));
                    button.setOnClickListener(forwardClickListener);
                    button.setVisibility(VISIBLE);
                } else if (R.id.vzb_player_control_button_rewind_30_seconds == buttonId) {
                    buttonsById.put(R.id.vzb_player_control_button_rewind_30_seconds, button);
                    // The view is given the role's id, so its id matches its key in buttonsById.
                    button.setId(R.id.vzb_player_control_button_rewind_30_seconds);
                    button.setImageDrawable(null != rewindDrawable ? rewindDrawable :
                            ContextCompat.getDrawable(getContext(), R.drawable.vzb_ic_rewind));
                    button.setOnClickListener(rewindClickListener);
                    button.setVisibility(VISIBLE);
                } else if (R.id.vzb_player_control_button_stop == buttonId) {
                    buttonsById.put(R.id.vzb_player_control_button_stop, button);
                    button.setId(R.id.vzb_player_control_button_stop);
                    button.setImageDrawable(null != stopDrawable ? stopDrawable :
                            ContextCompat.getDrawable(getContext(), R.drawable.vzb_ic_stop));
                    button.setOnClickListener(stopClickListener);
                    button.setVisibility(VISIBLE);
                } else if (R.id.vzb_player_control_button_closed_captions == buttonId) {
                    buttonsById.put(R.id.vzb_player_control_button_closed_captions, button);
                    button.setId(R.id.vzb_player_control_button_closed_captions);
                    button.setImageDrawable(null != closedCaptionsDrawable ? closedCaptionsDrawable :
                            ContextCompat.getDrawable(getContext(), R.drawable.vzb_ic_closed_captions));
                    button.setOnClickListener(closedCaptionsClickListener);
                    button.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Only forward, rewind and stop get descriptions here; the captions button gets its
     * description in setClosedCaptions, and play/pause gets its description in setPlaying.
     */
    private void updateContentDescriptions() {
        for (Integer id : buttonsById.keySet()) {
            BelsarioImageButton button = buttonsById.get(id);
            if (R.id.vzb_player_control_button_forward_30_seconds == id) {
                button.setContentDescription(getResources().getString(R.string.vzb_accessibility_forward_30_seconds));
            } else if (R.id.vzb_player_control_button_rewind_30_seconds == id) {
                button.setContentDescription(getResources().getString(R.string.vzb_accessibility_rewind_30_seconds));
            } else if (R.id.vzb_player_control_button_stop == id) {
                button.setContentDescription(getResources().getString(R.string.vzb_accessibility_stop));
            }
        }
    }

    private int resolveButtonArrayResId(VideoStatusMessage videoStatusMessage) {
        ClientRequest device = DeviceManager2.getInstance().getCurrentDevice();
        DeviceType deviceType = (null != device ? device.getDeviceType() : null);
        SyncDeviceController controller = (null != device ? device.deviceController : null);

        // Captions buttons are chosen only when there is a current device with a controller, that
        // controller reports local-only, and the device type's config enables CC. With no current
        // device, the default array is used.
        boolean ccEnabled = (null != deviceType) &&
                (null != controller) &&
                (controller.isLocalOnly()) &&
                (deviceType.getConfig().isCCEnabled());
        int resId = ccEnabled ? ccButtonsResId : defaultButtonsResId;
        // Example: the CC case is chosen but vzb_playerControlButtonsCCSupported is not set, so
        // ccButtonsResId is -1 and the built-in default array is returned instead.
        if (resId == -1) {
            resId = R.array.belsario_player_control_buttons_default;
        }

        return resId;
    }

    private int[] readButtonIds(int resId) {
        int[] ids;
        // In the layout editor a fixed set is used instead of the resources: empty, rewind, stop,
        // empty.
        if (isInEditMode()) {
            ids = new int[]{R.id.vzb_player_control_button_empty, R.id.vzb_player_control_button_rewind_30_seconds, R.id.vzb_player_control_button_stop, R.id.vzb_player_control_button_empty};

        } else {
            TypedArray buttonsTypedArray;
            try {
                // Tries the resources of the context held by BelsarioContext first, so the
                // application can supply the array. If that call throws, the view's own context
                // resources are used.
                buttonsTypedArray = BelsarioContext.getInstance().getContext().getResources().obtainTypedArray(resId);
            } catch (Exception e) {
                Logger.w(TAG, "Button array not specified in application's resources, defaulting to Belsario SDK's resources");
                buttonsTypedArray = getContext().getResources().obtainTypedArray(resId);
            }
            ids = new int[buttonsTypedArray.length()];

            for (int i = 0; i < buttonsTypedArray.length(); i++) {
                // An entry with no resource id becomes an empty slot, so that slot is hidden.
                ids[i] = buttonsTypedArray.getResourceId(i, R.id.vzb_player_control_button_empty);
            }
            buttonsTypedArray.recycle();
        }
        return ids;
    }

    // listeners

    private OnClickListener rewindClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != listener) {
                // Clamped at zero. Example: position 12000 gives 12000 - 30000 = -18000, so the
                // listener receives 0.
                listener.onSeek(Math.max(0, videoStatusMessage.getVideoPosition() - REWIND_INTERVAL_MS));
            }
        }
    };

    private OnClickListener forwardClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != listener) {
                // Clamped at the duration. Example: position 100000 with duration 120000 gives
                // min(130000, 120000) = 120000.
                listener.onSeek(Math.min(videoStatusMessage.getVideoPosition() + FORWARD_INTERVAL_MS, videoStatusMessage.getVideoDuration()));
            }
        }
    };

    private OnClickListener pauseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onPause();
            }
            // The icon switches to play even with no listener set, without waiting for a status
            // update to confirm the pause.
            setPlaying(false);
        }
    };

    private OnClickListener playClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onPlay();
            }
            setPlaying(true);
        }
    };

    private OnClickListener stopClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onStop();
            }
        }
    };

    private OnClickListener closedCaptionsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The state is toggled first, so the listener receives the new value.
            setClosedCaptions(!closedCaptionsOn);
            if (null != listener) {
                listener.onClosedCaptionsToggled(closedCaptionsOn);
            }
        }
    };

    // getters / setters / accessors

    public void setOnVideoControlButtonClickListener(VideoControlButtonListener videoControlButtonClickListener) {
        // Replaces any earlier listener; passing null silences all callbacks.
        listener = videoControlButtonClickListener;
    }

    /**
     * The button shows the action a tap will perform: while playing it shows pause and is wired to
     * pauseClickListener, and while paused it shows play.
     */
    public void setPlaying(boolean playing) {
        if (playing) {
            playPauseButton.setImageDrawable(null != pauseDrawable ? pauseDrawable : ContextCompat.getDrawable(getContext(), R.drawable.vzb_ic_pause));
            playPauseButton.setOnClickListener(pauseClickListener);
            playPauseButton.setContentDescription(getResources().getString(R.string.vzb_accessibility_pause));
        } else {
            playPauseButton.setImageDrawable(null != playDrawable ? playDrawable : ContextCompat.getDrawable(getContext(), R.drawable.vzb_ic_play));
            playPauseButton.setOnClickListener(playClickListener);
            playPauseButton.setContentDescription(getResources().getString(R.string.vzb_accessibility_play));
        }
    }

    /**
     * Does nothing when no slot has the captions role.
     */
    public void setClosedCaptionsEnabled(boolean enabled) {
        BelsarioImageButton ccButton = buttonsById.get(R.id.vzb_player_control_button_closed_captions);
        if (null != ccButton) {
            ccButton.setEnabled(enabled);
        }
    }

    /**
     * closedCaptionsOn is stored even with no captions button, so a later toggle starts from this
     * value.
     */
    public void setClosedCaptions(boolean on) {
        closedCaptionsOn = on;

        BelsarioImageButton ccButton = buttonsById.get(R.id.vzb_player_control_button_closed_captions);
        if (null != ccButton) {
            ccButton.setChecked(on);

            if (on) {
                ccButton.setContentDescription(getResources().getString(R.string.vzb_accessibility_disable_closed_captions));
            } else {
                ccButton.setContentDescription(getResources().getString(R.string.vzb_accessibility_enable_closed_captions));
            }
        }
    }

    // observation

    @Override
    public void onVideoStatusChanged(VideoStatusMessage status) {

        // A null status is ignored, and the previous status stays in use for seeking.
        if (null == status) {
            return;
        }

        // keep reference
        videoStatusMessage = status;

        // refreshButtons runs first because it may rebuild buttonsById, which the captions and
        // transport updates below look up.
        refreshButtons();
        // The button is enabled when tracks exist and shows checked when a text track is selected.
        setClosedCaptionsEnabled(status.getClosedCaptions().areTracksAvailable());
        setClosedCaptions(null != status.getClosedCaptions().getCurrentTextTrack());

        // A user or unknown pause enables the controls and shows the play icon.
        if ("PAUSED_BY_USER".equals(status.getVideoStatus()) || "PAUSED_BY_UNKNOWN".equals(status.getVideoStatus())) {
            setTransportEnabled(true);
            setPlaying(false);
        } else if ("PAUSED_BY_AD".equals(status.getVideoStatus()) ||
                "LOADING".equals(status.getVideoStatus())) {
            // During an ad pause or loading, the controls are disabled and the play/pause icon is
            // left as it was.
            setTransportEnabled(false);
        } else {
            // Any other status string, including ones not listed, counts as playing.
            setTransportEnabled(true);
            setPlaying(true);
        }

        // apply any additional live state
        if (((null != VideoSessionManager.getInstance().getCurrentVideo())
                && VideoSessionManager.getInstance().getCurrentVideo().isLive())
                || videoStatusMessage.isLive()) {

            // The live check runs last, so it overrides the enabled state set above. Either the
            // current video or the status can mark the content as live.
            applyLiveState();
        }
    }

    private void setTransportEnabled(boolean enabled) {
        // Only the rewind and forward slots are present in the map when configured, so a missing
        // role is skipped.
        if (buttonsById.containsKey(R.id.vzb_player_control_button_rewind_30_seconds)) {
            buttonsById.get(R.id.vzb_player_control_button_rewind_30_seconds).setEnabled(enabled);
        }
        if (buttonsById.containsKey(R.id.vzb_player_control_button_forward_30_seconds)) {
            buttonsById.get(R.id.vzb_player_control_button_forward_30_seconds).setEnabled(enabled);
        }
        // setPlaying changes only the icon, listener and description; enabling the button happens
        // here.
        playPauseButton.setEnabled(enabled);
    }

    private void applyLiveState() {
        setTransportEnabled(false);
        // Runs after setTransportEnabled(false), so play/pause ends up enabled unless
        // disablePlayPauseForLive is set.
        playPauseButton.setEnabled(!disablePlayPauseForLive);
    }
}
