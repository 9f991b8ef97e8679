/*
 * Shows a tintable cast icon whose visibility, clickability, accessibility text and drawable all
 * follow from one CastingState value. While the view is attached to a window, it listens for three
 * local broadcasts: SDK mode, selected-device state and device cache. Each broadcast, and each
 * window-visibility change, reruns one decision chain. An inactive SDK gives DEACTIVATED, zero
 * devices gives UNAVAILABLE, and otherwise the selected device's state maps to CONNECTING,
 * CONNECTED or DISCONNECTED. setCastingState applies only real changes, and applyCastingState
 * turns the state into view properties and then an icon. A tap opens the device-selection card,
 * optionally after fetching video metadata through a weakly held callback.
 */
package tv.belsario.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import tv.belsario.R;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.helpers.ContextUtils;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.UiSettings;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.video.VideoSessionManager;

/**
 * {@code RemoteButton} displays a cast icon. Use it anywhere in order to allow the user
 * to kick off a cast session.
 * 
 * If the SDK is inactive, this button is hidden. If the SDK is active but there are no devices
 * available, its visibility follows the UI settings unless the visibility rules are disabled.
 * Otherwise the state of the selected device determines the state of this button.
 */
public class RemoteButton extends FrameLayout {

    private static final String logTag = RemoteButton.class.getSimpleName();

    /**
     * Color filter put on every icon drawable. It comes from the style attribute or the theme's
     * cast icon color, or from setDrawableTintColor.
     */
    private int tintColor;
    /**
     * Drawable resource chosen by applyCastingState and read by updateIcon, so it must be assigned
     * before updateIcon runs.
     */
    private int iconResId;

    private TextView textView;

    /**
     * Receivers registered while the view is attached, kept so that detaching can unregister each
     * one and then empty the list.
     */
    private ArrayList<BroadcastReceiver> receivers;

    /**
     * Starts as DEACTIVATED, matching the GONE visibility set in the constructor, so a first
     * refresh that also yields DEACTIVATED changes nothing.
     */
    private CastingState castingState = CastingState.DEACTIVATED;

    /**
     * When true, the UNAVAILABLE case asks UiSettings whether to show the button. When false,
     * defaultVisible decides.
     */
    private boolean useSdkVisibility;
    /**
     * Used only when useSdkVisibility is false. disableVisibilityRules sets both flags to false,
     * so the button is then hidden whenever no devices exist.
     */
    private boolean defaultVisible;

