package com.amazon.whisperlink.transport.udp;

import com.amazon.whisperlink.util.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import org.apache.thrift.transport.TTransportException;

/**
 * Thrift 'Transport' that implements a basic UDP Client on a datagram socket
 * for a specified address and port. Writes messages to the socket.
 */
public class TUdpWriter extends TUdpBase {
    private static final String TAG = "TUdpWriter";

    private static final int BUFFER_SIZE = 65536;

    protected InetSocketAddress remoteAddress;

    private ByteBuffer buffer;
    private final Object bufferProtector = new Object();

    public TUdpWriter(String host, int port) {
        this(host, port, null);
    }

    /**
     * Constructs a UDP client connecting to the given host name and port
     *
     * @param host Remote host
     * @param port Remote port
     * @param socket already opened datagram socket
     */
    TUdpWriter(String host, int port, DatagramSocket socket) {
        super();
        if (StringUtil.isEmpty(host)) {
            throw new IllegalArgumentException("Remote host cannot be null");
        }
        // The host name is resolved here; an unresolvable host gives an unresolved address and
        // fails at send time.
        this.remoteAddress = new InetSocketAddress(host, port);
        // A null socket means open() must be called before flush().
        this.socket = socket;
        synchronized (bufferProtector) {
            this.buffer = ByteBuffer.wrap(new byte[BUFFER_SIZE]);
        }
    }

    ByteBuffer getCopyOfUnderlyingBuffer() {
        synchronized (bufferProtector) {
            return buffer.duplicate();
        }
    }

    @Override
    public int read(byte[] buf, int offset, int len) throws TTransportException {
        throw new UnsupportedOperationException("Read is not supported on an" +
                " UDP Client");
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        synchronized (bufferProtector) {
            try {
                // Writes accumulate until flush, and each flush sends everything written as one
                // datagram of at most 65,536 bytes.
                buffer.put(buf, off, len);
            } catch (BufferOverflowException boe) {
                // A put that overflows writes nothing, so the earlier bytes are still intact.
                throw new TTransportException("Messages more than " + BUFFER_SIZE
                        + " are not supported. Failed message size :" + len);
            }
        }
    }

    @Override
    public void flush() throws TTransportException {
        synchronized (bufferProtector) {
            try {
                // Switch the buffer to reading mode to send what was written
                buffer.flip();
                byte[] dataStorage = new byte[buffer.limit()];
                buffer.get(dataStorage, 0, buffer.limit());
                DatagramPacket dp = new DatagramPacket(dataStorage, 0,
                        dataStorage.length, remoteAddress);
                socket.send(dp);
            } catch (IOException e) {
                throw new TTransportException("Exception when writing data from UDP Socket", e);
            } finally {
                // Cleared whether or not the send succeeds, so the buffer is ready for writing.
                buffer.clear();
            }
        }
    }
}
