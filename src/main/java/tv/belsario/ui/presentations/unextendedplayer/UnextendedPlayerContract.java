package tv.belsario.ui.presentations.unextendedplayer;

import tv.belsario.ui.presentations.fragment.FragmentController;
import tv.belsario.ui.presentations.fragment.PresentationLayout;

/**
 * Contract between the unextended player card and the controller that reacts to its buttons.
 */
public interface UnextendedPlayerContract {

    /**
     * Receives the card's extend and disconnect taps; the card calls it only when a controller is
     * attached.
     */
    interface ActionListener extends FragmentController {
        void onExtend();

        void onDisconnect();
    }

    interface ContractView extends PresentationLayout<ActionListener> {

        void refreshMedia();

        /**
         * refreshes the view with the current device and its connection state
         */
        void refreshDeviceAndState();
    }
}
