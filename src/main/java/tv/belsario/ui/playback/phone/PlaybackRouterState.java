package tv.belsario.ui.playback.phone;

import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager;
import tv.belsario.ui.workflows.base.states.BaseState;
import tv.belsario.ui.workflows.base.states.CompositeState;
import tv.belsario.ui.playback.screen.ScreenConnectedState;

/**
 * Routes to phone or screen playback based on the connection state
 */
public class PlaybackRouterState extends CompositeState {

    public PlaybackRouterState(BaseState parent) {
        super(parent);
    }

    @Override
    public boolean execute() {
        if (!super.execute()) {
            return false;
        }

        DeviceStateManager.ConnectionState connectionState
                = DeviceManager2.getInstance().getState();
        // Any other connection state (the picked screen was dropped) has nothing to play: routing
        // is done.
        switch (connectionState) {
            case PHONE_CONNECTED:
                startChild(LocalPlaybackState.class);
                break;
            case SCREEN_CONNECTED:
                startChild(ScreenConnectedState.class);
                break;
            default:
                finish();
                break;
        }
        return true;
    }

    @Override
    protected boolean onChildFinished(BaseState args) {
        // If the next state is LocalPlaybackState, go there, else finish
        if (null != args && args instanceof LocalPlaybackState) {
            startChild(LocalPlaybackState.class);
            return true;
        }
        finish();
        return true;
    }
}
