/*
 * Hands out a DataWriter that appends each fragment to one open file stream and closes that stream
 * on close.
 */
package com.amazon.whisperlink.services.datatransfer;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes received data to a file, replacing what the file held.
 */
public class DefaultFileWriterFactory {
    public DataWriter getInstance(String path) throws IOException {
        // Opening here truncates an existing file at once; a path that cannot be opened throws
        // before any writer exists.
        final FileOutputStream out = new FileOutputStream(path);
        return new DataWriter() {
            @Override
            public void write(byte[] fragment) throws IOException {
                out.write(fragment);
            }

            @Override
            public void close() throws IOException {
                out.close();
            }
        };
    }
}
