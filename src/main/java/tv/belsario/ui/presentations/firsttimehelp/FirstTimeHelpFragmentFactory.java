/*
 * Picks which first-time help fragment to build from the configured card type. STYLEABLE gives
 * StyleableFirstTimeHelpFragment; any other value, null included, gives the default
 * FirstTimeHelpFragment. Each call returns a new instance.
 */
package tv.belsario.ui.presentations.firsttimehelp;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutsFactory;
import tv.belsario.ui.presentations.fragment.PresentationLayout;

public class FirstTimeHelpFragmentFactory extends BaseLayoutsFactory {

    public FirstTimeHelpFragmentFactory(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    @Override
    public PresentationLayout createLayout(String s) {
        LayoutsConfig.CardType firstTimeHelpCardType = layoutsConfig.getFirstTimeHelpCardType();
        if (LayoutsConfig.CardType.STYLEABLE.equals(firstTimeHelpCardType)) {
            return new StyleableFirstTimeHelpFragment();
        } else {
            return new FirstTimeHelpFragment();
        }
    }
}
