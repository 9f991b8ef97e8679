/*
 * Runs smart play by starting DeviceSelectionState and turning its result into this state's own
 * result, which the parent receives through finishWith. A null result clears the pending device
 * and finishes with a new RemoteConnectionState. A PlayingState result is passed on unchanged.
 */
package tv.belsario.ui.smartplay.checker;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.ui.config.UiSettings;
import tv.belsario.ui.workflows.base.states.BaseState;
import tv.belsario.ui.workflows.base.states.CompositeState;
import tv.belsario.ui.workflows.common.CompletionState;
import tv.belsario.ui.playback.states.PlayingState;
import tv.belsario.ui.workflows.smartplay.remote.RemoteConnectionState;
import tv.belsario.ui.workflows.smartplay.selection.device.DeviceSelectionState;
import tv.belsario.utils.Logger;

public class SmartPlayState extends CompositeState {

    private static int sequence = 0;

    public SmartPlayState(BaseState parent) {
        super(parent);
    }

    @Override
    public boolean start(BaseState args) {
        if (!super.start(args)) {
            return false;
        }

        startChild(DeviceSelectionState.class);
        return true;
    }

    @Override
    protected boolean onChildFinished(BaseState args) {
        if (!super.onChildFinished(args)) {
            return false;
        }

        if (currentChild instanceof DeviceSelectionState) {
            // A null selection result is handled like having no target: the pending device is
            // cleared before handing off to remote connection.
            if (null == args) {
                DeviceManager2.getInstance().clearPendingDevice();
                // The new RemoteConnectionState is created with this state as its parent.
                finishWith(new RemoteConnectionState(this));
                return true;
            } else if (args instanceof PlayingState) {
                finishWith(args);
                return true;
            }
        }
        // Any other result, or a finish from another child, returns true without finishing, so
        // this state keeps running.
        return true;
    }

    private void selectDestination() {
        SmartPlayChecker checker = new SmartPlayChecker();
        ClientRequest smartPlayTarget = checker.getPlayTarget();
        ClientRequest connectedClient = DeviceManager2.getInstance().getPendingDevice();

        // If we are already connected to a screen, we are okay to finish
        if (null != connectedClient && connectedClient != ClientRequest.getLocalDevice()) {
            Logger.v(logTag, "Device already selected, finishing state");
            finishWith(new CompletionState(this));
            return;
        }

        // No target, send the user to the remote connection state
        if (null == smartPlayTarget) {
            DeviceManager2.getInstance().clearPendingDevice();
            finishWith(new RemoteConnectionState(this));
            return;
        }

        // Phone
        if (smartPlayTarget == ClientRequest.getLocalDevice()) {
            if(!UiSettings.getInstance().isPlayOnPhoneAllowed()) {
                Logger.w(logTag, "SmartPlayManager shouldn't be playing on phone when smart play short-cut is enabled!");
            }

            DeviceManager2.getInstance().selectDevice(ClientRequest.getLocalDevice());
            finishWith(new PlayingState(this));
            return;
        }

        finishWith(new PlayingState(this));
    }
}
