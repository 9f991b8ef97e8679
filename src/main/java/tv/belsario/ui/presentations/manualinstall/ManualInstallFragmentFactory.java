/*
 * Builds the manual install card: a new ManualAppInstallFragment on every call, whatever the
 * layout config or argument holds.
 */
package tv.belsario.ui.presentations.manualinstall;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutsFactory;
import tv.belsario.ui.presentations.fragment.PresentationLayout;

public class ManualInstallFragmentFactory extends BaseLayoutsFactory {
    public ManualInstallFragmentFactory(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    @Override
    public PresentationLayout createLayout(String s) {
        return new ManualAppInstallFragment();
    }
}
