package tv.belsario.device.controller.client.sync.wrapper.timeout;

import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.client.hello.HelloCheckSyncClient;

/**
 * The timeout layer next to the raw sync client: a connection counts only once the screen app
 * has answered the hello handshake, within the device type's connect timeout, and ends when the
 * app says olleh.
 */
public class LayeredSyncClient extends HelloCheckSyncClient {

    /**
     * Both values go to HelloCheckSyncClient unchanged. timeoutMillis is in milliseconds.
     */
    public LayeredSyncClient(BaseSyncClient delegate, int timeoutMillis) {
        super(delegate, timeoutMillis);
    }
}
