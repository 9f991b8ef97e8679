/*
 * A vertical layout with a DeviceInfoStackView on top and an ActionControlsView showing only its
 * confirm button below. The device stack is built under a theme overlay taken from the
 * vzb_deviceInfoStackViewStyle attribute, so it and its children take their styles from that
 * overlay.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.LinearLayoutCompat;

import tv.belsario.R;
import tv.belsario.ui.util.AttrStyleResolver;

public class SmartInstallView extends SpacedLinearLayout {

    /**
     * Holds the runtime class's simple name, so subclasses report their own name.
     */
    protected final String tag = getClass().getSimpleName();

    private DeviceInfoStackView deviceInfoStackView;
    private ActionControlsView actionControlsView;

    /**
     * Both children are created in the constructor, so this and the next getter never return null.
     */
    @NonNull
    public DeviceInfoStackView getDeviceInfoStackView() {
        return deviceInfoStackView;
    }

    @NonNull
    public ActionControlsView getActionControlsView() {
        return actionControlsView;
    }

    public SmartInstallView(Context context) {
        this(context, null);
    }

    public SmartInstallView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_smartInstallViewStyle);
    }

    public SmartInstallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayoutCompat.VERTICAL);

        // The resolved value is used as the theme resource for the ContextThemeWrapper below.
        final int headerViewStyle = AttrStyleResolver.resolveStyle(
                R.styleable.VZBSmartInstallView_vzb_deviceInfoStackViewStyle,
                context, attrs,
                R.styleable.VZBSmartInstallView, defStyleAttr);
        // Null attrs and defStyleAttr 0 mean the stack takes no XML attributes from here. Its
        // children still resolve their own style attributes against the overlay theme.
        deviceInfoStackView = new DeviceInfoStackView(new ContextThemeWrapper(context, headerViewStyle), null, 0);
        addView(deviceInfoStackView, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));

        // Built with the plain context, so the overlay does not reach the action buttons.
        actionControlsView = new ActionControlsView(context);
        // Hides the cancel button, which lets the confirm button take the full row width.
        actionControlsView.setLayoutOption(ActionControlsView.CONFIRM_ONLY);
        addView(actionControlsView, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
    }
}
