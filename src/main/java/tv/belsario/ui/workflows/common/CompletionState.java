package tv.belsario.ui.workflows.common;

import tv.belsario.ui.workflows.base.states.BaseState;

/**
 * The last step of a flow whose work is already done: it finishes at once.
 */
public class CompletionState extends BaseState {

    public CompletionState(BaseState parent) {
        super(parent);
    }

    @Override
    public boolean execute() {
        if (!super.execute()) {
            return false;
        }
        // Finishes during start, so the parent's onChildFinished runs before start returns.
        finish();
        return true;
    }
}
