package tv.belsario.ui.presentations.deviceselection;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.ui.presentations.core.layouts.panel.contract.PanelLayout;
import tv.belsario.ui.presentations.fragment.FragmentController;
import tv.belsario.ui.presentations.fragment.PresentationLayout;

/**
 * Contract of the device selection panel: the list of devices and the phone, one of which the
 * user picks.
 */
public interface DeviceSelectionContract {

    interface Listener extends FragmentController {
        /**
         * The device may be the local phone, since the panel offers the phone as an option.
         */
        void onDeviceSelected(ClientRequest device);
    }

    /**
     * Extending PanelLayout ties this layout to the name that UILayoutsFactory maps to
     * PanelLayoutImpl.
     */
    interface Layout extends PresentationLayout<Listener>, PanelLayout {
        /**
         * Fills the list with the devices known now.
         */
        void refreshDevices();

        void showToast(String message);

        void onDevicesUpdated();

        void onDismissed();

        void onStatusChanged(int statusOfCurrentItem);
    }
}
