/*
 * Receives datagrams on a background task and appends their bytes to one 64 KiB buffer. read
 * returns bytes from nextReadPosition up to the buffer's position, so datagram boundaries are not
 * kept. Both the task and read synchronize on bufferProtector: read waits while nothing is unread,
 * and the task notifies after storing data and once more when it exits. When a packet does not
 * fit, the unread bytes are first moved to the front of the buffer. open creates the socket and
 * then starts the task; close closes the socket, which ends the task, and then shuts the executor
 * down.
 */
package com.amazon.whisperlink.transport.udp;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.TaskExecutor;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import org.apache.thrift.transport.TTransportException;

/**
 * Thrift 'Transport' that implements a basic UDP Server on a datagram socket
 * bound to an ephemeral port. Reads messages from any address/port and stores it in
 * a byte buffer.
 */
public class TUdpReader extends TUdpBase {
    private static final String TAG = "TUdpReader";

    private static final int NUM_EXECUTOR_THREADS = 1;
    /**
     * Size of both the shared buffer and the per-packet receive array.
     */
    private static final int BUFFER_SIZE = 65536;

    // Timeouts passed to the executor when shutting down the receive task
    private static final long TIME_BEFORE_FORCE_SHUTDOWN = 2000L;
    private static final long TOTAL_SHUTDOWN_TIMEOUT = 5000L;

    private TaskExecutor executor =
            new TaskExecutor(TAG);
    /**
     * Its position is where the next packet is written, so stored data runs from nextReadPosition
     * up to position.
     */
    private ByteBuffer buffer;
    /**
     * Start of the bytes not yet handed out by read; it never passes the buffer's position.
     */
    private int nextReadPosition;

    private final Object bufferProtector = new Object();

    public TUdpReader() {
        super();
        synchronized (bufferProtector) {
            buffer = ByteBuffer.wrap(new byte[BUFFER_SIZE]);
            nextReadPosition = buffer.position();
        }
    }

    /**
     * duplicate shares the bytes but has its own position and limit, so callers can inspect it
     * without moving this buffer's markers.
     */
    ByteBuffer getCopyOfUnderlyingBuffer() {
        synchronized (bufferProtector) {
            return buffer.duplicate();
        }
    }

    DatagramSocket getUnderlyingSocket() {
        return socket;
    }

    int getNextReadPosition() {
        return nextReadPosition;
    }

    int getAvailableBytes() {
        synchronized (bufferProtector) {
            // For example, position 300 and nextReadPosition 100 leave 200 unread bytes.
            return buffer.position() - nextReadPosition;
        }
    }

    @Override
    public void open() throws TTransportException {
        super.open();
        // The socket must exist before the receive task starts, which is why super.open comes
        // first.
        executor.initialize(NUM_EXECUTOR_THREADS);
        executor.execute(new ContinuousReceiveTask());
    }

    int getPort() {
        return socket.getLocalPort();
    }

    @Override
    public void close() {
        // Closing the socket first makes the blocked receive throw, so the task sees the socket
        // closed and leaves its loop; shutDown is then given 2000 ms and 5000 ms.
        super.close();
        executor.shutDown(TIME_BEFORE_FORCE_SHUTDOWN, TOTAL_SHUTDOWN_TIMEOUT);
    }

    @Override
    public int read(byte[] buf, int offset, int len) throws TTransportException {
        synchronized (bufferProtector) {
            // Waits only once, so a wakeup with nothing stored makes read return instead of
            // waiting again.
            if (getAvailableBytes() <= 0) {
                // Wait until the receive task stores data or stops
                try {
                    bufferProtector.wait();
                } catch (InterruptedException ex) {
                    Log.debug(TAG, "Exception when waiting for the data to become available");
                }
                // We interrupt'ed or notify'ed
                if (getAvailableBytes() <= 0) {
                    // Returns 0 when woken without data, for example after the receive task
                    // stopped or the thread was interrupted.
                    return 0;
                }
            }
            int availableBytes = getAvailableBytes();
            // The buffer's position marks the write end, so it is saved, moved to the read point
            // for get, and restored; e.g. position 300, nextReadPosition 100 and len 50 read bytes
            // 100 to 149, leave nextReadPosition at 150 and put position back to 300.
            int currentPositionWorkingCopy = buffer.position();
            buffer.position(nextReadPosition);
            // Reads the smaller of len and the unread count, so a short read is normal.
            int amountToRead = len <= availableBytes ? len : availableBytes;
            buffer.get(buf, offset, amountToRead);
            nextReadPosition = buffer.position();
            buffer.position(currentPositionWorkingCopy);
            return amountToRead;
        }
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        throw new UnsupportedOperationException("Write operation is not supported on an" +
                " UDP Server Socket");
    }

