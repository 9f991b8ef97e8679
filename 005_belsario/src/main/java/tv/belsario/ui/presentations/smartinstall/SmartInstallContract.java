package tv.belsario.ui.presentations.smartinstall;

import tv.belsario.device.type.ConnectedDevice;
import tv.belsario.ui.presentations.cards.base.CardPresenter;
import tv.belsario.ui.presentations.cards.base.CardView;

/**
 * Card contract for the smart-install prompt, pairing a view with a presenter that supplies the
 * device and handles install and cancel.
 */
public interface SmartInstallContract {

    interface View2 extends CardView<Presenter> {
    }

    interface Presenter extends CardPresenter {

        ConnectedDevice getDevice();

        void onInstallClicked();
        void onCancelClicked();
    }
}
