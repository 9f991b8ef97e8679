package com.amazon.whisperlink.services.datatransfer;

import com.amazon.whisperlink.platform.feature.DataExporterFactory;
import com.amazon.whisperlink.services.WPProcessor;

/**
 * Builds the data exporter of a server whose processors provide data: one DataExporterService
 * for all of them, reading with the server's reader factory, or from files when it has none. A
 * server without data providers gets no exporter.
 */
public class DefaultDataExporterFactory implements DataExporterFactory {
    @Override
    public WPProcessor buildExporterService(WPProcessor[] processors, DataReaderFactory readerFactory) {
        DataExporterService exporter = null;
        // Null entries and processors that provide no data are skipped, so null is returned when
        // none qualify.
        for (WPProcessor processor : processors) {
            if (processor != null && processor.isDataProvider()) {
                if (exporter == null) {
                    // Built on the first data provider; a null readerFactory falls back to files.
                    exporter = new DataExporterService(readerFactory != null ? readerFactory : new DefaultFileReaderFactory());
                }
                exporter.addDataProvider(processor.getDescription(), processor);
            }
        }
        return exporter;
    }
}