    public RemoteButton(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The layout-inflation constructor. It passes the vzb_remoteButtonStyle theme attribute as the
     * default style.
     */
    public RemoteButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_remoteButtonStyle);
    }

    public RemoteButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Initial accessibility text. applyCastingState replaces it on each state change, and
        // performLongClick shows it as the cheat sheet.
        setContentDescription(getResources().getString(R.string.vzb_cast_icon));

        // visibility defaults: visibility rules are enabled and the button is visible
        // when they are disabled
        this.defaultVisible = true;
        this.useSdkVisibility = true;

        // receivers registered for external signals
        receivers = new ArrayList<BroadcastReceiver>();

        // Create our text view
        textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView);

        // Set the icon foreground
        setForeground(ContextCompat.getDrawable(getContext(), R.drawable.vzb_cast_icon_background));

        // No drawableLeft padding by default
        textView.setCompoundDrawablePadding(0);

        // 12dp of padding on every side
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Converts 12dp to pixels with truncation: at density 2.75 this gives (int) 33.0 = 33 px,
        // at density 1.5 it gives 18 px.
        final int twelveDpInPixels = (int) (12.0f * metrics.density);
        final int verticalPaddingInPixels = (int) (12.0f * metrics.density);
        setPadding(twelveDpInPixels, verticalPaddingInPixels, twelveDpInPixels, verticalPaddingInPixels);

        // Process the style attributes
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.VZBRemoteButton);
        // Uses the vzb_remoteButtonTint attribute when the layout sets it, otherwise the color
        // resolved from the theme's vzb_castIconColor attribute.
        tintColor = styledAttributes.getColor(R.styleable.VZBRemoteButton_vzb_remoteButtonTint, ContextUtils.getAttributeColor(context, R.attr.vzb_castIconColor));
        styledAttributes.recycle();

        // Set our base visibility
        super.setVisibility(View.GONE);

        if(isInEditMode()) {
            // Internal visibility changes must go through super.setVisibility, because this
            // class's own setVisibility drops every request. In the layout editor the preview
            // shows the visible DISCONNECTED icon instead of a hidden view.
            super.setVisibility(View.VISIBLE);
            setCastingState(CastingState.DISCONNECTED);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Default click behavior

    public void click() {
        // Plays the click sound and opens the device-selection card. performClick runs this only
        // when no OnClickListener handled the click.
        logVerbose("In click");

        playSoundEffect(SoundEffectConstants.CLICK);
        showCastSelectCard();
    }

    /**
     * Wraps the caller's video in a ConnectedDevice and fetches its metadata asynchronously.
     * MetadataCallback then opens the selection card on both success and failure. Unlike click(),
     * no sound is played. The activity is resolved now and may be null, in which case the callback
     * does nothing.
     */
    public void click(Object video, long startPosition) {
        logVerbose("In click with video");

        // Construct an incomplete video object, which serves as a handle to pass along to the callback
        ConnectedDevice video2 = new ConnectedDevice();
        video2.setVideo(video);

        // Request the full metadata
        video2.fetchMetadata(new MetadataCallback(getActivity(), video2, startPosition));
    }

    @Override
    public boolean performClick() {
        logVerbose("In performClick");

        // super.performClick returns true only when an OnClickListener ran. The default click()
        // runs otherwise, and the method still returns false in that case.
        boolean result = super.performClick();

        if(!result) {
            click();
        }

        return result;
    }

    // ---------------------------------------------------------------------------------------------
    // Cheat sheet

    @Override
    public boolean performLongClick() {
        // A long-press listener takes priority. Otherwise the content description is shown as a
        // short toast near the button, with haptic feedback, and the press is consumed.
        logVerbose("In performLongClick");

        if (super.performLongClick()) {
            return true;
        }

        final CharSequence contentDescription = getContentDescription();
        // An empty description returns false so that the long press is not consumed.
        if (TextUtils.isEmpty(contentDescription)) {
            logVerbose("No cheat sheet");
            return false;
        }

        final int[] screenPos = new int[2];
        final Rect displayFrame = new Rect();
        getLocationOnScreen(screenPos);
        getWindowVisibleDisplayFrame(displayFrame);

        final Context context = getContext();
        final int width = getWidth();
        final int height = getHeight();
        // Vertical center of the button in screen coordinates. For example, a top of 100 and a
        // height of 48 give 124.
        final int midy = screenPos[1] + height / 2;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        Toast cheatSheet = Toast.makeText(context, contentDescription, Toast.LENGTH_SHORT);

        // When the center lies above the visible frame's height, the toast is anchored top-end,
        // offset so that its end edge sits under the button's center. With a screen width of 1080,
        // x = 960 and a width of 96, the offset is 1080 - 960 - 48 = 72 px. Otherwise the toast is
        // centered at the bottom. Both cases use the button height as the vertical offset.
        if (midy < displayFrame.height()) {
            // Show along the top; follow action buttons
            cheatSheet.setGravity(Gravity.TOP | Gravity.END, screenWidth - screenPos[0] - width / 2, height);
        } else {
            cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
        }

        cheatSheet.show();
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Card callback

    private boolean showCastSelectCard() {
        // Always returns true. When no Activity can be reached from the view's context, the card
        // is not shown.
        logVerbose("showSelectCard invoked");

        Activity activity = getActivity();

        if(null != activity) {
            UIConfigHolder.getPresenter().getCardPresenter().showSelectCard(activity);
        }

        return true;
    }

    @Nullable
    private Activity getActivity() {
        // Walks the ContextWrapper chain, because a view's context may wrap the Activity. Returns
        // the first Activity found, or null when the chain reaches a context that is not a
        // wrapper.
        Context context = getContext();

        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }

        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Drawable handling

    private void updateIcon() {

        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same resource.
        final Drawable drawable = ContextCompat.getDrawable(getContext(), iconResId);

        if (null != drawable) {
            drawable.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            // The icon is the left compound drawable of the text view, drawn at its intrinsic
            // size.
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            // Only the connecting resource is started as an animation. The lock is on the class
            // object, so starts are serialized across all buttons. A failed cast or start only
            // logs a warning.
            synchronized (RemoteButton.class) {
                if (iconResId == R.drawable.vzb_ic_remote_connecting_holo_dark) {
                    try {
                        ((AnimationDrawable) drawable).start();
                    } catch (Exception e) {
                        logWarning("Drawable animation exception " + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Takes a color resource id, not a color value. It reapplies the current state directly,
     * bypassing the unchanged-state check, so the new tint reaches the icon immediately.
     */
    public void setDrawableTintColor(int colorResId){
        this.tintColor =  getResources().getColor(colorResId);
        applyCastingState();
    }

    // ---------------------------------------------------------------------------------------------
    // View Lifecycle

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        logVerbose("Window attached");

        // Registration also runs each receiver once, so the state is synchronized as soon as the
        // view is attached.
        registerExternalSignals();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        logVerbose("Window detached");

        // Pairs with attach so that repeated attach and detach cycles do not accumulate registered
        // receivers.
        unregisterExternalSignals();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        logVerbose("External signal - Window visibility changed = " + visibility + " with isSDKActive = " + BelsarioContext.getInstance().isActive() + " and deviceCount = " + DeviceRegistry.getInstance().getDeviceCount());

        // Every window-visibility change recomputes the state from scratch.
        refreshCastingState();
    }

    /**
     * Every caller's request is dropped. Visibility comes only from applyCastingState and the
     * constructor through super.setVisibility.
     */
    @Override
    public void setVisibility(int visibility) {
        // Visibility of this View is controlled by the SDK; external changes are ignored.
    }

    // ---------------------------------------------------------------------------------------------
    // External signal handling

    private void registerExternalSignals() {
        logVerbose("Registering for external signals");

        // SDK mode changed
        BroadcastReceiver sdkModeChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logInfo("External signal - SDK mode changed with isSDKActive = " + BelsarioContext.getInstance().isActive());
                refreshCastingState();
            }
        };

        // Each of the three receivers ignores its intent and simply reruns refreshCastingState.
        registerReceiver2(sdkModeChangedReceiver, new IntentFilter("tv.belsario.action.SDK_MODE_CHANGED"));

        // Device selection changed
        BroadcastReceiver deviceSelectedChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logInfo("External signal - Selected device state changed = " + DeviceManager2.getInstance().getState());
                refreshCastingState();

            }
        };

        registerReceiver2(deviceSelectedChangedReceiver, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));

        // Device list changed
        BroadcastReceiver deviceListChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logInfo("External signal - Device cache changed with deviceCount = " + DeviceRegistry.getInstance().getDeviceCount());
                refreshCastingState();
            }
        };
        registerReceiver2(deviceListChangedReceiver, new IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED"));
    }

    /**
     * Records the receiver for later unregistration, registers it locally, then calls onReceive
     * directly with an empty Intent. After the three registrations the state has been refreshed
     * three times, and setCastingState filters out the unchanged results.
     */
    private void registerReceiver2(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);

        // Trigger it once manually
        receiver.onReceive(getContext(), new Intent());
    }

    private void unregisterExternalSignals() {
        logVerbose("Unregistering from external signals");

        for(BroadcastReceiver receiver : receivers) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }

        receivers.clear();
    }

    // ---------------------------------------------------------------------------------------------
    // UI State handling

    private void refreshCastingState() {

        // The state is always derived from current SDK and device data, never from the previous
        // state.
        if (BelsarioContext.getInstance().isActive()) {
            refreshFromDeviceCount();
        } else {
            setCastingState(CastingState.DEACTIVATED);
        }
    }

    private void refreshFromDeviceCount() {

        int deviceCount = DeviceRegistry.getInstance().getDeviceCount();

        // An empty registry gives UNAVAILABLE before the selected device is consulted, so that
        // device's state is ignored while no devices exist.
        if (0 == deviceCount) {
            setCastingState(CastingState.UNAVAILABLE);
        } else {
            refreshFromSelectedDevice();
        }
    }

    private void refreshFromSelectedDevice() {

        DeviceStateManager deviceManager = DeviceManager2.getInstance();

        // Selected, pairing, install, app launch and connection steps all show the animated
        // connecting icon. PHONE_CONNECTED, DISCONNECTED and any other state show the idle icon.
        switch (deviceManager.getState()) {
            case SCREEN_SELECTED:
            case SCREEN_PAIRING_STARTED:
            case SCREEN_INSTALL_STARTED:
            case SCREEN_APP_LAUNCH_STARTED:
            case SCREEN_CONNECTION_STARTED:
                setCastingState(CastingState.CONNECTING);
                break;
            case SCREEN_CONNECTED:
                setCastingState(CastingState.CONNECTED);
                break;
            case PHONE_CONNECTED:
            case DISCONNECTED:
            default:
                setCastingState(CastingState.DISCONNECTED);
                break;
        }

    }

    public CastingState getCastingState() {
        return castingState;
    }

    private void setCastingState(CastingState castingState) {

        // Nothing to do if the state is unchanged
        if(castingState == this.castingState) {
            // An equal state returns here, so repeated broadcasts neither reload the drawable nor
            // restart its animation.
            return;
        }

        logDebug("Changing state from [" + this.castingState + "] to [" + castingState + "]");

        this.castingState = castingState;
        applyCastingState();
    }

    private void applyCastingState() {

        // Each case sets the description, visibility, clickability and iconResId. Only the three
        // visible states reset alpha to 1. The default case keeps the previous icon, and
        // updateIcon then reloads it.
        switch (castingState) {
            case DEACTIVATED:
                setContentDescription(getContext().getString(R.string.vzb_cast_icon_deactivated));
                // DEACTIVATED hides the button and makes it unclickable.
                super.setVisibility(View.GONE);
                setClickable(false);
                iconResId = R.drawable.vzb_ic_media_route_off_mono_dark;
                break;
            case UNAVAILABLE:
                setContentDescription(getContext().getString(R.string.vzb_cast_icon_unavailable));
                // Visibility and clickability are decided together. The icon is the same off icon
                // that DISCONNECTED uses.
                updateUnavailableVisibility();
                iconResId = R.drawable.vzb_ic_media_route_off_mono_dark;
                break;
            case DISCONNECTED:
                setContentDescription(getContext().getString(R.string.vzb_cast_icon_disconnected));
                super.setVisibility(View.VISIBLE);
                setClickable(true);
                setAlpha(1.0f);
                iconResId = R.drawable.vzb_ic_media_route_off_mono_dark;
                break;
            case CONNECTING:
                setContentDescription(getContext().getString(R.string.vzb_cast_icon_connecting));
                super.setVisibility(View.VISIBLE);
                setClickable(true);
                setAlpha(1.0f);
                // This is the only resource that updateIcon starts as an animation.
                iconResId = R.drawable.vzb_ic_remote_connecting_holo_dark;
                break;
            case CONNECTED:
                setContentDescription(getContext().getString(R.string.vzb_cast_icon_connected));
                super.setVisibility(View.VISIBLE);
                setClickable(true);
                setAlpha(1.0f);
                iconResId = R.drawable.vzb_ic_media_route_on_mono_dark;
                break;
            default:
                break;
        }

        updateIcon();
    }

    private void updateUnavailableVisibility() {

        boolean shouldShowOnNoAvailableDevices = shouldShowOnNoDevices();

        logVerbose("No available devices - shouldShowOnNoAvailableDevices = " + shouldShowOnNoAvailableDevices);

        super.setVisibility(shouldShowOnNoAvailableDevices ? View.VISIBLE : View.GONE);
        // Clickability follows visibility, so a hidden button cannot be clicked.
        setClickable(shouldShowOnNoAvailableDevices);
    }


    /**
     * Affects only the UNAVAILABLE case, and the state is not reapplied here. The change shows the
     * next time applyCastingState runs, through a state change or setDrawableTintColor.
     */
    public void disableVisibilityRules() {
        this.defaultVisible = false;
        this.useSdkVisibility = false;
    }

    private boolean shouldShowOnNoDevices() {
        if (useSdkVisibility) {
            return UiSettings.getInstance().showsCastIconWithoutDevices();
        } else {
            return defaultVisible;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // MetadataCallback

    private static class MetadataCallback implements ICommandCallback<VideoMetadata> {

        /**
         * The references are weak, so a pending metadata fetch does not keep the context or the
         * video alive. If either has been cleared when the result arrives, the callback does
         * nothing.
         */
        @NonNull
        WeakReference<Context> contextRef;

        @NonNull
        WeakReference<ConnectedDevice> videoRef;

        /**
         * Passed on unchanged to VideoSessionManager on success.
         */
        long startPosition;

        /**
         * The context is cast to Activity in both callbacks. A null context from getActivity
         * leaves the reference empty, so neither callback acts.
         */
        MetadataCallback(Context context, ConnectedDevice video, long startPosition) {
            this.contextRef = new WeakReference<Context>(context);
            this.videoRef = new WeakReference<ConnectedDevice>(video);
            this.startPosition = startPosition;
        }

        @Override
        public void onSuccess(VideoMetadata videoMetadata) {
            // On success the video receives its metadata and is registered with the session
            // manager before the selection card is shown.
            Context context = contextRef.get();
            ConnectedDevice video = videoRef.get();

            if(null != context && null != video) {
                // Hydrate the video with the fetched metadata
                video.setMetadata(videoMetadata);

                // Notify session manager
                VideoSessionManager.getInstance().setCastIconVideo(video, startPosition);

                // Show the cast UI
                UIConfigHolder.getPresenter().getCardPresenter().showSelectCard((Activity)context);
            }
        }

        @Override
        public void onFailure(BelsarioError error) {
            // On failure the video is not registered, and only the plain selection card is shown.
            Context context = contextRef.get();
            ConnectedDevice video = videoRef.get();

            if(null != context && null != video) {
                // Just show the regular cast UI instead
                Logger.d(logTag, String.format("Got error while trying to fetch metadata for %s. Failing over to regular Cast Icon entry point", video));
                UIConfigHolder.getPresenter().getCardPresenter().showSelectCard((Activity)context);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Logging helpers

    private void logVerbose(String logMessage) {
        Logger.v(logTag, buildLogMessage(logMessage));
    }

    private void logInfo(String logMessage) {
        Logger.i(logTag, buildLogMessage(logMessage));
    }

    private void logWarning(String logMessage) {
        Logger.w(logTag, buildLogMessage(logMessage));
    }

    private void logDebug(String logMessage) {
        Logger.d(logTag, buildLogMessage(logMessage));
    }

    private String buildLogMessage(String logMessage) {
        // Prefixes messages with the parent view's class name, or with an empty name when the view
        // is detached, for example "[context: Toolbar] In click".
        String parentName = (null != getParent()) ? getParent().getClass().getSimpleName():"";
        return "[context: " + parentName + "] " + logMessage;
    }

    @Override
    @NotNull
    public String toString() {
        // Describes the button only by its current casting state.
        return String.format("Casting state: %s", castingState);
    }
}
