/*
 * Inflates one row of a device list and sets its accessory area (icon, loading bar, turning-on
 * bar) to match a given device. The constructor collects the child views and reads two boolean
 * styled attributes, so those flags are fixed before any call to setDevice. setDevice compares the
 * device with the first entry in DeviceRegistry and with the current and pending devices and
 * connection state held by DeviceManager2, and picks exactly one display state. Each show* helper
 * sets the icon and both progress bars together, so one call fully replaces the previous state.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import java.util.List;

import tv.belsario.R;
import tv.belsario.device.controller.power.check.CanPowerOnChecker;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.ui.styling.ViewStyler;

public class DeviceListItemView extends FrameLayout {

    // local variables

    private DeviceInfoView deviceInfoView;

    private ViewGroup accessoryContainer;
    private ImageView accessoryIcon;

    private ProgressBar loadingBar;
    private ProgressBar turningOnBar;

    /**
     * Both flags are only set when the attribute appears in XML or the style; otherwise they keep
     * the Java default of false.
     */
    private boolean showAccessory;
    private boolean showFirstInListAccessory;

    // constructors

    public DeviceListItemView(Context context) {
        this(context, null);
    }

    public DeviceListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the inflated children directly to this FrameLayout, so
        // the findViewById calls below search that content.
        LayoutInflater.from(context).inflate(R.layout.vzb_view_device_list_item, this);

        // collect views
        deviceInfoView = findViewById(R.id.deviceListItem_deviceInfo);
        accessoryContainer = findViewById(R.id.deviceListItem_accessory);
        accessoryIcon = findViewById(R.id.deviceListItem_accessory_icon);
        loadingBar = findViewById(R.id.deviceListItem_loadingBar);
        turningOnBar = findViewById(R.id.deviceListItem_turningOn);

        // apply styled attributes
        applyStyledAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * Only the attributes that actually carry a value are visited, so the defaults given to
     * getBoolean apply only to such entries; an absent vzb_showAccessory leaves showAccessory
     * false, not true.
     */
    private void applyStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // read styled attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.VZBDeviceListItemView, defStyleAttr,
                defStyleRes);
        // getIndexCount counts only the attributes present, which keeps the loop independent of
        // the styleable's total size.
        int n = a.getIndexCount();

        int attr = 0;
        for (int i = 0; i < n; i++) {
            attr = a.getIndex(i);
            if (R.styleable.VZBDeviceListItemView_vzb_showAccessory == attr) {
                showAccessory = a.getBoolean(attr, true);
            } else if (R.styleable.VZBDeviceListItemView_vzb_showFirstInListAccessory == attr) {
                showFirstInListAccessory = a.getBoolean(attr, false);
            } else if (R.styleable.VZBDeviceListItemView_vzb_listItemStyle == attr) {
            }
        }

        // The TypedArray is recycled here, before ViewStyler reads its own attributes.
        a.recycle();

        ViewStyler.applyStyle(this, attrs, defStyleAttr, defStyleRes);
    }

    // instance methods

    public void setDevice(ClientRequest device) {

        // A null device leaves the row exactly as it was, including any state from a previous
        // device.
        if (null == device)
            return;

        deviceInfoView.setDevice(device);

        // Visibility follows showAccessory for every branch below except the first-in-list case,
        // which forces the container visible.
        accessoryContainer.setVisibility(showAccessory ? VISIBLE : GONE);

        // The branches are tried in order and the first match wins, so the first-in-list checkmark
        // takes priority even over the current device. The current and pending checks use identity
        // (==), while isFirstInList uses equals.
        if (showFirstInListAccessory && isFirstInList(device)) {
            accessoryContainer.setVisibility(VISIBLE);
            showCheckmark();
        } else if (device == DeviceManager2.getInstance().getCurrentDevice()) {
            showCheckbox();
        } else if ((device == DeviceManager2.getInstance().getPendingDevice()) &&
                (DeviceStateManager.ConnectionState.SCREEN_POWER_ON_STARTED != DeviceManager2.getInstance().getState())) {
            // A pending device shows the spinner only while the state is anything other than
            // SCREEN_POWER_ON_STARTED; that one state falls through to the turning-on branch
            // below.
            showLoading();
        } else if ((DeviceStateManager.ConnectionState.SCREEN_POWER_ON_STARTED == DeviceManager2.getInstance().getState()) &&
                (device == DeviceManager2.getInstance().getPendingDevice())) {
            showTurningOn();
        } else if (device.isScreenOff()) {
            // A screen-off device shows the power-on icon when the checker allows powering it on,
            // and otherwise the same inactive icon used by showInactive.
            if (new CanPowerOnChecker(getContext()).canPowerOn(device)) {
                setOff(true);
            } else {
                setOff(false);
            }
        } else {
            showInactive();
        }
    }

    /**
     * Compares against element 0 of the registry's list. An empty list compares against null,
     * which under the Object.equals contract gives false.
     */
    private boolean isFirstInList(@NonNull ClientRequest device) {

        List<ClientRequest> devices = DeviceRegistry.getInstance().getDevices();
        ClientRequest firstDevice = (devices.isEmpty() ? null : devices.get(0));

        return device.equals(firstDevice);
    }

    private void showCheckmark() {

        accessoryIcon.setImageResource(R.drawable.vzb_ic_checkmark);

        loadingBar.setVisibility(GONE);
        // The turning-on bar is hidden with INVISIBLE, which keeps its layout space, while the
        // loading bar uses GONE and gives its space up.
        turningOnBar.setVisibility(INVISIBLE);
    }

    private void showCheckbox() {

        accessoryIcon.setImageResource(R.drawable.vzb_ic_checkbox);

        loadingBar.setVisibility(GONE);
        turningOnBar.setVisibility(INVISIBLE);
    }

    private void showLoading() {

        accessoryIcon.setImageResource(R.drawable.vzb_ic_checkbox_inactive);

        loadingBar.setVisibility(VISIBLE);
        turningOnBar.setVisibility(INVISIBLE);
    }

    private void showTurningOn() {

        accessoryIcon.setImageResource(R.drawable.vzb_ic_tv_power_on);

        loadingBar.setVisibility(GONE);
        turningOnBar.setVisibility(VISIBLE);
    }

    /**
     * Both power-on outcomes hide the two progress bars; only the icon differs between them.
     */
    private void setOff(boolean canPowerOn) {

        if (canPowerOn) {
            accessoryIcon.setImageResource(R.drawable.vzb_ic_tv_power_on);
        } else {
            accessoryIcon.setImageResource(R.drawable.vzb_ic_checkbox_inactive);
        }

        loadingBar.setVisibility(GONE);
        turningOnBar.setVisibility(INVISIBLE);
    }

    private void showInactive() {

        accessoryIcon.setImageResource(R.drawable.vzb_ic_checkbox_inactive);

        loadingBar.setVisibility(GONE);
        turningOnBar.setVisibility(INVISIBLE);
    }
}
