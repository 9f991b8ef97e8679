/*
 * Holds the datagram socket and its lifecycle for the UDP reader and writer. open creates a socket
 * only when none is set, close closes it and clears the field so a later open makes a new one, and
 * isOpen means a socket exists and is not closed. The field is volatile because the reader's
 * receive thread checks it while other threads open and close it.
 */
package com.amazon.whisperlink.transport.udp;

import com.amazon.whisperlink.util.Log;

import java.net.DatagramSocket;
import java.net.SocketException;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public abstract class TUdpBase extends TTransport {
    private static final String TAG = "TUdpBase";

    // Type of service bits accepted by DatagramSocket.setTrafficClass.
    // Only IPTOS_LOWDELAY is used, as UDP gives no reliability anyway.
    private static final int IPTOS_LOWCOST = 0x02;
    private static final int IPTOS_RELIABILITY = 0x04;
    private static final int IPTOS_THROUGHPUT = 0x08;
    /**
     * 0x10 is the low-delay type-of-service bit, the only one passed to setTrafficClass here.
     */
    private static final int IPTOS_LOWDELAY = 0x10;

    /**
     * Shared with the reader's receive thread; a subclass may also set it to an already opened
     * socket.
     */
    protected volatile DatagramSocket socket = null;

    @Override
    public boolean isOpen() {
        return socket != null && !socket.isClosed();
    }

    @Override
    public void open() throws TTransportException {
        // Keeps an existing socket, so a second open does nothing.
        if (socket == null) {
            try {
                // The no-argument constructor binds to an ephemeral port on any local address.
                socket = new DatagramSocket();
                // The traffic class is only a hint to the network stack and may be ignored.
                socket.setTrafficClass(IPTOS_LOWDELAY);
            } catch (SocketException e) {
                throw new TTransportException("Could not open a datagram socket");
            }
        }
    }

    @Override
    public void close() {
        if (socket != null) {
            socket.close();
            // Cleared after closing so isOpen reports false and the next open creates a new
            // socket.
            socket = null;
            Log.debug(TAG, "Closing the Datagram socket");
        }
    }
}
