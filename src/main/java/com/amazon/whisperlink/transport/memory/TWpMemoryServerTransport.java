/*
 * Acts as the server side of the in-process transport. listen() registers it with the shared
 * manager under its service name. The manager then pushes each client's peer transport into a
 * bounded queue through addIncomingConnection, and acceptImpl takes them off, applies this side's
 * timeout and opens them. close() unregisters and queues a shared poison transport so a thread
 * blocked in take() wakes; acceptImpl then drains the queue and returns null. isActive is volatile
 * because accept, close and incoming connections run on different threads.
 */
package com.amazon.whisperlink.transport.memory;

import com.amazon.whisperlink.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * TWpMemoryServerTransport is the server side transport used for a memory transport. All accepted
 * connections will be on the same process and do not go over a network.
 */
public class TWpMemoryServerTransport extends TServerTransport {
    private static final String TAG = "TWpMemoryServerTransport";

    /**
     * Sentinel compared by identity in acceptImpl; its null manager and isClient false mean it
     * never tries to connect anywhere.
     */
    private static final TWpMemoryTransport POISON_TRANSPORT = new TWpMemoryTransport(null,
            "poison", 0, false);

    // max 200 incoming connections can be backlogged
    private static final int BACKLOG_CAPACITY = 200;

    // allow 1s to offer a new connection
    private static final long CONNECTION_OFFER_POLL_TIMEOUT = 1000;

    /**
     * Holds client peer transports until acceptImpl takes them; at most 200 can wait at once.
     */
    private BlockingQueue<TWpMemoryTransport> incomingConnections = new LinkedBlockingQueue<TWpMemoryTransport>(
            BACKLOG_CAPACITY);
    private int readWriteTimeout;
    private final String service;
    private final TWpMemoryServerTransportManager serverTransportManager;
    private volatile boolean isActive = false;

    TWpMemoryServerTransport(TWpMemoryServerTransportManager serverTransportManager, String service,
            int readWriteTimeout) {
        this.serverTransportManager = serverTransportManager;
        this.service = service;
        this.readWriteTimeout = readWriteTimeout;
    }

    @Override
    public void listen() {
        // isActive is set before registering, so a client that finds this transport in the manager
        // right away passes the active check in addIncomingConnection.
        isActive = true;
        serverTransportManager.addListeningServerTransport(this);
    }

    @Override
    public void close() {
        // Only an active transport unregisters and posts the poison, so calling close twice does
        // nothing the second time.
        if (isActive) {
            Log.debug(TAG, "Closing server transport " + service);
            serverTransportManager.removeListeningServerTransport(this);
            this.isActive = false;
            // append a poison transport to clear the incoming connection queue
            incomingConnections.offer(POISON_TRANSPORT);
        }
    }

    @Override
    public void interrupt() {
        close();
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        if (!isActive) {
            throw new TTransportException(
                    6,
                    "Can't accept while TWpMemoryServerTransport closed! ");
        }
        try {
            // Blocks until a client connection or the poison arrives.
            TWpMemoryTransport transport = incomingConnections.take();
            // Both checks are needed: the poison marks a close, and a real connection taken after
            // close is dropped rather than opened.
            if (isActive && transport != POISON_TRANSPORT) {
                // The server-side timeout replaces the one the peer inherited from the client
                // transport.
                transport.setReadWriteTimeout(readWriteTimeout);
                // The peer was built with isClient false, so open only marks it open and does not
                // connect again.
                transport.open();
                return transport;
            }
            // when closing sever transport, clear incoming connections
            incomingConnections.clear();
        } catch (InterruptedException e) {
            Log.info(TAG, "Server socket interrupted");
        }
        // Reached after close or interruption; callers of accept get null rather than a transport.
        return null;
    }

    /**
     * TWpMemoryServerTransportManager calls this function to add an incoming connection after a
     * client issues a connection attempt.
     */
    public void addIncomingConnection(TWpMemoryTransport transport) throws TTransportException {
        // Rejects clients once this transport is closed or before it has listened.
        if (!isActive) {
            throw new TTransportException(1,
                    "Server socket is not running");
        }
        try {
            // With 200 connections already queued, waits up to 1000 ms for space before reporting
            // the server as busy.
            boolean suc = incomingConnections.offer(transport, CONNECTION_OFFER_POLL_TIMEOUT,
                    TimeUnit.MILLISECONDS);
            if (!suc) {
                throw new TTransportException(
                        "Connection failed. Server transport is busy.");
            }
        } catch (InterruptedException e) {
            throw new TTransportException(
                    "Interrupted when making connection");
        } catch (NullPointerException e) {
            throw new TTransportException(
                    "Transport is null");
        }
    }

    public String getService() {
        return service;
    }
}
