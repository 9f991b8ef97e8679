/*
 * Receives pushed file chunks for a single transfer session, writes them to a DataWriter, and
 * counts bytes until the count equals the session's totalBytes. The session may be set before or
 * after data arrives, since setSession and receiveData run the same completion check. On
 * completion the writer is closed, later fragments are dropped, and the optional handler is
 * notified on a worker thread.
 */
package com.amazon.whisperlink.services.datatransfer;

import com.amazon.whisperlink.service.data.DataRequester;
import com.amazon.whisperlink.service.data.Session;
import com.amazon.whisperlink.services.DefaultCallback;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThreadUtils;

import java.io.IOException;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

public class DataRequesterService extends DefaultCallback implements DataRequester.Iface {
    private static final String TAG = "DataRequesterService";
    private DataWriter writer;
    /**
     * Null until setSession; while null no completion is possible, so bytes received early only
     * accumulate.
     */
    private Session session;
    private long bytesReceived;
    private boolean sessionComplete;
    private DRSTransferCompleteHandler transferCompleteHandler;

    public DataRequesterService(DataWriter writer) {
        this.writer = writer;
        bytesReceived = 0;
        sessionComplete = false;
    }

    /**
     * If all bytes already arrived, or totalBytes is 0, this call completes the transfer
     * immediately.
     */
    public void setSession(Session session) {
        this.session = session;
        checkAndComplete();
    }

    public void setTransferCompleteHandler(DRSTransferCompleteHandler transferCompleteHandler) {
        this.transferCompleteHandler = transferCompleteHandler;
    }

    @Override
    public Object getProcessorImpl() {
        return this;
    }

    @Override
    public TProcessor createProcessor() {
        return new DataRequester.Processor<DataRequesterService>(this);
    }

    /**
     * Fragments are appended in call order; startOffset appears only in the log.
     */
    @Override
    public void receiveData(Session session, long startOffset, byte[] dataFragment)
            throws TException {
        Log.debug(TAG, "Receiving data for session :" + session + ": start byte :" + startOffset);
        if (sessionComplete) {
            Log.warning(TAG,
                    "Transfer for session :" + session + " has completed. Ignoring data received " +
                            "after completion");
            return;
        }
        if (dataFragment == null) {
            Log.error(TAG, "data fragment did not have enough bytes");
            return;
        }
        Log.debug(TAG, "Bytes length :" + dataFragment.length);

        try {
            writer.write(dataFragment);
        } catch (IOException ioEx) {
            // Write errors are logged and passed back to the sender; the bytes do not count
            // toward completion.
            Log.error(TAG, "Exception when writing bytes", ioEx);
            throw new TException("Exception when writing bytes", ioEx);
        }

        // With totalBytes 2500 and fragments of 1024, 1024 and 452, the count goes 1024, 2048,
        // 2500, and the third call completes the session.
        bytesReceived += dataFragment.length;
        Log.debug(TAG, "Bytes received so far :" + bytesReceived);

        checkAndComplete();
    }

    /**
     * Needs an exact match, so a count that jumps past totalBytes never completes; that case only
     * gets the warning in checkAndComplete.
     */
    private boolean isTransferComplete() {
        if (session != null && session.totalBytes == bytesReceived) {
            return true;
        }
        return false;
    }

    private boolean hasTransferExceeded() {
        if (session != null && bytesReceived > session.totalBytes) {
            return true;
        }
        return false;
    }

    private void initiateCompletion() {
        Log.debug(TAG, "Transfer complete for session :" + session);
        try {
            writer.close();
        } catch (IOException ioEx) {
            Log.error(TAG, "Exception when closing writer", ioEx);
        }

        // Set after closing the writer so fragments that arrive later hit the check at the top of
        // receiveData and are not written.
        sessionComplete = true;

        if (transferCompleteHandler != null) {
            // The handler runs off the calling thread, so receiveData returns to the sender
            // without waiting for it.
            ThreadUtils.runInWorker("DataRequesterService_init", new Runnable() {
                @Override
                public void run() {
                    transferCompleteHandler.transferComplete(session);
                }
            });
        }
    }

    private void checkAndComplete() {
        if (hasTransferExceeded()) {
            Log.warning(TAG,
                    "Transfer for session :" + session + " has exceeded. Total received :" +
                            bytesReceived);
        }

        if (isTransferComplete()) {
            initiateCompletion();
        }
    }

    public interface DRSTransferCompleteHandler {

        void transferComplete(Session session);
    }
}
