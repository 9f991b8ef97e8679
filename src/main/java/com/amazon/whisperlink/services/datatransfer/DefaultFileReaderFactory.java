/*
 * Opens the file at a path as a DataReader whose reads pass straight to a FileInputStream.
 */
package com.amazon.whisperlink.services.datatransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the data to export from a file.
 */
public class DefaultFileReaderFactory implements DataReaderFactory {
    @Override
    public DataReader getInstance(String path) throws IOException {
        // The size is taken before opening: for a missing file, File.length gives 0, and the
        // FileInputStream constructor then throws FileNotFoundException.
        final long size = new File(path).length();
        final FileInputStream in = new FileInputStream(path);
        return new DataReader() {
            @Override
            public int read(byte[] buffer) throws IOException {
                // Returns -1 at the end of the file, as the DataReader contract expects.
                return in.read(buffer);
            }

            @Override
            public long getSize() {
                return size;
            }

            @Override
            public void close() throws IOException {
                in.close();
            }
        };
    }
}
