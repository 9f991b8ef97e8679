/*
 * Vertical card built entirely in code: the constructor adds a header set to title-and-subtitle
 * layout, then a device list below it, and the two getters hand those children to callers, who
 * fill in their content. The view holds no other state. The order of the addView calls fixes the
 * header above the list.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

/**
 * Multi-device smart install card: a header (title and subtitle) over the list of devices the
 * app can be installed on. Unlike the cast introduction it has no action buttons; tapping a
 * device is the action.
 */
public class MultiDeviceSmartInstallView extends SpacedLinearLayout {

    private final OverlayHeaderView headerStackView;
    private final DeviceListView deviceListView;

    public MultiDeviceSmartInstallView(Context context) {
        this(context, null);
    }

    public MultiDeviceSmartInstallView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDeviceSmartInstallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayoutCompat.VERTICAL);

        headerStackView = new OverlayHeaderView(context);
        // Chosen before the header is added, so it is laid out as title and subtitle from its
        // first measure.
        headerStackView.setLayoutOption(OverlayHeaderView.LAYOUT_TITLE_AND_SUBTITLE);
        addView(headerStackView, new LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The list's options are fixed here; callers only reach the list through getDeviceListView
        // to supply what it shows.
        deviceListView = new DeviceListView(context);
        deviceListView.setShowPhoneAsOption(false);
        deviceListView.setMaxNumberOfVisibleRow(2.5f);
        deviceListView.setDisallowListTouchIntercept(true);
        addView(deviceListView, new LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Both getters return the children made in the constructor, so neither returns null and
     * repeated calls give the same instance.
     */
    @NonNull
    public OverlayHeaderView getHeaderStackView() {
        return headerStackView;
    }

    @NonNull
    public DeviceListView getDeviceListView() {
        return deviceListView;
    }
}
