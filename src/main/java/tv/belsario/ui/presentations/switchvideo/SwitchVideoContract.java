/*
 * Pairs a footer-capable switch-video layout, which can redraw its video details, with a presenter
 * that either performs the pending video switch or cancels it.
 */
package tv.belsario.ui.presentations.switchvideo;

import tv.belsario.ui.presentations.fragment.FragmentController;
import tv.belsario.ui.presentations.fragment.PresentationLayout;
import tv.belsario.ui.presentations.views.cards.footer.layout.FooterLayout;

public interface SwitchVideoContract {
    interface View2 extends PresentationLayout<Presenter>, FooterLayout {
        void refresh();
    }

    interface Presenter extends FragmentController {
        void switchVideo();
        void cancelSwitch();
    }
}
