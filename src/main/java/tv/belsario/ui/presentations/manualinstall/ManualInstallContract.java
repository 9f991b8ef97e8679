/*
 * Defines the controller callback for the manual install card's button and the layout type that
 * binds that controller.
 */
package tv.belsario.ui.presentations.manualinstall;

import tv.belsario.ui.presentations.fragment.FragmentController;
import tv.belsario.ui.presentations.fragment.PresentationLayout;

public interface ManualInstallContract {

    interface Listener extends FragmentController {
        void onInstallClicked();
    }

    interface Layout extends PresentationLayout<Listener> {
    }
}
