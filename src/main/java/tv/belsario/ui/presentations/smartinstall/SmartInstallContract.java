/*
 * Pairs a smart-install layout with a presenter that supplies the device being installed and
 * handles the install and cancel actions the layout forwards.
 */
package tv.belsario.ui.presentations.smartinstall;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.ui.presentations.fragment.FragmentController;
import tv.belsario.ui.presentations.fragment.PresentationLayout;

public interface SmartInstallContract {

    interface View2 extends PresentationLayout<Presenter> {
    }

    interface Presenter extends FragmentController {

        ClientRequest getDevice();

        void onInstallClicked();
        void onCancelClicked();
    }
}
