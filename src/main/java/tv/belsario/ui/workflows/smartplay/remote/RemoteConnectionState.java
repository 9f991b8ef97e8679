package tv.belsario.ui.workflows.smartplay.remote;

import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.workflows.base.states.BaseState;
import tv.belsario.utils.Logger;

/**
 * Smart play found no device to play on and the user chose none: the SDK's screens close and the
 * flow ends, leaving the app to play the video its own way.
 */
public class RemoteConnectionState extends BaseState {

    public RemoteConnectionState(BaseState parent) {
        super(parent);
    }

    @Override
    public boolean execute() {
        if (!super.execute()) {
            return false;
        }
        Logger.d(logTag, "No device chosen (done).");
        // Runs before finish, so the SDK's screens are gone before the parent moves on.
        UIConfigHolder.getInstance().cleanup();
        finish();
        return true;
    }
}
