package tv.belsario.ui.flows.smarthelp;

import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.LayoutsConfigWrapper;
import tv.belsario.ui.config.CachedUIConfig;
import tv.belsario.ui.presentations.firsttimehelp.FirstTimeHelpContract;
import tv.belsario.ui.presentations.multidevice.MultiDeviceSmartInstallPresenter;
import tv.belsario.ui.workflows.base.states.BaseState;
import tv.belsario.ui.workflows.base.states.CardState;

/**
 * Smart help: shows the first-time help card (two pages) when the config allows it and the user
 * has not walked through it yet; then, when screens are found, offers them on the multi-device
 * smart install card. It ends when the user finishes or closes the help.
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
        // The walk-through is shown only while the stored flag is still true, and onFinish clears
        // that flag.
        if (LayoutsConfigWrapper.getInstance().shouldShowFirstTimeUserHelp() && PreferenceStorage.getShowWalkThrough()) {
            return showCard();
        }
        offerScreens();
        return true;
    }

    @Override
    protected boolean showCard() {
        // This is set before the base shows the card, so the base sees the help card as not
        // auto-dismissing.
        autoDismiss = false;
        if (!super.showCard()) {
            return false;
        }
        card = UIConfigHolder.getLayoutManager().showLayout(FirstTimeHelpContract.Layout.class.getName(), this);
        // When no help card could be shown, the state finishes at once and screens are not
        // offered. It still returns true.
        if (null == card) {
            finish();
        }
        return true;
    }

    @Override
    public void onFinish() {
        // Seen once: the walk-through is not offered again
        PreferenceStorage.setShowWalkThrough(false);
        offerScreens();
    }

    private void offerScreens() {
        // The multi-device card needs at least one found device and the config flag. It starts on
        // the state manager, not as a child of this state.
        if (DeviceRegistry.getInstance().getDeviceCount() > 0 && CachedUIConfig.getInstance().shouldShowMultiDeviceSmartInstallCard()) {
            UIConfigHolder.getStateManager().start(new MultiDeviceSmartInstallPresenter(UIConfigHolder.getStateManager()));
        }
        // The state finishes whether or not the multi-device card was started.
        finish();
    }
}
