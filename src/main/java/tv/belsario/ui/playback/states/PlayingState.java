/*
 * Sequences playback in two steps: on start it runs PlaybackPreparationState, and when that
 * finishes it runs PlaybackRouterState, whose finish ends this state.
 */
package tv.belsario.ui.playback.states;

import tv.belsario.ui.workflows.base.states.BaseState;
import tv.belsario.ui.workflows.base.states.CompositeState;
import tv.belsario.ui.playback.phone.PlaybackRouterState;
import tv.belsario.ui.workflows.smartplay.preparation.PlaybackPreparationState;

public class PlayingState extends CompositeState {

    public PlayingState(BaseState parent) {
        super(parent);
    }

    @Override
    public boolean start(BaseState args) {
        if (!super.start(args)) {
            return false;
        }

        startChild(PlaybackPreparationState.class);
        return true;
    }

    @Override
    protected boolean onChildFinished(BaseState args) {
        if (!super.onChildFinished(args)) {
            return false;
        }

        if (currentChild instanceof PlaybackPreparationState) {
            startChild(PlaybackRouterState.class);
            return true;
        } else if (currentChild instanceof PlaybackRouterState) {
            finish();
            return true;
        }

        // A finish from any other child is accepted and leaves this state running.
        return true;
    }
}
