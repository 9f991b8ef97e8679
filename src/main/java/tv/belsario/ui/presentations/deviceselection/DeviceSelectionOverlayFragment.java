/*
 * Shows the device picker overlay and passes the user's choice to the controller. Creating the
 * fragment logs a shown metric. Once the view exists, it binds the list's title, subtitle and row
 * cap, turns on the phone entry, attaches the click listener and fills the list from
 * DeviceRegistry. A click on any device other than the local one first looks up that device type's
 * screen config, and a non-empty launch-disabled message shows a dialog instead of selecting the
 * device. The toast, device-update, dismissal and status callbacks are empty, so onDevicesUpdated
 * does not refill the list; refreshDevices does.
 */
package tv.belsario.ui.presentations.deviceselection;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.R;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.metrics.MetricsAdapter;
import tv.belsario.ui.config.UiSettings;
import tv.belsario.ui.presentations.overlay.OverlayFragment;
import tv.belsario.ui.presentations.views.BasePresentationView;
import tv.belsario.ui.presentations.views.DeviceListBottomSheetView;
import tv.belsario.ui.presentations.views.DeviceListView;

/**
 * Default UI for allowing a user to select a device to smart play a video
 */
public class DeviceSelectionOverlayFragment extends OverlayFragment<DeviceSelectionContract.Listener>
        implements DeviceSelectionContract.Layout {
    /**
     * Root container from the layout. When it is a DeviceListBottomSheetView, device lists go to
     * it rather than straight to deviceListView.
     */
    private BasePresentationView overlayLayout;
    /**
     * Null until onViewCreated runs, which is why refreshDevices checks it first.
     */
    private DeviceListView deviceListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MetricsAdapter.logShown();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_device_selection_smart_play_overlay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        overlayLayout = view.findViewById(R.id.vzb_overlay_layout);
        deviceListView = view.findViewById(R.id.device_list_view);
        deviceListView.setTitleText(UiSettings.getInstance().getTitle());
        deviceListView.setSubTitleText(UiSettings.getInstance().getSubtitle());
        // Stays -1 when the fragment has no context. Otherwise the cap comes from a string
        // resource parsed as a float, so a fractional value such as 2.5 is accepted, and a
        // non-numeric value throws NumberFormatException.
        float maxNumberOfVisibleRow = -1;
        if (null != getContext()) {
            maxNumberOfVisibleRow = Float.parseFloat(getContext().getResources().getString(R.string.vzb_device_selection_overlay_collapsed_device_count));
        }
        deviceListView.setMaxNumberOfVisibleRow(maxNumberOfVisibleRow);
        deviceListView.setShowPhoneAsOption(true);
        deviceListView.setOnDeviceClickListener(deviceClickListener);
        // Fills the device list from the registry, so it must run after deviceListView is bound
        // above.
        refreshDevices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshDevices() {
        // Calls that arrive before onViewCreated has bound the views do nothing.
        if (null != deviceListView) {
            if (overlayLayout instanceof DeviceListBottomSheetView) {
                ((DeviceListBottomSheetView) overlayLayout).setDevices(DeviceRegistry.getInstance().getDevices());
            } else {
                deviceListView.setDevices(DeviceRegistry.getInstance().getDevices());
            }
        }
    }

    @Override
    public void showToast(String toast) {
        // Do nothing
    }

    @Override
    public void onDevicesUpdated() {
        // Do nothing
    }

    @Override
    public void onDismissed() {
        // Do nothing
    }

    @Override
    public void onStatusChanged(int statusOfCurrentItem) {
        // Do nothing
    }

    // ------------------------------------------------------------------------
    // DeviceClickListener
    // ------------------------------------------------------------------------

    private DeviceListView.OnDeviceClickListener deviceClickListener = new DeviceListView.OnDeviceClickListener() {

        @Override
        public void onDeviceClick(ClientRequest device) {
            DeviceSelectionContract.Listener controller = getController();
            // The local device skips the config check and goes straight to the controller.
            if (!ClientRequest.getLocalDevice().equals(device)) {
                try {
                    // Any exception from this lookup is printed, and the click then falls through
                    // to normal selection, as it does when the message is empty.
                    String errorMessage = ConfigManager.getInstance().getScreenDeviceConfig(device.getDeviceType().configName).mLaunchDisabledErrorMessage;
                    if (!errorMessage.isEmpty()) {
                        showDisabledDialog(device, errorMessage);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A click made while no controller is attached is dropped.
            if (null != controller) {
                controller.onDeviceSelected(device);
            }
        }

        // The dialog only informs: it is titled with the device's friendly name and its OK button
        // has no listener, so closing it leaves no device selected.
        private void showDisabledDialog(ClientRequest device, String errorMessage) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(device.getDeviceInfo().friendlyName)
                    .setMessage(errorMessage)
                    .setPositiveButton(android.R.string.ok, null);
            builder.show();
        }
    };

}
