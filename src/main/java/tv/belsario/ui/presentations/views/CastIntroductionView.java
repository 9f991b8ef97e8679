/*
 * Vertical introduction panel for casting that stacks, in order, an overlay header, a device list
 * and a row of action controls, each full width and wrapping its height. The header and the list
 * each get a style resolved from this view's attributes and are built with a theme wrapper around
 * the context, so each child reads its own style through the theme. The children are created once
 * and exposed through getters for callers to fill in.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.LinearLayoutCompat;

import tv.belsario.R;
import tv.belsario.ui.util.AttrStyleResolver;

public class CastIntroductionView extends SpacedLinearLayout {

    private final OverlayHeaderView headerStackView;
    private final DeviceListView deviceListView;
    private final ActionControlsView actionControlsView;

    public CastIntroductionView(Context context) {
        this(context, null);
    }

    public CastIntroductionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_castIntroductionView);
    }

    public CastIntroductionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayoutCompat.VERTICAL);

        // Add a header
        int headerStackViewStyle = AttrStyleResolver.resolveStyle(
                R.styleable.VZBCastIntroductionView_vzb_headerStackViewStyle,
                context,
                attrs,
                R.styleable.VZBCastIntroductionView,
                defStyleAttr
        );
        // Passing a null attribute set and 0 as the default style leaves the wrapped theme as the
        // only source of the header's styling.
        headerStackView = new OverlayHeaderView(new ContextThemeWrapper(context, headerStackViewStyle), null, 0);
        headerStackView.setLayoutOption(1);
        addView(headerStackView, new LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Add a device list
        int deviceListViewStyle = AttrStyleResolver.resolveStyle(
                R.styleable.VZBCastIntroductionView_vzb_deviceListViewStyle,
                context,
                attrs,
                R.styleable.VZBCastIntroductionView,
                defStyleAttr
        );
        deviceListView = new DeviceListView(new ContextThemeWrapper(context, deviceListViewStyle), null, 0);
        // The list leaves out the phone as an option, is sized to two and a half visible rows, and
        // has list touch interception disallowed.
        deviceListView.setShowPhoneAsOption(false);
        deviceListView.setMaxNumberOfVisibleRow(2.5f);
        deviceListView.setDisallowListTouchIntercept(true);
        addView(deviceListView, new LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Add an action controls view
        actionControlsView = new ActionControlsView(context);
        actionControlsView.setLayoutOption(0);
        // Unlike the header and the list, the action controls were built with the plain
        // constructor context and no resolved style.
        addView(actionControlsView, new LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    public OverlayHeaderView getHeaderStackView() {
        return headerStackView;
    }

    @NonNull
    public DeviceListView getDeviceListView() {
        return deviceListView;
    }

    @NonNull
    public ActionControlsView getActionControlsView() {
        return actionControlsView;
    }
}
