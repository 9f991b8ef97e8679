/*
 * Thrift server whose serve method runs the accept loop on the calling thread. Each accepted
 * client is handed to a ThreadPoolExecutor backed by a SynchronousQueue, so tasks are never
 * queued: they go to an idle thread or to a new one, up to the maximum. If the pool rejects a
 * task, the client is served on the accepting thread, and accepts pause until it finishes. An
 * optional shared activeConns table maps each worker thread to its client transport, which
 * currentTransport reads. stop sets a volatile flag and interrupts the transport; serve then shuts
 * the pool down and waits for it up to a timeout.
 */
package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.util.Log;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

public class TThreadPoolServer2 extends TServer {

    private static final String TAG = "TThreadPoolServer2";
    /**
     * Null unless passed in, which turns connection tracking off. Hashtable synchronizes the
     * concurrent put and remove calls from worker threads.
     */
    private Hashtable<Thread, TTransport> activeConns;
    public static class Args extends TServer.AbstractServerArgs<Args> {
        /**
         * Defaults: 5 core threads, an effectively unbounded maximum, and a 60-second wait for
         * workers when serving ends.
         */
        public int minWorkerThreads = 5;
        public int maxWorkerThreads = Integer.MAX_VALUE;
        public int stopTimeoutVal = 60;
        public TimeUnit stopTimeoutUnit = TimeUnit.SECONDS;

        public Args(TServerTransport transport) {
            super(transport);
        }

        public Args minWorkerThreads(int n) {
            minWorkerThreads = n;
            return this;
        }

        public Args maxWorkerThreads(int n) {
            maxWorkerThreads = n;
            return this;
        }
    }

    private final TimeUnit stopTimeoutUnit;
    private final long stopTimeoutVal;
    private ExecutorService executorService_;
    /**
     * Volatile because stop writes it from another thread, while the accept loop and every worker
     * read it.
     */
    private volatile boolean stopped_;


    public TThreadPoolServer2(Args args) {
        this(null, args);
    }

    public TThreadPoolServer2(Hashtable<Thread, TTransport> activeConns, Args args) {
        super(args);
        SynchronousQueue<Runnable> executorQueue =
                new SynchronousQueue<Runnable>();
        stopTimeoutUnit = args.stopTimeoutUnit;
        stopTimeoutVal = args.stopTimeoutVal;
        // Threads above the core count are kept alive for 60 seconds of idleness before they exit.
        executorService_ = new ThreadPoolExecutor(args.minWorkerThreads,
                args.maxWorkerThreads,
                60, TimeUnit.SECONDS,
                executorQueue);
        if (activeConns != null) {
            this.activeConns = activeConns;
        }
    }

    /**
     * Returns null when tracking is off, or when the caller is not a worker thread currently
     * serving a client.
     */
    public TTransport currentTransport() {
        if (activeConns == null) {
            return null;
        }
        return activeConns.get(Thread.currentThread());
    }

    public void serve() {
        try {
            // If listen fails, serve returns without ever marking the server as serving.
            serverTransport_.listen();
        } catch (TTransportException ttx) {
            Log.error(TAG, "Error occurred during listening.", ttx);
            return;
        }
        stopped_ = false;
        setServing(true);

        int failureCount = 0;
        while (!stopped_) {
            try {
                Log.debug(TAG, "before accept, server transport="+serverTransport_);
                TTransport client = serverTransport_.accept();
                if (client != null) {
                    Log.debug(TAG, "creating worker process");
                    WorkerProcess wp = new WorkerProcess(client);

                    try {
                        executorService_.execute(wp);
                    } catch (RejectedExecutionException rx) {
                        // for example, number of threads has reached max value and no more can be created
                        // execute on current thread
                        wp.run();
                    }
                }
                Log.debug(TAG, "after accept, server transport="+serverTransport_);
            } catch (TTransportException ttx) {
                // An accept that fails after stop has set the flag is expected, so it is not
                // logged as a warning.
                if (!stopped_) {
                    ++failureCount;
                    Log.warning(TAG, "Transport error occurred during acceptance of message.", ttx);
                }
            }
        }

        // shutdown refuses new tasks but lets running workers finish. Each worker also checks
        // stopped_ between calls and exits its loop.
        executorService_.shutdown();

        // Loop until awaitTermination finally does return without a interrupted
        // exception. If we don't do this, then we'll shut down prematurely. We want
        // to let the executorService clear it's task queue, closing client sockets
        // appropriately.
        long timeoutMS = stopTimeoutUnit.toMillis(stopTimeoutVal);
        long now = System.currentTimeMillis();
        while (timeoutMS >= 0) {
            try {
                executorService_.awaitTermination(timeoutMS, TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException ix) {
                long newnow = System.currentTimeMillis();
                timeoutMS -= (newnow - now);
                now = newnow;
            }
        }
        setServing(false);
    }

    public void stop() {
        stopped_ = true;
        serverTransport_.interrupt();
    }

    private class WorkerProcess implements Runnable {

        private TTransport client_;

        private WorkerProcess(TTransport client) {
            client_ = client;
        }

        /**
         * Serves one client until process returns false, the server is stopped, or an exception
         * ends the loop.
         */
        public void run() {
            TProcessor processor = null;
            TTransport inputTransport = null;
            TTransport outputTransport = null;
            TProtocol inputProtocol = null;
            TProtocol outputProtocol = null;
            Thread currentThread = null;

            try {
                // The processor is chosen per client transport. With none, the client is closed
                // straight away.
                processor = processorFactory_.getProcessor(client_);
                if (processor == null) {
                    Log.error(TAG, "NULL Processor!! " + client_);
                    client_.close();
                    return;
                }
                // The factories wrap the raw client, and the protocols are built on the wrapped
                // input and output transports.
                inputTransport = inputTransportFactory_.getTransport(client_);
                outputTransport = outputTransportFactory_.getTransport(client_);
                inputProtocol = inputProtocolFactory_.getProtocol(inputTransport);
                outputProtocol = outputProtocolFactory_.getProtocol(outputTransport);

                currentThread = Thread.currentThread();
                if (activeConns != null) {
                    // Registered before the first process call so that code running inside the
                    // processor can reach this connection through currentTransport. The finally
                    // block removes the entry even when processing throws.
                    activeConns.put(currentThread, client_);
                }

                // All the work happens in process; the empty body just repeats the call until it
                // returns false.
                while (!stopped_ && processor.process(inputProtocol, outputProtocol)) {

                }
            } catch (TTransportException ttx) {
                // 4 is the end of file type
                if (ttx.getType() == 4) {
                    Log.debug(TAG, "Client closed connection, stopping processor:"+processor.toString());
                } else {
                    Log.debug(TAG, "Processor died, processor:"+processor.toString(), ttx);
                }
            } catch (TException tx) {
                Log.error(TAG, "Thrift error occurred during processing of message.", tx);
            } catch (Exception x) {
                Log.error(TAG, "Error occurred during processing of message.", x);
            } finally {
                if (currentThread != null && activeConns != null) {
                    activeConns.remove(currentThread);
                }
            }

            // The wrapped transports are closed after the tracking entry is removed; the raw
            // client is closed through them.
            if (inputTransport != null) {
                inputTransport.close();
            }

            if (outputTransport != null) {
                outputTransport.close();
            }
        }
    }
}
