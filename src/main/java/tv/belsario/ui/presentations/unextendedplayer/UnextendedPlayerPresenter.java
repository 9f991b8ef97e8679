/*
 * Layout factory for the compact player: every createLayout call returns a new
 * UnextendedPlayerCard, whatever identifier is passed, and the layouts config goes only to the
 * base factory.
 */
package tv.belsario.ui.presentations.unextendedplayer;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutsFactory;
import tv.belsario.ui.presentations.fragment.PresentationLayout;

public class UnextendedPlayerPresenter extends BaseLayoutsFactory {

    public UnextendedPlayerPresenter(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    @Override
    public PresentationLayout createLayout(String identifier) {
        UnextendedPlayerContract.ContractView view = new UnextendedPlayerCard();
        return view;
    }
}
