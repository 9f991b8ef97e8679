/*
 * Serializes requests to start the requested video of one VideoSessionManager on the active
 * device. start either rejects the request, or cancels the pending transaction and schedules a new
 * TransactionRunnable on the UI thread after a delay. That delay is at least 100 ms, and it is
 * 2000 ms when a current video had to be stopped first. The runnable asks the active device
 * controller to start the requested video at the requested position, promotes requested to current
 * and reports to the stored callback. The fields inProgress, deadline, callback and pendingTask
 * are shared between start, cancelPrevious and the runnable.
 */
package tv.belsario.video;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class StartVideoTransaction {

    private static final String TAG = "StartVideoTransaction";

    /**
     * Source of the requested and current videos, and target of the stopVideo and
     * switchRequestedToCurrent calls.
     */
    private final VideoSessionManager videoSession;
    /**
     * Incremented once per accepted transaction and read here only to label log lines.
     */
    private final AtomicInteger transactionCount;
    private final Object lock = new Object();

    /**
     * True from the moment a task is scheduled until the runnable finishes or cancelPrevious
     * clears it. It is volatile so that writes made by the scheduled runnable are seen by later
     * start calls.
     */
    private volatile boolean inProgress;
    /**
     * Wall-clock millis at which the pending task is due, and 0 after the runnable completes.
     * remainingDelay reads it.
     */
    private volatile long deadline;

    /**
     * Callback of the latest transaction. The runnable nulls it after reporting, and start
     * overwrites it after cancelPrevious has reported failure to the old one.
     */
    private ICommandCallback<Boolean> callback;
    /**
     * Kept so that cancelPrevious can remove the runnable from the UI queue before it fires.
     */
    private TransactionRunnable pendingTask;


    StartVideoTransaction(VideoSessionManager videoSession) {

        this.videoSession = videoSession;
        transactionCount = new AtomicInteger(0);
        this.inProgress = false;

    }

    /**
     * Fails cb with COMMAND_CANCELLED right away in three cases: there is no requested video, the
     * requested GUID equals the current GUID ignoring case, or a transaction is running and
     * forceCancel is false. In every other case the result arrives later through the runnable.
     */
    public void start(ICommandCallback<Boolean> cb, boolean forceCancel) {
        ConnectedDevice requestedVideo = videoSession.getRequestedVideo();

        if (null == requestedVideo) {
            log("Transaction [*]: Ignoring new transaction, requestedVideo is empty");
            if (null != cb) {
                cb.onFailure(BelsarioError.newError("COMMAND_CANCELLED", "Requested video is empty"));
            }
            return;
        }

        ConnectedDevice currentVideo = videoSession.getCurrentVideo();
        if (null != currentVideo &&
                currentVideo.getGUID().equalsIgnoreCase(requestedVideo.getGUID())) {
            log("Transaction [*]: Ignoring duplicate transaction");
            if (null != cb) {
                cb.onFailure(BelsarioError.newError("COMMAND_CANCELLED", "Duplicate start video transaction"));
            }
            return;
        }

        // Default delay in ms, used when nothing was cancelled and no video had to be stopped.
        long dueIn = 100l;

        if (inProgress) {

            if (!forceCancel) {

                log(String.format(Locale.US,
                        "Transaction [*]: Ignoring new transaction, transaction already in progress (%d)",
                        transactionCount.get()));
                if (null != cb) {
                    cb.onFailure(BelsarioError.newError("COMMAND_CANCELLED", "New start video transaction cancelled"));
                }
                return;
            }
            log(String.format(Locale.US,
                    "Transaction [*]: Cancelling previous transaction (%d)",
                    transactionCount.get()));

            // Keeps the replacement from running earlier than the transaction it replaces. For
            // example, a task due 2000 ms out that was started 500 ms ago gives max(1500, 100) =
            // 1500 ms.
            dueIn = Math.max(remainingDelay(), dueIn);
            cancelPrevious();
        }

        // start new transaction

        transactionCount.getAndIncrement();
        this.callback = cb;

        // stopVideo returns true only when a current video was stopped. In that case the delay
        // becomes 2000 ms and overrides any leftover value, such as 1500.
        if (videoSession.stopVideo()) {
            dueIn = 2000l;
        }

        log(String.format(Locale.US,
                "Transaction [%d]: Executing", transactionCount.get()));

        this.pendingTask = new TransactionRunnable();
        // Recorded so that a later forced start can compute the remaining wait with
        // remainingDelay.
        this.deadline = new Date().getTime() + dueIn;
        AsyncManager.runOnUIDelayed(this.pendingTask, dueIn);

        inProgress = true;
    }


    /**
     * Does nothing unless a transaction is in progress. Otherwise it unschedules the runnable,
     * clears the flag and fails the old callback with COMMAND_CANCELLED. The deadline is left as
     * it was.
     */
    private void cancelPrevious() {

            if (inProgress) {

                if (pendingTask != null) {
                    AsyncManager.cancelUIRunnable(this.pendingTask);
                    pendingTask = null;
                }
                inProgress = false;
                if (null != callback) {
                    callback.onFailure(BelsarioError.
                            newError("COMMAND_CANCELLED", "Old start video transaction cancelled"));
                }
                log(String.format(Locale.US,
                        "Transaction [%d]: Cancelled", transactionCount.get()));
            }

    }


    /**
     * Time left until deadline, clamped at 0. A deadline already passed, or reset to 0, gives 0.
     */
    private long remainingDelay() {

        long millis = new Date().getTime();
        return Math.max(0, deadline - millis);

    }

    /**
     * Being static, it reads the videos from VideoSessionManager.getInstance() rather than from
     * the videoSession field, and prints N/A for a missing video.
     */
    private static void log(String msg) {
        ConnectedDevice requestedVideo = VideoSessionManager.getInstance().getRequestedVideo();
        ConnectedDevice currentVideo = VideoSessionManager.getInstance().getCurrentVideo();
        Logger.d(TAG, String.format("%s\n\tRequestedVideo = %s\n\tCurrentVideo = %s", msg,
                null != requestedVideo ? requestedVideo.getTitle() : "N/A",
                null != currentVideo ? currentVideo.getTitle() : "N/A"));
    }

    private class TransactionRunnable implements Runnable {


        @Override
        public void run() {

                // The device is resolved when the task fires, not when it was scheduled, so a
                // device change during the delay is picked up.
                ClientRequest connectedDevice = DeviceManager2.getInstance().getActiveDevice();

                SyncDeviceController deviceController = null;
                if (null != connectedDevice) {
                    deviceController = connectedDevice.deviceController;
                }

                // Also read at fire time, so a requested video changed after start is what gets
                // played.
                ConnectedDevice requestedVideo = videoSession.getRequestedVideo();
                long position = videoSession.getRequestedPosition();

                if (null != deviceController && null != requestedVideo) {

                    deviceController.startVideoAt(requestedVideo, position);
                    // Moves requested to current and clears requested, so a repeat start for the
                    // same video now hits the duplicate check.
                    videoSession.switchRequestedToCurrent();

                    if (null != callback) {
                        callback.onSuccess(true);
                        // Cleared so the callback is reported at most once per transaction.
                        callback = null;
                    }

                    inProgress = false;
                    deadline = 0;

                    log(String.format(Locale.US,
                            "Transaction [%d]: Finished", transactionCount.get()));

                } else {

                    // Reached when there is no active device, no controller or no requested video.
                    // This error carries no COMMAND_CANCELLED code, unlike the rejections in
                    // start.
                    if (null != callback) {
                        callback.onFailure(BelsarioError.
                                newError("Unable to start video. Device or Video is null"));
                        callback = null;
                    }

                    inProgress = false;
                    deadline = 0;

                    log(String.format(Locale.US,
                            "Transaction [%d]: Abandoned because requested video is empty",
                            transactionCount.get()));

                }

        }
    }
}
