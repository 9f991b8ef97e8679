/*
 * Chooses the smart-install layout from the shared layouts configuration, and only the overlay
 * style yields a fragment.
 */
package tv.belsario.ui.presentations.smartinstall;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutsFactory;
import tv.belsario.ui.presentations.fragment.PresentationLayout;

public class SmartInstallFragmentFactory extends BaseLayoutsFactory {

    public SmartInstallFragmentFactory(LayoutsConfig config) { super(config); }

    //
    // Abstract methods
    //

    @Override
    public PresentationLayout createLayout(String layoutId) {
        // The layoutId argument is never consulted. The result depends only on the configured
        // smart-install card layout and stays null for any value other than OVERLAY, so callers
        // must handle a null layout.
        PresentationLayout fragment = null;

        // Only the overlay layout is supported
        LayoutsConfig.CardLayout layout = layoutsConfig.getSmartInstallCardLayout();
        if (LayoutsConfig.CardLayout.OVERLAY == layout) {
            fragment = new SmartInstallOverlayFragment();
        }
        return fragment;
    }
}
