package tv.belsario.ui.workflow.presentation.selection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.device.type.ClientRequest;

/**
 * Which device a home flow is for: any device the user picks from the list, or one given device.
 */
public class SpecificDeviceSelection {

    public enum SelectionMode {
        AnyDevice,
        SpecificDeviceInstance
    }

    @NonNull
    private SelectionMode selectionMode = SelectionMode.AnyDevice;
    /**
     * The default is to confirm, matching what clear restores.
     */
    private boolean confirmWithUser = true;
    @Nullable
    private ClientRequest selectedDevice;

    /**
     * @param confirmWithUser for a specific device: true shows the device list first, false
     *                        connects to the device straight away
     */
    public void setSelectionMode(@NonNull SelectionMode selectionMode, Boolean confirmWithUser) {
        this.selectionMode = selectionMode;
        // A null counts as true, so an unset choice keeps confirming with the user.
        this.confirmWithUser = null == confirmWithUser || confirmWithUser;
    }

    @NonNull
    public SelectionMode getSelectionMode() {
        return selectionMode;
    }

    public boolean shouldConfirmWithUser() {
        return confirmWithUser;
    }

    public void setSelectedDevice(@Nullable ClientRequest device) {
        // Changes only the device. The mode and the confirmation flag stay as they were set.
        selectedDevice = device;
    }

    @Nullable
    public ClientRequest getSelectedDevice() {
        return selectedDevice;
    }

    /**
     * Back to any device, nothing selected.
     */
    public void clear() {
        // Restores the same defaults as the field initializers.
        selectionMode = SelectionMode.AnyDevice;
        confirmWithUser = true;
        selectedDevice = null;
    }
}
