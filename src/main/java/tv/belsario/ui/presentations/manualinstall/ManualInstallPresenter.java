package tv.belsario.ui.presentations.manualinstall;

import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.devicestate.DeviceModelState;
import tv.belsario.ui.presentations.fragment.BaseFragment;

/**
 * Drives the manual install card of the selected screen when it cannot open its app store: install
 * replaces the card with the guided install steps for the screen; closing the card drops the
 * selection.
 */
public class ManualInstallPresenter implements ManualInstallContract.Listener {

    /**
     * Holds what showLayout returned; onFragmentDestroyed matches it by identity.
     */
    private Object card;

    public void show() {
        card = UIConfigHolder.getLayoutManager().showLayout(ManualInstallContract.Layout.class.getName(), this);
    }

    @Override
    public void onInstallClicked() {
        Object shown = card;
        // Cleared before the dismiss, so the destroy callback that follows does not reset the
        // device selection.
        card = null;
        UIConfigHolder.getActivityController().dismiss(shown);
        UIConfigHolder.getStateManager().start(new DeviceModelState(UIConfigHolder.getStateManager()));
    }

    @Override
    public void onFragmentDestroyed(BaseFragment fragment) {
        // Only the destruction of the shown card, when it is not left through install, resets
        // DeviceManager2.
        if (null != card && card == fragment) {
            card = null;
            DeviceManager2.getInstance().reset();
        }
    }
}
