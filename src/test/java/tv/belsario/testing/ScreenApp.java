package tv.belsario.testing;

import android.os.SystemClock;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.extension.DeviceClientExtension;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.BelsarioError;

/**
 * Test double of a controller's sync client that is the TV app's end of the channel: while the
 * app answers, connecting succeeds (the hello handshake) and each hello gets a hello "rsp", all
 * on the main looper; else connecting fails and hellos go unanswered. Idle time is counted on
 * Robolectric's clock from the last answer.
 */
public class ScreenApp extends BaseSyncClient {

    public volatile boolean answering = true;
    public volatile int hellos;
    /**
     * Counts from construction, so idle time before the first answer is measured from when this
     * was made.
     */
    private volatile long lastHeard = SystemClock.uptimeMillis();

    /**
     * Puts this in place of the sync client of the controller under the extensions.
     */
    public SyncDeviceController attachTo(SyncDeviceController controller) {
        // Walks the delegate chain to the first controller that is not an extension. The channel
        // is set there, and the outermost controller is returned.
        SyncDeviceController base = controller;
        while (base instanceof DeviceClientExtension) {
            base = ((DeviceClientExtension) base).delegate;
        }
        base.channel = this;
        return controller;
    }

    @Override
    public void connect(SyncChannelConfig config, String alias, boolean autoReconnect,
                        final IChannelProvider.IChannelStatusCallback callback) {
        super.connect(config, alias, autoReconnect, callback);
        // Posted, so connect returns before the callback runs on a later looper idle. answering is
        // read then, not at the call.
        AsyncManager.runOnUI(() -> {
            if (answering) {
                lastHeard = SystemClock.uptimeMillis();
                callback.onConnectionSuccess();
            } else {
                callback.onConnectionFailure(BelsarioError.newError("EXCEEDED_TIMEOUT", "No hello answer"));
            }
        });
    }

    @Override
    public void sayHello(String type) {
        // Counted even when not answering, so a test can see hellos that went unanswered.
        hellos++;
        if (answering) {
            AsyncManager.runOnUI(() -> {
                lastHeard = SystemClock.uptimeMillis();
                HelloMessage answer = new HelloMessage();
                answer.setType("rsp");
                onReceive(answer);
            });
        }
    }

    @Override
    public long getIdleMillis() {
        // For example, last answered at 1000 ms with the clock now at 31000 ms gives 30000.
        return SystemClock.uptimeMillis() - lastHeard;
    }

    @Override
    public BaseChannel getChannel() {
        return null;
    }
}
