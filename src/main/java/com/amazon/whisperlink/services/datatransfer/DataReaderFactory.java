package com.amazon.whisperlink.services.datatransfer;

import java.io.IOException;

/**
 * Opens a reader on the data at a path.
 */
public interface DataReaderFactory {
    /**
     * Throwing IOException makes the exporter reply with no session.
     */
    DataReader getInstance(String path) throws IOException;
}
