package tv.belsario.ui.presentations.unextendedplayer;

import tv.belsario.ui.presentations.cards.base.CardPresenter;
import tv.belsario.ui.presentations.cards.base.CardView;

/**
 * Card contract for the compact player, showing the connected device, its state and the current
 * video.
 */
public interface UnextendedPlayerContract {

    interface View2 extends CardView<Presenter> {

        /**
         * Updates the connection state
         */
        void onConnectionChanged();

        /**
         * Updates the current video info
         */
        void onVideoChanged();
    }

    /**
     * Presenter actions triggered from the compact player card.
     */
    interface Presenter extends CardPresenter {
        /**
         * Disconnects the current connection
         */
        void disconnect();

        /**
         * Switches to the extended view
         */
        void showExtendedPlayer();
    }
}
