/*
 * Gives each connection a pair of transports joined by piped streams inside one process. A
 * client's open() creates a server-side peer, cross-connects the pipes so each side's output feeds
 * the other's input, and passes the peer to the manager for the server transport to accept. Each
 * read and write runs on the transport's own two-thread pool and is waited on for at most
 * readWriteTimeout ms, so a blocking pipe call becomes a timeout error instead of hanging. close
 * flushes, closes the streams and shuts the pool down.
 */
package com.amazon.whisperlink.transport.memory;

import com.amazon.whisperlink.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A transport that's restricted to the same process.
 */
public class TWpMemoryTransport extends TIOStreamTransport {
    private static final String TAG = "TWpMemoryTransport";

    private final String service;
    private int readWriteTimeout;

    /**
     * Two threads let a read and a write be in progress on the same transport at the same time.
     */
    private final int THREAD_NUM = 2;
    private final TWpMemoryServerTransportManager serverTransportManager;
    private boolean isClient = true;
    private volatile boolean isOpen = false;
    private final ExecutorService tWpMemoryThreadExecutorService;

    TWpMemoryTransport(TWpMemoryServerTransportManager serverTransportManager, String service,
            int readWriteTimeout, boolean isClient) {
        super();
        this.serverTransportManager = serverTransportManager;
        // The output pipe exists from construction so the peer can attach its input to it when the
        // pair is created.
        this.outputStream_ = new PipedOutputStream();
        this.readWriteTimeout = readWriteTimeout;
        this.service = service;
        this.isClient = isClient;
        // Each instance gets its own pool, including the server-side peer and the poison sentinel.
        tWpMemoryThreadExecutorService = Executors.newFixedThreadPool(THREAD_NUM);
    }

    @Override
    public boolean isOpen() {
        return this.isOpen;
    }

    @Override
    public void open() throws TTransportException {
        // A second open on an already open transport does nothing.
        if (!isOpen) {
            super.open();
            isOpen = true;
            // Only the client side connects; the peer created for the server is opened by the
            // server transport without connecting.
            if (isClient) {
                connect();
            }
        }
    }

    @Override
    public int read(final byte[] buf, final int off, final int len) throws TTransportException {
        if (!isOpen) {
            throw new TTransportException(1,
                    "Transport is not open");
        }
        try {
            final Callable<Integer> readTask = new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // inputStream_ is attached to the peer's output in createPeerTransport, and a
                    // piped read blocks until the peer writes or its pipe closes.
                    return inputStream_.read(buf, off, len);
                }
            };
            Future<Integer> future = tWpMemoryThreadExecutorService.submit(readTask);
            // Waits at most readWriteTimeout ms for the read; for a client built with timeout 0,
            // the factory has already made this 10,800,000 ms.
            return future.get(readWriteTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new TTransportException(0,
                    "Interrupted when reading", e);
        } catch (ExecutionException e) {
            throw new TTransportException(0,
                    "Execution exception when reading", e);
        } catch (TimeoutException e) {
            // A timeout is reported with its own error type, separate from other failures.
            throw new TTransportException(3,
                    "Timed out when reading", e);
        } catch (Exception e) {
            throw new TTransportException(4,
                    "Exception when reading", e);
        }
    }

    @Override
    public void write(final byte[] buf, final int off, final int len) throws TTransportException {
        if (!isOpen) {
            throw new TTransportException(1,
                    "Transport is not open");
        }
        try {
            final Callable<Integer> writeTask = new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // A piped write blocks while the pipe buffer is full until the peer reads,
                    // which is why it also runs under a timeout.
                    outputStream_.write(buf, off, len);
                    return 0;
                }
            };
            Future<Integer> future = tWpMemoryThreadExecutorService.submit(writeTask);
            future.get(readWriteTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new TTransportException(0,
                    "Interrupted when writing", e);
        } catch (ExecutionException e) {
            throw new TTransportException(0,
                    "Execution exception when writing", e);
        } catch (TimeoutException e) {
            throw new TTransportException(3,
                    "Timed out when writing", e);
        } catch (Exception e) {
            throw new TTransportException(4,
                    "Exception when writing", e);
        }
    }

    @Override
    public void close() {
        if (!isOpen) {
            return;
        }

        try {
            // Flushing before closing lets a peer blocked on this pipe see the last written bytes;
            // a flush failure is only logged so close still finishes.
            super.flush();
        } catch (TTransportException e) {
            Log.debug(TAG, "Error when flushing");
        }
        super.close();
        isOpen = false;
        // shutdown accepts no new tasks but lets tasks already running finish.
        tWpMemoryThreadExecutorService.shutdown();
    }

    /**
     * TWpMemoryServerTransportManager calls this function to get the service associated with the
     * transport.
     */
    public String getService() {
        return service;
    }

    public void setReadWriteTimeout(int readWriteTimeout) {
        this.readWriteTimeout = readWriteTimeout;
    }

    private void connect() throws TTransportException {
        // Throws if no server transport is listening under this service, so a client's open fails
        // when nothing is listening.
        serverTransportManager.addIncomingConnection(service, createPeerTransport());
    }

    /**
     * Helper function to create the server side transport.
     */
    private TWpMemoryTransport createPeerTransport() throws TTransportException {
        // create the server side transport
        TWpMemoryTransport peerTransport = new TWpMemoryTransport(serverTransportManager, service,
                readWriteTimeout, false);
        // pair the two transports: output stream of client transport becomes the input
        // stream of server transport and vice versa
        try {
            // The peer reads what this transport writes.
            peerTransport.setInputStream(outputStream_);
            // This transport reads what the peer writes; a PipedInputStream constructor throws
            // IOException if the output is already connected.
            setInputStream(peerTransport.outputStream_);
        } catch (IOException e) {
            throw new TTransportException(0,
                    "Error paring transport streams", e);
        }
        return peerTransport;
    }

    private void setInputStream(OutputStream output) throws IOException {
        // The cast holds because the constructor always sets outputStream_ to a PipedOutputStream.
        PipedOutputStream pipedOutputStream = (PipedOutputStream) output;
        this.inputStream_ = new PipedInputStream(pipedOutputStream);
    }
}
