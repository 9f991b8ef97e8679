package com.amazon.whisperlink.services.datatransfer;

import java.io.IOException;

/**
 * Writes the data a requester receives, fragment by fragment.
 */
public interface DataWriter {
    /**
     * Called once per fragment in arrival order; an IOException goes back to the sender.
     */
    void write(byte[] fragment) throws IOException;

    void close() throws IOException;
}
