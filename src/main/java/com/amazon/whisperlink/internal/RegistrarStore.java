/*
 * Keeps one process-wide map from a data service's name to the description of the exporter that
 * serves it, reached through getRegistrarStore. Every method locks the same instance, so
 * association, removal and lookup from different threads stay consistent.
 */
package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.service.Description;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Which data exporter serves the data of which service.
 */
public class RegistrarStore {
    private static final RegistrarStore INSTANCE = new RegistrarStore();

    private final Map<String, Description> exporterByDataService = new HashMap<String, Description>();

    public static RegistrarStore getRegistrarStore() {
        return INSTANCE;
    }

    /**
     * Each listed service is pointed at this exporter, replacing any exporter it had before; an
     * empty list changes nothing.
     */
    public synchronized void associateDataExporter(Description exporter, List<String> dataServices) {
        for (String dataService : dataServices) {
            exporterByDataService.put(dataService, exporter);
        }
    }

    public synchronized void removeDataExporter(Description exporter) {
        for (Iterator<Description> it = exporterByDataService.values().iterator(); it.hasNext();) {
            // Matches by sid rather than by object, so services of any description with the same
            // sid are dropped.
            if (it.next().getSid().equals(exporter.getSid())) {
                it.remove();
            }
        }
    }

    /** @return the exporter of the service's data, or null */
    public synchronized Description getDataExporterFor(String dataService) {
        return exporterByDataService.get(dataService);
    }
}
