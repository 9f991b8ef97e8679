/*
 * Checks repeatedly whether an app is installed by asking an AppStatusSource once per second on a
 * java.util.Timer thread. Each startPolling call makes its own Timer and InstallPollTask, so
 * separate polls share no retry count. A true result cancels the timer and hands success to
 * AsyncManager.runOnUI; false results and errors both count as retries, and going past the limit
 * cancels the timer and reports failure. The finished flag drops any later result posted after the
 * first one has been delivered.
 */
package tv.belsario.install.poll;

import java.util.Timer;
import java.util.TimerTask;

import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * @class AppInstallPoller
 * @brief This class checks if an app is installed in the device by polling
 */
public class AppInstallPoller {

    private static final String TAG = AppInstallPoller.class.getSimpleName();

    AppStatusSource source;

    public AppInstallPoller(AppStatusSource source) {
        this.source = source;
    }

    /**
     * The Timer made here is not a daemon and keeps ticking until the task cancels it on success
     * or after the retry limit.
     */
    public void startPolling(ICommandCallback<Boolean> callback) {
        Timer timer = new Timer();
        long NO_DELAY = 0;
        long pollInterval = 1000;
        // NO_DELAY makes the first check run at once; with the 1000 ms interval, check n starts
        // about n-1 seconds after the call.
        timer.scheduleAtFixedRate(new InstallPollTask(timer, callback), NO_DELAY, pollInterval);
    }

    /******************************************************************
     * class InstallPollTask
     * Timer based check for installing an app
     *******************************************************************/
    private final class InstallPollTask extends TimerTask {

        /**
         * Since the limit test is retryCount > MAX_RETRIES, the poll gives up on the 181st
         * negative or failed check, about 180 seconds after start.
         */
        private final int MAX_RETRIES = 180;
        ICommandCallback<Boolean> callback;
        Timer timer;
        // Appears to be 1 second per app install check

        private int retryCount = 0;

        public InstallPollTask(Timer timer, ICommandCallback<Boolean> callback) {
            retryCount = 0;
            this.callback = callback;
            this.timer = timer;
            finished = false;
        }

        /**
         * Read and set only inside the runnables passed to AsyncManager.runOnUI, so a result
         * posted by a later tick is ignored once one has been delivered.
         */
        boolean finished = false;

        @Override
        public void run() {
            source.checkInstalled(new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isInstalled) {
                    // isInstalled is a Boolean that is unboxed here, so a null result throws
                    // NullPointerException.
                    if (isInstalled) {
                        // app is now installed
                        // Stop polling
                        timer.cancel();

                        // The callback is not called on the timer thread but handed to
                        // AsyncManager.runOnUI.
                        AsyncManager.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                if (!finished) {
                                    finished = true;
                                    callback.onSuccess(isInstalled);
                                }
                            }
                        });
                    } else {
                        retryCount++;

                        // For example, after 180 false results retryCount is 180 and polling goes
                        // on; the 181st makes it 181, which exceeds the limit and ends with an
                        // EXCEEDED_TIMEOUT error.
                        if (retryCount > MAX_RETRIES) {
                            // Stop polling
                            timer.cancel();

                            AsyncManager.runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    if (!finished) {
                                        finished = true;
                                        callback.onFailure(BelsarioError.newError(
                                                "EXCEEDED_TIMEOUT",
                                                "Timed out polling for app install"));
                                    }
                                }
                            });
                        } else {
                            Logger.d(TAG, "Polling for app with id = " + source.getAppId() + "; retry = " + retryCount + " prev call falsed");
                        }
                    }
                }

                @Override
                public void onFailure(final BelsarioError error) {
                    // Errors use the same counter as false results, so a mix of both still ends
                    // after 181 checks, and the last error is passed on instead of a timeout
                    // error.
                    retryCount++;

                    if (retryCount > MAX_RETRIES) {
                        // Stop polling
                        timer.cancel();

                        AsyncManager.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                if (!finished) {
                                    finished = true;
                                    callback.onFailure(error);
                                }
                            }
                        });

                    } else {
                        Logger.d(TAG, "Polling for app with id = " + source.getAppId() + "; retry = " + retryCount + " prev call failed");
                    }
                }
            });
        }
    }
}
