/*
 * Pairs the controller callback for finishing the help flow with the layout type that binds that
 * controller. FirstTimeHelpFragment implements the layout and calls onFinish from its finish
 * button.
 */
package tv.belsario.ui.presentations.firsttimehelp;

import tv.belsario.ui.presentations.fragment.FragmentController;
import tv.belsario.ui.presentations.fragment.PresentationLayout;

/**
 * FirstTimeHelpContract contains the interfaces for the FirstTimeHelp page
 */
public interface FirstTimeHelpContract {

    interface Listener extends FragmentController {
        /**
         * Called from the second page's finish button, and only when a controller is attached.
         */
        void onFinish();
    }

    interface Layout extends PresentationLayout<Listener> {
    }
}
