/*
 * Checks that the remote side is responding: it sends a hello "req" and reports true on the first
 * message that arrives afterwards. action stores the callback, registers as a receiver on the
 * client, sends the hello, and schedules one more hello after 2000 ms on the UI thread. The first
 * message received while waiting calls onSuccess, then stopWaiting unregisters, clears the
 * callback and cancels the pending retry.
 */
package tv.belsario.sync.client.hello;

import java.lang.ref.WeakReference;

import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

public class HelloCheckCommand extends Command<Boolean> implements SyncMessageEmitter.SyncMessageReceiver {

    private ICommandCallback<Boolean> callback;

    private boolean waiting;

    private Runnable retryTask;
    private BaseSyncClient client;

    public HelloCheckCommand(BaseSyncClient client) {
        this.client = client;
    }

    protected void action(final ICommandCallback<Boolean> callback) {
        Logger.d(LOG_TAG, "Running check hello command on channel " + client.getChannelId());

        this.callback = callback;

        // Registers before sending, so a reply that comes back quickly is not missed.
        startWaiting();
        client.sayHello("req");

        // Send one more hello after a short delay
        synchronized (this) {
            retryTask = new HelloRetryRunnable(client);
            // The runnable holds only a weak reference, so the delay does not keep the client
            // alive; if the client is gone, the retry does nothing.
            AsyncManager.runOnUIDelayed(retryTask, 2000);
        }
    }

    private void startWaiting() {
        waiting = true;
        client.addReceiver(this);
    }

    private void stopWaiting() {
        waiting = false;
        client.removeReceiver(this);
        callback = null;
        cancelRetry();
    }

    /**
     * Synchronized on the same lock as the scheduling block in action, so cancelling cannot
     * interleave with setting retryTask.
     */
    private synchronized void cancelRetry() {
        if (null != retryTask) {
            AsyncManager.cancelUIRunnable(retryTask);
            retryTask = null;
        }
    }

    @Override
    public void onReceive(SyncMessage message) {
        Logger.d(LOG_TAG, String.format("Got message on channel = %s while waiting for hello response %s", client.getChannelId(), message.toString()));
        // Any message counts, not only a hello reply. The waiting flag makes later messages
        // no-ops, and the callback is called before stopWaiting clears it.
        if (waiting) {
            callback.onSuccess(true);
            stopWaiting();
        }
    }

    private static class HelloRetryRunnable implements Runnable {

        private final WeakReference<BaseSyncClient> clientRef;

        HelloRetryRunnable(BaseSyncClient client) {
            clientRef = new WeakReference<>(client);
        }

        @Override
        public void run() {
            BaseSyncClient client = clientRef.get();
            if (null != client) {
                client.sayHello("req");
            }
        }
    }
}
