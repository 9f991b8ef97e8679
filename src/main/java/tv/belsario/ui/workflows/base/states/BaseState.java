package tv.belsario.ui.workflows.base.states;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.api.BelsarioContext;
import tv.belsario.utils.Logger;

/**
 * One step of a UI flow. A state runs from start until it finishes, handing an optional next
 * state to its parent, or until it exits, which ends the whole flow. While it runs it may listen
 * to the SDK's local broadcasts; the receivers are dropped when it stops.
 */
public class BaseState {

    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected final String logTag = getClass().getSimpleName();

    /**
     * The state this one reports to; a composite that starts a state adopts it.
     */
    protected BaseState parent;

    /**
     * Every receiver added through registerReceiver, so teardownReceivers can unregister all of
     * them at once.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private boolean running;

    public BaseState(BaseState parent) {
        this.parent = parent;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Starts the state: sets up its receivers, then executes it.
     *
     * @param args the state that led here, or null
     * @return false when the state was already running
     */
    public boolean start(BaseState args) {
        // A second start while running does nothing, so receivers are never registered twice.
        if (running) {
            return false;
        }
        Logger.v(logTag, "start");
        // Set before setupReceivers and execute, so execute's super check passes and a state that
        // finishes inside execute is halted properly.
        running = true;
        setupReceivers();
        return execute();
    }

    /**
     * The state's work. Subclasses call super first and stop when it returns false.
     *
     * @return whether the state is (still) running
     */
    public boolean execute() {
        return running;
    }

    /**
     * The back key while this state runs.
     *
     * @return whether the state takes the key; a state that shows nothing leaves it to the screens
     */
    public boolean onBack() {
        return false;
    }

    public void finish() {
        finishWith(null);
    }

    /**
     * Ends this state and tells the parent, naming the state the flow should go to next (null
     * for none).
     */
    public void finishWith(BaseState next) {
        // Finishing a state that is not running does nothing, so a parent never hears twice about
        // the same child.
        if (!running) {
            return;
        }
        Logger.v(logTag, "finish" + (null != next ? " -> " + next.logTag : ""));
        // Halted before the parent is told, so the parent sees this state stopped when it starts
        // the next one.
        halt();
        // Only a CompositeState parent hears of the finish; a parent of any other kind is not
        // told.
        if (parent instanceof CompositeState) {
            ((CompositeState) parent).childFinished(this, next);
        }
    }

    /**
     * Ends this state and every state above it: the whole flow stops.
     */
    public void exit() {
        if (!running) {
            return;
        }
        Logger.v(logTag, "exit");
        // Halting first means the parent's own halt finds this child stopped and does not halt it
        // again.
        halt();
        if (null != parent) {
            parent.exit();
        }
    }

    /**
     * Stops the state without telling anyone.
     */
    protected void halt() {
        running = false;
        teardownReceivers();
    }

    protected void setupReceivers() {
    }

    protected void teardownReceivers() {
        LocalBroadcastManager manager = broadcastManager();
        for (BroadcastReceiver receiver : receivers) {
            manager.unregisterReceiver(receiver);
        }
        receivers.clear();
    }

    /**
     * Listens to a local broadcast until the state stops.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registered even when the state is not running; the receiver stays until the next halt.
        broadcastManager().registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    private static LocalBroadcastManager broadcastManager() {
        return LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext());
    }
}
