package com.amazon.whisperlink.services.datatransfer;

import java.io.IOException;

/**
 * Reads the data an exporter sends, fragment by fragment.
 */
public interface DataReader {
    /**
     * @return the number of bytes read into the buffer, or -1 at the end
     */
    int read(byte[] buffer) throws IOException;

    /**
     * Total bytes; the exporter sends it as the session's expected size.
     */
    long getSize();

    void close() throws IOException;
}
