package com.amazon.whisperlink.services;

/**
 * A processor that can hand out data (a file) by key through the data exporter.
 */
public interface DataProvider {
    /**
     * @return the path of the data stored under the key, or null
     */
    String getDataPath(String dataKey);

    /**
     * DefaultProcessor answers false here and null from getDataPath.
     */
    boolean isDataProvider();
}
