package com.amazon.whisperlink.util;

import org.apache.thrift.TServiceClient;

/**
 * {@hide} Allows to override execution behavior for callbacks.
 */
public interface CallbackExecutorHandler {
    /**
     * Called with the connection whose callback is to run; an implementation decides on which
     * thread or executor it runs.
     */
    public void executeConnection(TServiceClient conn);
}
