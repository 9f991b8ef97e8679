/*
 * Wrapper that reports a connection only after a hello handshake succeeds over the delegate's
 * channel. connect sets CONNECTING and asks the delegate to connect. On the delegate's success it
 * runs a HelloCheckCommand inside a retrying MetaCommand and moves to CONNECTED or NOT_CONNECTED
 * depending on the outcome. It keeps its own connectionState instead of the delegate's.
 * connectCommand holds the pending handshake, which is cancelled on a new connect, on disconnect
 * or when the delegate disconnects. Incoming hello "req" messages are answered with "rsp", and an
 * olleh received while connected is treated as the remote side ending the session.
 */
package tv.belsario.sync.client.hello;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.client.forward.ForwardingSyncClient;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.OllehMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.MetaCommand;
import tv.belsario.utils.BelsarioError;

/**
 * Responsible for ensuring the device is listening to our commands by
 * initially handshaking using hello messages.
 */
public class HelloCheckSyncClient extends ForwardingSyncClient {

    /**
     * Milliseconds, used only for first-time connects; it is 90000 unless the two-argument
     * constructor sets it.
     */
    private long connectTimeout;

    // Pending hello handshake command
    private MetaCommand connectCommand;

    /**
     * @param delegate SyncClient delegate to forward commands to.
     */
    public HelloCheckSyncClient(BaseSyncClient delegate, long connectTimeoutMillis) {
        // The chained constructor runs init, which sets 90000, so the line below overrides that
        // default.
        this(delegate);
        this.connectTimeout = connectTimeoutMillis;
    }

    public HelloCheckSyncClient(BaseSyncClient delegate) {
        super(delegate);
    }

    @Override
    protected void init() {
        // The field has no initializer, so the value set here survives even though init runs
        // inside the superclass constructor.
        connectTimeout = 90000;
        connectionState = ConnectionState.NOT_CONNECTED;
    }

    @Override
    public void connect(SyncChannelConfig channelConfig, String belsarioChannelAlias, final boolean isReconnect, final IChannelProvider.IChannelStatusCallback callback) {

        // A new connect cancels any handshake still pending, so an older command cannot report
        // afterwards.
        if (null != connectCommand) {
            connectCommand.cancel();
            connectCommand = null;
        }

        // Stored so that later failures and olleh disconnections can be reported after this call
        // returns.
        statusCallback = callback;
        connectionState = ConnectionState.CONNECTING;

        delegate.connect(channelConfig, belsarioChannelAlias, isReconnect, new IChannelProvider.IChannelStatusCallback() {
            @Override
            public void onConnectionSuccess() {

                // The command listens on this wrapper, not on the delegate, so it sees only
                // messages that passed allowReceive and were re-emitted.
                final HelloCheckCommand cmdSayHello = new HelloCheckCommand(HelloCheckSyncClient.this);
                // The inner hello check gets 5000 ms; the MetaCommand is given its own timeout and
                // retry count below.
                cmdSayHello.setTimeout(5000);

                connectCommand = new MetaCommand(cmdSayHello);

                // Reconnects use 6000 ms and first connects use connectTimeout, 90000 by default;
                // both allow 100 retries.
                if (isReconnect) {
                    // If you are re-connecting, use a 6 second timeout
                    // with up to 100 retries
                    connectCommand.setTimeout(6000).setRetries(100);
                }
                else {
                    // If you are connecting for the first time use the connect timeout (90 seconds by default)
                    connectCommand.setTimeout(connectTimeout).setRetries(100);
                }

                connectCommand.execute(new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // connectCommand is cleared before the caller is notified, so a callback
                        // that calls connect again does not cancel a finished command.
                        connectionState = ConnectionState.CONNECTED;
                        logClientState();
                        connectCommand = null;
                        callback.onConnectionSuccess();
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        connectionState = ConnectionState.NOT_CONNECTED;
                        logClientState();
                        connectCommand = null;
                        callback.onConnectionFailure(error);
                    }
                });
            }

            @Override
            public void onConnectionFailure(BelsarioError error) {
                // The delegate failed before any handshake began, so there is no command to
                // cancel.
                connectionState = ConnectionState.NOT_CONNECTED;
                logClientState();
                statusCallback.onConnectionFailure(error);
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                // A disconnection during or after the handshake cancels the pending command and is
                // reported as a connection failure, not as onDisconnection.
                connectionState = ConnectionState.NOT_CONNECTED;
                logClientState();
                if (null != connectCommand) {
                    connectCommand.cancel();
                    connectCommand = null;
                }
                statusCallback.onConnectionFailure(error);
            }
        });
    }

    @Override
    public ConnectionState getConnectionState() {
        // Returns this wrapper's own state, which differs from the delegate's while the handshake
        // is in progress.
        return connectionState;
    }

    @Override
    public void disconnect() {
        // The state is set and the handshake cancelled before the delegate disconnects.
        connectionState = ConnectionState.NOT_CONNECTED;
        logClientState();
        if (null != connectCommand) {
            connectCommand.cancel();
            connectCommand = null;
        }
        super.disconnect();
    }

    @Override
    public void onReceive(SyncMessage message) {
        // Calling super first filters and re-emits the message, so a pending HelloCheckCommand
        // sees it before any reply is sent.
        super.onReceive(message);

        // Exact class match, so subclasses of HelloMessage are not answered; the type check
        // ignores case, so "REQ" is also answered.
        if (message.getClass().equals(HelloMessage.class)) {
            // Check for hello msg req from the screen and respond with an rsp
            if (message.getType().equalsIgnoreCase("req")) {
                sayHello("rsp");
            }
        }

        // Only counts once CONNECTED; an olleh during the handshake does not disconnect here.
        // disconnect sets NOT_CONNECTED before the caller is notified.
        if (message.getClass().equals(OllehMessage.class) && connectionState == ConnectionState.CONNECTED) {
            // Screen might actively send an olleh to end the connection.
            disconnect();
            statusCallback.onDisconnection(BelsarioError.newError("SCREEN_EXIT_WITH_OLLEH", "Device sent olleh"));
        }
    }
}
