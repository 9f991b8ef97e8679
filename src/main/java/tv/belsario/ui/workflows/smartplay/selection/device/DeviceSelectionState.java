package tv.belsario.ui.workflows.smartplay.selection.device;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.playback.states.PlayingState;
import tv.belsario.ui.presentations.core.layouts.panel.contract.PanelLayout;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionContract;
import tv.belsario.ui.presentations.smartinstall.SmartInstallPresenter;
import tv.belsario.ui.workflows.base.states.BaseState;
import tv.belsario.ui.workflows.base.states.CardState;

/**
 * Shows the device list. Picking the phone selects it, picking a screen starts connecting to it
 * (installing its TV app first where it is missing); either way the flow goes on to playing, as it
 * does at once when a screen is connected already. Closing the list picks nothing (finishes with
 * null).
 */
public class DeviceSelectionState extends CardState implements DeviceSelectionContract.Listener {

    public DeviceSelectionState(BaseState parent) {
        super(parent);
    }

    @Override
    public boolean execute() {
        if (!super.execute()) {
            return false;
        }
        // A screen that is already connected skips the list entirely.
        if (null != DeviceManager2.getInstance().getScreenDevice()) {
            // The next state gets this state's parent; startChild adopts it anyway.
            finishWith(new PlayingState(parent));
            return true;
        }
        return showCard();
    }

    @Override
    protected boolean showCard() {
        // Set before super.showCard: the timer check there runs on the next UI turn and reads this
        // flag. The list stays up until the user acts.
        autoDismiss = false;
        if (!super.showCard()) {
            return false;
        }
        card = UIConfigHolder.getLayoutManager().showLayout(PanelLayout.class.getName(), this);
        // No layout could be shown: the state finishes with null, as if the list had been closed.
        if (null == card) {
            finish();
        }
        return true;
    }

    @Override
    public void onDeviceSelected(ClientRequest device) {
        if (!isRunning()) {
            return;
        }
        if (ClientRequest.getLocalDevice().equals(device)) {
            DeviceManager2.getInstance().selectDevice(ClientRequest.getLocalDevice());
        } else {
            // Selecting first moves the state to SCREEN_SELECTED, which the launch steps require
            DeviceManager2.getInstance().selectDevice(device);
            SmartInstallPresenter.launchAndConnect(device);
        }
        // Both choices go on to playing.
        finishWith(new PlayingState(parent));
    }
}
