package tv.belsario.ui.presentations.pairing;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.ui.presentations.fragment.FragmentController;
import tv.belsario.ui.presentations.fragment.PresentationLayout;

/**
 * Card contract for pairing with a screen by the PIN it shows: the view sends the PIN typed and
 * the close; the presenter tells the view when the PIN was wrong.
 */
public interface PairingContract {

    interface Layout extends PresentationLayout<Presenter> {

        /**
         * The PIN was refused: the card says so and clears the field.
         */
        void showWrongPin();
    }

    interface Presenter extends FragmentController {

        /**
         * The screen being paired; its friendly name fills the card's title.
         */
        ClientRequest getDevice();

        /**
         * The PIN comes trimmed and never empty, as the card does not send an empty field.
         */
        void onConfirmClicked(String pin);

        void onCloseClicked();
    }
}
