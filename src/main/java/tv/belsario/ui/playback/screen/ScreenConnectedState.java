/*
 * Runs the screen side of playback: it starts ScreenVideoState, and when that child finishes it
 * starts ScreenPlaybackState. A finish that carries a LocalPlaybackState is passed up to the
 * parent, and any other finish ends this state.
 */
package tv.belsario.ui.playback.screen;

import tv.belsario.ui.workflows.base.states.BaseState;
import tv.belsario.ui.workflows.base.states.CompositeState;
import tv.belsario.ui.playback.phone.LocalPlaybackState;

/**
 * Handles the logic of what to do if a Screen is connected
 */
public class ScreenConnectedState extends CompositeState {

    public ScreenConnectedState(BaseState parent) {
        super(parent);
    }

    @Override
    public boolean execute() {
        if (!super.execute()) {
            return false;
        }

        startChild(ScreenVideoState.class);
        return true;
    }

    @Override
    protected boolean onChildFinished(BaseState args) {
        if (args instanceof LocalPlaybackState) {
            // Return to Local Playback
            finishWith(args);
            return true;
        } else if (currentChild instanceof ScreenVideoState) {
            startChild(ScreenPlaybackState.class);
            return true;
        }

        finish();
        return true;
    }

}
