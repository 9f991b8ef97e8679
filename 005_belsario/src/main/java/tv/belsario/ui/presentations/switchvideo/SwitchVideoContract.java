package tv.belsario.ui.presentations.switchvideo;

import tv.belsario.ui.presentations.cards.base.CardPresenter;
import tv.belsario.ui.presentations.cards.base.CardView;

/**
 * Card contract for confirming a switch from the current video to a requested one.
 */
public interface SwitchVideoContract {
    interface View2 extends CardView<Presenter> {
        /**
         * Reloads both video images and the body text from the session manager.
         */
        void refresh();
    }

    interface Presenter extends CardPresenter {
        void switchVideo();
        void cancelSwitch();
    }
}
