package tv.belsario.ui.flows.entry.base;

import androidx.annotation.NonNull;

import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.workflows.base.states.BaseState;
import tv.belsario.ui.workflows.base.states.CompositeState;

/**
 * The root of one UI flow, started by an API call (smart play, smart help, the cast icon, a deep
 * link, a home flow). It runs its first state and then each state the finished one names, until
 * one finishes naming none or the flow exits.
 */
public class EntryPoint extends CompositeState {

    public enum EntryPointType {
        SMART_PLAY,
        SMART_HELP,
        CAST_ICON,
        DEEP_LINK,
        HOME_FLOW
    }

    /**
     * How the flow was started.
     */
    public static class LaunchInfo {
        @NonNull
        private final EntryPointType entryPointType;

        public LaunchInfo(@NonNull EntryPointType entryPointType) {
            this.entryPointType = entryPointType;
        }

        @NonNull
        public EntryPointType getEntryPointType() {
            return entryPointType;
        }
    }

    @NonNull
    private final LaunchInfo launchInfo;
    @NonNull
    private final Class<? extends BaseState> firstState;

    public EntryPoint(@NonNull EntryPointType type, @NonNull Class<? extends BaseState> firstState) {
        // There is no parent: an entry point is the root of its flow.
        super(null);
        this.launchInfo = new LaunchInfo(type);
        this.firstState = firstState;
    }

    @NonNull
    public LaunchInfo getLaunchInfo() {
        return launchInfo;
    }

    /**
     * This is the same as isRunning(); it is kept under the flow's own name.
     */
    public boolean isInProgress() {
        return isRunning();
    }

    @Override
    public boolean start(BaseState args) {
        if (!super.start(args)) {
            return false;
        }
        // The first state starts only after the base start succeeded, so a flow that fails to
        // start runs no state.
        startChild(firstState);
        return true;
    }

    @Override
    protected boolean onChildFinished(BaseState args) {
        if (!super.onChildFinished(args)) {
            return false;
        }
        // args is the next state the finished child named. Null means the flow is done.
        if (null != args) {
            startChild(args);
        } else {
            finish();
            // This runs after finish(). It closes the SDK's activity only when that activity is
            // showing and holds no screens, shown or pending.
            UIConfigHolder.getActivityController().closeEmptyRemoteActivity();
        }
        return true;
    }
}
