package tv.belsario.ui.presentations.smartinstall;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.cards.base.CardView;
import tv.belsario.ui.presentations.cards.factory.CardFragmentFactory;

public class SmartInstallFragmentFactory extends CardFragmentFactory {

    /**
     * The layouts config decides which card layout the smart-install card uses.
     */
    public SmartInstallFragmentFactory(LayoutsConfig config) { super(config); }

    //
    // Abstract methods
    //

    @Override
    public CardView createFragment(String layoutId) {
        // Stays null unless the configured smart-install layout is the overlay, so callers must
        // handle a null result.
        CardView fragment = null;

        // Only the overlay layout is supported
        LayoutsConfig.CardLayout layout = layoutsConfig.getSmartInstallCardLayout();
        if (LayoutsConfig.CardLayout.OVERLAY == layout) {
            fragment = new SmartInstallOverlayFragment();
        }
        return fragment;
    }
}
