package com.amazon.whisperlink.platform.feature;

import com.amazon.whisperlink.platform.PlatformFeature;
import com.amazon.whisperlink.services.WPProcessor;
import com.amazon.whisperlink.services.datatransfer.DataReaderFactory;

/**
 * Builds the data exporter served next to processors that provide data.
 */
public interface DataExporterFactory extends PlatformFeature {
    /**
     * Returns one exporter processor for the given processors, reading their data through
     * readerFactory.
     */
    WPProcessor buildExporterService(WPProcessor[] processors, DataReaderFactory readerFactory);
}
