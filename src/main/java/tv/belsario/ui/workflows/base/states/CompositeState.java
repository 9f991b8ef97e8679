package tv.belsario.ui.workflows.base.states;

import tv.belsario.utils.Logger;

/**
 * A state made of child states run one at a time. A subclass decides in onChildFinished what
 * comes after each child.
 */
public class CompositeState extends BaseState {

    protected BaseState currentChild;

    public CompositeState(BaseState parent) {
        super(parent);
    }

    /**
     * Creates a child of the given class (through its (BaseState parent) constructor) and starts
     * it.
     */
    protected void startChild(Class<? extends BaseState> childClass) {
        BaseState child;
        try {
            // The class needs a public constructor taking a BaseState; without one the error is
            // logged and this state finishes.
            child = childClass.getConstructor(BaseState.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            Logger.e(logTag, "Cannot create state " + childClass.getName() + ": " + e);
            finish();
            return;
        }
        startChild(child);
    }

    /**
     * Starts a child created elsewhere, for example the next state another one named; this
     * state becomes its parent.
     */
    protected void startChild(BaseState child) {
        // The outgoing child is passed to the new one as start's args; it is not halted here.
        BaseState previous = currentChild;
        // Adopted, so a state built with another parent still reports its finish here.
        child.parent = this;
        // Set before start, because a child that finishes inside start must already count as
        // current in childFinished.
        currentChild = child;
        child.start(previous);
    }

    void childFinished(BaseState child, BaseState next) {
        // A child that is no longer current (replaced meanwhile) has nothing to say
        if (child == currentChild && isRunning()) {
            onChildFinished(next);
        }
    }

    /**
     * The current child finished and named the next state (or null).
     *
     * @return whether this state is still running; subclasses call super first
     */
    protected boolean onChildFinished(BaseState args) {
        return isRunning();
    }

    @Override
    public boolean onBack() {
        if (!isRunning()) {
            return false;
        }
        // Only a running current child gets the key; with none, back is left to the screens.
        return null != currentChild && currentChild.isRunning() && currentChild.onBack();
    }

    @Override
    protected void halt() {
        super.halt();
        // The child is halted without reporting, so onChildFinished is not called for it.
        if (null != currentChild && currentChild.isRunning()) {
            currentChild.halt();
        }
    }
}
