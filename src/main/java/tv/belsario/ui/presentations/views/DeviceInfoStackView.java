/*
 * A vertical stack with a DeviceInfoView above an OverlayHeaderView. Both are created in code with
 * their own style attributes and full width, and the getters expose them so callers can fill in
 * device details and header content.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import tv.belsario.R;

public class DeviceInfoStackView extends LinearLayout {

    public DeviceInfoStackView(Context context) {
        this(context, null);
    }

    public DeviceInfoStackView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_deviceInfoStackViewStyle);
    }

    public DeviceInfoStackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);

        // The same attrs reach both children, so attributes written on this view in XML are read
        // by them too.
        deviceInfoView = new DeviceInfoView(context, attrs, R.attr.vzb_deviceInfoViewStyle);
        addView(deviceInfoView, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        headerStackView = new OverlayHeaderView(context, attrs, R.attr.vzb_headerStackViewStyle);
        addView(headerStackView, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Final and assigned once in the constructor, so the getters never return null.
     */
    @NonNull
    private final DeviceInfoView deviceInfoView;

    @NonNull
    private final OverlayHeaderView headerStackView;

    @NonNull
    public DeviceInfoView getDeviceInfoView() {
        return deviceInfoView;
    }

    @NonNull
    public OverlayHeaderView getHeaderStackView() {
        return headerStackView;
    }
}
