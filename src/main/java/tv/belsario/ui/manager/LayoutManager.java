package tv.belsario.ui.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.cards.base.card.CardPresenter;
import tv.belsario.ui.presentations.factory.UILayoutsFactory;
import tv.belsario.ui.presentations.fragment.FragmentController;
import tv.belsario.ui.presentations.fragment.PresentationLayout;
import tv.belsario.ui.presentations.unextendedplayer.UnextendedPlayerContract;
import tv.belsario.ui.presentations.views.cards.header.layout.HeaderLayout;
import tv.belsario.utils.Logger;

/**
 * Creates the layouts the flows ask for (by layout interface name, through UILayoutsFactory),
 * ties each to its controller and shows it. An overlay that comes back (BaseFragment's
 * dismissLayout, once its presentation is dismissed) is closed.
 */
public class LayoutManager {

    private static final String TAG = "LayoutManager";

    /**
     * The player card shown last (full or mini player); one is up at a time.
     */
    @Nullable
    private PresentationLayout playerCard;

    /**
     * An overlay whose presentation the user dismissed (sheet hidden, dialog gone) comes back: it
     * closes, and its controller hears of it as the fragment goes.
     */
    public void dismissLayout(@NonNull PresentationLayout layout) {
        UIConfigHolder.getActivityController().dismiss(layout);
    }

    /**
     * Creates, wires and shows the layout named by the interface name.
     *
     * @return the layout shown, or null when no layout exists for that name
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public PresentationLayout showLayout(@NonNull String layoutName, @Nullable FragmentController controller) {
        // A new factory is made on each call, so the listener set next belongs only to the layout
        // made here.
        UILayoutsFactory factory = new UILayoutsFactory(UIConfigHolder.getLayoutsConfig());
        // The listener is set before createLayout, so it is in place while the layout is built. A
        // null controller is passed through as is.
        factory.setListener(controller);
        PresentationLayout layout = factory.createLayout(layoutName);
        if (null == layout) {
            Logger.w(TAG, "No layout for " + layoutName);
            return null;
        }
        // With no controller, the layout's controller stays unset. It is still shown.
        if (null != controller) {
            layout.setController(controller);
        }
        // A player card takes the place of the one up
        if (layout instanceof HeaderLayout || layout instanceof UnextendedPlayerContract.ContractView) {
            // On the first player card, playerCard is still null and goes to dismiss as is. Each
            // new player card replaces the reference, so only the latest one is tracked.
            UIConfigHolder.getActivityController().dismiss(playerCard);
            playerCard = layout;
        }
        // A layout that is not a Fragment is returned without being shown.
        if (layout instanceof Fragment) {
            UIConfigHolder.getActivityController().show((Fragment) layout);
        }
        return layout;
    }

    /**
     * Shows the layout that the presenter's card config names, driven by the presenter.
     */
    @Nullable
    public PresentationLayout getLayout(@NonNull CardPresenter presenter) {
        // The presenter serves as both the factory listener and the layout's controller.
        return showLayout(presenter.getCardConfig().getLayoutName(), presenter);
    }
}
