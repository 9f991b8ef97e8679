package tv.belsario.session;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Helper to facilitate a start-video transaction with embedded logic
 * for cancellation and rescheduling.
 * <p>
 * {@link #start(ICommandCallback, boolean)} runs a transaction on the UI thread that
 * eventually calls an underlying synchronous function.
 * Only the most recent transaction is executed. Older transactions can be either be cancelled,
 * or given priority by extending the amount of time a pending transaction gets to finish.
 */
public class StartVideoTransaction {

    private static final String logTag = "StartVideoTransaction";

    private final Object lock = new Object();

    private final VideoSessionManager session;
    private final AtomicInteger attempts;
    /**
     * True from the moment a transaction is scheduled until its runnable finishes or it is
     * cancelled; start() reads it to decide between cancelling and rejecting.
     */
    private volatile boolean inProgress;
    private ICommandCallback<Boolean> pendingCallback;
    private TransactionRunnable pendingTask;
    /**
     * Wall-clock time in milliseconds at which the pending runnable is due; set to 0 once it has
     * run.
     */
    private volatile long deadline;

    StartVideoTransaction(VideoSessionManager session) {
        this.session = session;
        attempts = new AtomicInteger(0);

        inProgress = false;
    }

    /**
     * With overrideCancel false, a start while another is pending is rejected and its callback
     * gets COMMAND_CANCELLED. With true, the pending one is cancelled and the new one takes over.
     */
    public void start(final ICommandCallback<Boolean> callback, boolean overrideCancel) {

        // Default delay before executing the transaction
        long delay = 100;

        /**
         * Only execute one transaction at a time, that is, the most recent transaction.
         * Starting a new transaction while one is in progress will result in one of:
         * -> the previous transaction will be cancelled or
         * -> the previous transaction will run to completion
         * (the newest transaction will be cancelled).
         * <p>
         * A new transaction waits at least as long as the time left on the cancelled one.
         */
        if (inProgress) {
            if (!overrideCancel) {
                Logger.v(logTag, "Cancelling new transaction, transaction already in progress");
                if (null != callback) {
                    callback.onFailure(BelsarioError.newError("COMMAND_CANCELLED", "New start video transaction cancelled"));
                }
                return;
            }
            Logger.v(logTag, "Cancelling previous transaction");
            // The replacement keeps the old schedule. For example, a 2000 ms transaction cancelled
            // 1500 ms in leaves 500 ms, so delay = max(500, 100) = 500.
            delay = Math.max(remainingDelay(), delay);
            // Must run before pendingCallback is overwritten below, or the old caller would never
            // receive its COMMAND_CANCELLED failure.
            cancelPending();
        }

        // Save callback information
        attempts.getAndIncrement();
        pendingCallback = callback;
        // Stopping a video that is still playing needs a longer delay
        if (session.stopImplicit()) {
            // stopImplicit() has a side effect: it stops the current video and returns true only
            // if one existed. The 2000 ms then replaces whatever delay was computed above.
            delay = 2000;
        }

        logState(String.format("Transaction %d: Executing", attempts.get()));

        // Delay transaction. (Currently no real advantage of a subsequent attempt over previous one,
        // since the active device gets retrieved when executed).

        pendingTask = new TransactionRunnable();
        // Recorded so a later overriding start() can work out how much time this one has left.
        deadline = new Date().getTime() + delay;
        AsyncManager.runOnUIDelayed(pendingTask, delay);

        inProgress = true;
    }

    /**
     * Does nothing when no transaction is pending. Otherwise it removes the scheduled runnable and
     * fails its callback with COMMAND_CANCELLED.
     */
    private void cancelPending() {
        if (inProgress) {
            if (pendingTask != null) {
                AsyncManager.cancelUIRunnable(pendingTask);
                pendingTask = null;
            }
            inProgress = false;
            if (null != pendingCallback) {
                pendingCallback.onFailure(BelsarioError.newError("COMMAND_CANCELLED", "Old start video transaction cancelled"));
            }
            logState(String.format(Locale.US, "Transaction [%d]: Cancelled", attempts.get()));
        }
    }

    private long remainingDelay() {
        // Clamped at 0, so a deadline that has passed or was reset to 0 gives no negative delay.
        return Math.max(0, deadline - new Date().getTime());
    }

    private static void logState(final String msg) {
        ConnectedDevice requestedVideo = VideoSessionManager.getInstance().getRequestedVideo();
        ConnectedDevice currentVideo = VideoSessionManager.getInstance().getCurrentVideo();

        Logger.d(logTag,
                String.format("%s\n\tRequestedVideo = %s\n\tCurrentVideo = %s",
                msg,
                null != requestedVideo ? requestedVideo.getTitle() : "N/A",
                null != currentVideo ? currentVideo.getTitle() : "N/A"));
    }


    /**
     * Executes start video command onto current controller
     */
    private class TransactionRunnable implements Runnable {

        /**
         * Runs on the UI thread after the delay. The active device and requested video are read
         * now, not when start() was called.
         */
        @Override
        public void run() {
            // Retrieve needed information for control
            ClientRequest activeDevice = DeviceManager2.getInstance().getActiveDevice();
            SyncDeviceController controller = null != activeDevice ? activeDevice.controller : null;
            ConnectedDevice requestedVideo = session.getRequestedVideo();
            long requestedPosition = session.getRequestedPosition();

            if (null != controller && null != requestedVideo) {
                controller.startVideoAt(requestedVideo, requestedPosition);
                // This clears the requested video, so a second run with the same request would
                // take the failure branch.
                session.switchRequestedToCurrent();
                if (null != pendingCallback) {
                    // The callback is cleared after firing so each transaction reports exactly
                    // once.
                    pendingCallback.onSuccess(true);
                    pendingCallback = null;
                }

                inProgress = false;
                deadline = 0;

                logState(String.format(Locale.US,
                        "Transaction [%d]: Finished", attempts.get()));
            } else {
                // Taken when there is no active device, it has no controller, or no video is
                // requested.
                if (null != pendingCallback) {
                    pendingCallback.onFailure(BelsarioError.newError("Unable to start video. Device or Video is null"));
                    pendingCallback = null;
                }

                inProgress = false;
                deadline = 0;
            }
        }
    }
}
