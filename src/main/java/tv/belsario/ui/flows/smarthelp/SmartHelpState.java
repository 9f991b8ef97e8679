package tv.belsario.ui.flows.smarthelp;

import tv.belsario.storage.PreferenceStorage;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.LayoutsConfigWrapper;
import tv.belsario.ui.presentations.firsttimehelp.FirstTimeHelpContract;
import tv.belsario.ui.workflows.base.states.BaseState;
import tv.belsario.ui.workflows.base.states.CardState;

/**
 * Smart help: shows the first-time help card (two pages) when the config allows it, and ends when
 * the user finishes it or closes it.
 */
public class SmartHelpState extends CardState implements FirstTimeHelpContract.Listener {

    public SmartHelpState(BaseState parent) {
        super(parent);
    }

    @Override
    public boolean execute() {
        if (!super.execute()) {
            return false;
        }
        if (LayoutsConfigWrapper.getInstance().shouldShowFirstTimeUserHelp()) {
            return showCard();
        }
        finish();
        return true;
    }

    @Override
    protected boolean showCard() {
        autoDismiss = false;
        if (!super.showCard()) {
            return false;
        }
        card = UIConfigHolder.getLayoutManager().showLayout(FirstTimeHelpContract.Layout.class.getName(), this);
        if (null == card) {
            finish();
        }
        return true;
    }

    @Override
    public void onFinish() {
        // Seen once: the walk-through is not offered again
        PreferenceStorage.setShowWalkThrough(false);
        finish();
    }
}
