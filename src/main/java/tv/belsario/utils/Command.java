package tv.belsario.utils;

import tv.belsario.utils.Async.AsyncManager;

/**
 * An asynchronous operation with a timeout and retries. execute runs action; an attempt that
 * fails, or that has not answered when the timeout (if set) runs out, is tried again until the
 * retries are used up, and then the last error is reported. A cancelled command reports nothing.
 * Results of an attempt that was given up arrive too late and are dropped.
 */
public abstract class Command<T> {

    /**
     * Taken from the runtime class, so each subclass logs and names its timeouts under its own
     * simple name.
     */
    protected String LOG_TAG = getClass().getSimpleName();

    private final Object lock = new Object();
    private int retries;
    private long timeout;
    private int attempt;
    /**
     * Never reset between runs, so an answer carrying the id of an earlier attempt, even one from
     * a previous execute, is always dropped in finish.
     */
    private int attemptId;
    private boolean cancelled;
    private ICommandCallback<T> callback;
    private Runnable timeoutTask;

    /**
     * Must report through the callback passed here, not the one given to execute; only that
     * wrapper carries the attempt id used to drop stale answers.
     */
    protected abstract void action(ICommandCallback<T> callback);

    /**
     * Extra attempts after the first: 0 gives one attempt, 2 gives up to three.
     */
    public Command<T> setRetries(int retries) {
        this.retries = retries;
        return this;
    }

    /**
     * @param timeout milliseconds an attempt may take; 0 waits for ever
     */
    public Command<T> setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public void execute(ICommandCallback<T> callback) {
        synchronized (lock) {
            this.callback = callback;
            this.cancelled = false;
            // Only attempt is reset here; attemptId keeps counting so answers from the previous
            // run stay stale.
            this.attempt = 0;
        }
        // A whole-run timer is started once, before the first attempt; when it fires it calls
        // giveUp, so its id of 0 is never compared.
        if (timeoutCoversAllAttempts()) {
            startTimer(0);
        }
        runAttempt();
    }

    public void cancel() {
        synchronized (lock) {
            cancelled = true;
            callback = null;
            // With the callback cleared, any answer still arriving finds nothing to report to.
            stopTimer();
        }
    }

    /**
     * False: the timeout bounds each attempt. True: it bounds the whole run with its retries.
     */
    boolean timeoutCoversAllAttempts() {
        return false;
    }

    /**
     * Milliseconds to wait before trying again.
     */
    long retryDelay() {
        // With 0, a retry starts at once on the thread that reported the failure.
        return 0;
    }

    private void runAttempt() {
        final int id;
        synchronized (lock) {
            if (cancelled) {
                return;
            }
            id = ++attemptId;
        }
        if (!timeoutCoversAllAttempts()) {
            // Each attempt gets its own timer tagged with its id, so its firing ends only that
            // attempt and may lead to a retry.
            startTimer(id);
        }
        try {
            action(new ICommandCallback<T>() {
                @Override
                public void onSuccess(T result) {
                    finish(id, true, result, null);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    finish(id, false, null, error);
                }
            });
        } catch (RuntimeException e) {
            Logger.w(LOG_TAG, "Command threw: " + e);
            // An action that throws counts as a failed attempt and can be retried like any other
            // failure.
            finish(id, false, null, BelsarioError.newError("COMMAND_FAILED", String.valueOf(e)));
        }
    }

    private void startTimer(final int id) {
        // A timeout of 0 or below starts no timer, so an attempt may wait for ever.
        if (timeout <= 0) {
            return;
        }
        synchronized (lock) {
            // At most one timer is pending; starting one cancels the previous.
            stopTimer();
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    Logger.d(LOG_TAG, "Command timed out after " + timeout + " ms");
                    if (timeoutCoversAllAttempts()) {
                        // The whole-run timeout ends everything, even in the middle of an attempt,
                        // and is not retried.
                        giveUp(BelsarioError.newError("EXCEEDED_TIMEOUT", LOG_TAG + " timed out"));
                    } else {
                        finish(id, false, null,
                                BelsarioError.newError("EXCEEDED_TIMEOUT", LOG_TAG + " timed out"));
                    }
                }
            };
            AsyncManager.runOnUIDelayed(timeoutTask, timeout);
        }
    }

    private void stopTimer() {
        if (null != timeoutTask) {
            AsyncManager.cancelUIRunnable(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Ends the whole run with the error, whatever attempt is under way.
     */
    void giveUp(BelsarioError error) {
        ICommandCallback<T> cb;
        synchronized (lock) {
            cb = callback;
            callback = null;
            cancelled = true;
            stopTimer();
        }
        // Runs outside the lock so subclasses can cancel other commands from here.
        onGiveUp();
        if (null != cb) {
            cb.onFailure(error);
        }
    }

    /**
     * Called when the run ends by its overall timeout.
     */
    void onGiveUp() {
    }

    private void finish(int id, boolean success, T result, BelsarioError error) {
        ICommandCallback<T> cb = null;
        boolean retry = false;
        synchronized (lock) {
            // Drops an answer when the run was cancelled, a newer attempt has started, or the
            // result was already reported, so each execute reports at most once.
            if (cancelled || id != attemptId || null == callback) {
                return;
            }
            if (!timeoutCoversAllAttempts()) {
                // The per-attempt timer stops as soon as its attempt answers; the whole-run timer
                // keeps running across retries.
                stopTimer();
            }
            // A success is never retried; a failure is retried while attempts remain.
            if (!success && attempt < retries) {
                attempt++;
                retry = true;
            } else {
                cb = callback;
                callback = null;
                stopTimer();
            }
        }
        // Callbacks and the next attempt run outside the lock so they can call back into this
        // command.
        if (retry) {
            Logger.d(LOG_TAG, "Retrying (" + attempt + "/" + retries + ") after " + error);
            long delay = retryDelay();
            if (delay > 0) {
                // A cancel during the delay still stops the retry, because runAttempt checks
                // cancelled first.
                AsyncManager.runOnUIDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runAttempt();
                    }
                }, delay);
            } else {
                runAttempt();
            }
        } else if (success) {
            cb.onSuccess(result);
        } else {
            cb.onFailure(error);
        }
    }
}
