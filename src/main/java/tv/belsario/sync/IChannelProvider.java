package tv.belsario.sync;

import tv.belsario.utils.BelsarioError;

/**
 * Something that connects a sync channel and reports how the connection goes.
 */
public interface IChannelProvider {

    void connect(IChannelStatusCallback callback);

    void disconnect();

    /**
     * connect reports through these: success or failure for the attempt, then disconnection if a
     * made connection is later lost.
     */
    interface IChannelStatusCallback {

        void onConnectionSuccess();

        void onConnectionFailure(BelsarioError error);

        /**
         * The connection, once made, was lost.
         */
        void onDisconnection(BelsarioError error);
    }
}