    @Override
    public void flush() throws TTransportException {
    }

    private class ContinuousReceiveTask extends TaskExecutor.Task {
        public ContinuousReceiveTask() {
            super(TAG + "-Receive");
        }

        private volatile boolean stopped = false;
        @Override
        protected void doRun() {
            // One receive array is reused for every packet; its bytes are copied into the shared
            // buffer before the next receive.
            byte[] bufferToStorePacket = new byte[BUFFER_SIZE];
            while (!stopped) {
                DatagramPacket datagramPacket = new DatagramPacket(bufferToStorePacket,
                        bufferToStorePacket.length);
                try {
                    // Blocks until a datagram arrives, and throws once the socket is closed.
                    socket.receive(datagramPacket);
                    // Empty datagrams are skipped, so readers are never woken for them.
                    if (datagramPacket.getLength() <= 0) {
                        continue;
                    }
                    synchronized (bufferProtector) {
                        int currentPositionWorkingCopy = buffer.position();
                        // Example: position 65000, nextReadPosition 64000 and a 1000-byte packet
                        // leave 536 bytes free; after compacting, the 1000 unread bytes sit at 0
                        // to 999, position is 1000, the limit is back at capacity and
                        // nextReadPosition is 0.
                        if (datagramPacket.getLength() > buffer.remaining()) {
                            // If we can't store the packet, then do the compaction dance.
                            // i.e. Shift the values over and put them in the first part
                            // of the buffer
                            // and resume the write to the buffer
                            // 1. Put the limit to the current write position
                            buffer.limit(buffer.position());
                            // 2. Reset position to the next un-read portion of the buffer
                            buffer.position(nextReadPosition);
                            // 3. Compact the space
                            buffer.compact();
                            // 4. The buffer is now cleared the next read position is zero
                            nextReadPosition = 0;
                        }
                        // Still too big only when unread bytes plus the packet exceed 65536; the
                        // put below then throws and the packet is dropped.
                        if (datagramPacket.getLength() > buffer.remaining()) {
                            // Still not enough room.
                            Log.error(TAG,
                                    "Discarding UDP packet as the size is larger than buffer." +
                                            " Buffer Size :" + BUFFER_SIZE +
                                            ". Received Packet Size :" + datagramPacket.getLength());
                        }
                        try {
                            // When the packet does not fit, put throws BufferOverflowException
                            // without copying any bytes, so stored data stays intact.
                            buffer.put(datagramPacket.getData(), 0, datagramPacket.getLength());
                        } catch (BufferOverflowException overflow) {
                            Log.error(TAG, "BufferOverflow: Discarding UDP" +
                                    " packet as the size is larger than buffer." +
                                    " Buffer Size :" + BUFFER_SIZE +
                                    ". Received Packet Size :" + datagramPacket.getLength());
                        }
                        // Readers are woken only when bytes were actually stored.
                        if (currentPositionWorkingCopy != buffer.position()) {
                            bufferProtector.notifyAll();
                        }
                    }
                } catch (Exception e) {
                    // A failure after the socket is closed ends the loop; any other failure is
                    // logged and receiving continues.
                    if (!isOpen()) {
                        // Socket closed already. Stop the task
                        stopped = true;
                        Log.debug(TAG, "Socket closed already. Stopping continuous receive thread");
                        continue;
                    }
                    Log.error(TAG, "Exception when reading data from UDP Socket", e);
                }
            }
            synchronized (bufferProtector) {
                // Final wakeup so a reader waiting in read returns 0 instead of waiting forever
                // after the task ends.
                bufferProtector.notifyAll();
            }
        }

        @Override
        public void interrupt() {
            // Closing the socket is what unblocks a receive already in progress; the flag alone
            // would only be checked after the next packet.
            stopped = true;
            socket.close();
        }
    }
}
