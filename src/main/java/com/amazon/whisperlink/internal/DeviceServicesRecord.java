package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the discovery store knows of one device: the device as each explorer last saw it, and its
 * services by id. The device is enabled while at least one explorer sees it (or while no
 * explorer has been involved, as for the local device); a disabled device keeps its services so
 * it can come back with them.
 */
public class DeviceServicesRecord {
    private Device device;
    private final Map<String, Device> devicesByExplorer = new LinkedHashMap<String, Device>();
    private final Map<String, Description> services = new LinkedHashMap<String, Description>();
    private boolean enabled = true;

    public DeviceServicesRecord(Device device) {
        // The record keeps its own copy, so later changes to the caller's device do not reach it.
        this.device = device.deepCopy();
    }

    public DeviceServicesRecord(Device device, Description service) {
        this(device);
        // Services are keyed by sid; a later service with the same sid replaces this one.
        services.put(service.getSid(), service);
    }

    /** @return true when the service is new or changed */
    public boolean updateService(Description service) {
        Description old = services.put(service.getSid(), service);
        // The new description is stored even when it equals the old one; the result only says
        // whether it differs.
        return old == null || !old.equals(service);
    }

    /** @return true when the device was disabled, is new to the explorer, or changed */
    public boolean updateDevice(Explorer explorer, Device seen) {
        // Each explorer keeps only its latest view, stored as a copy so later changes to seen do
        // not alter it.
        Device old = devicesByExplorer.put(explorer.getExplorerIdentifier(), seen.deepCopy());
        // Computed before enabled is set, so a disabled device that comes back unchanged still
        // counts as changed.
        boolean changed = !enabled || old == null || !old.equals(seen);
        enabled = true;
        // Identity fields come from the latest report; routes come from every explorer still
        // seeing the device.
        device = merged(seen);
        return changed;
    }

    /** @return true when the service was there */
    public boolean removeService(String sid) {
        return services.remove(sid) != null;
    }

    /** @return true when the device is disabled now that this explorer no longer sees it */
    public boolean removeDevice(Explorer explorer) {
        devicesByExplorer.remove(explorer.getExplorerIdentifier());
        // Rebuilds the routes without this explorer's. With no explorer left, merged keeps the
        // current routes, so a disabled device keeps its last known routes.
        device = merged(device);
        if (devicesByExplorer.isEmpty()) {
            enabled = false;
        }
        // Also true when the device was already disabled, or when an explorer that never saw it is
        // removed from an empty record.
        return !enabled;
    }

    public List<Description> getServices() {
        return new ArrayList<Description>(services.values());
    }

    public Description getService(String sid) {
        return services.get(sid);
    }

    public Description getService(boolean enabledOnly, String sid) {
        return (enabledOnly && !enabled) ? null : services.get(sid);
    }

    public boolean hasService(String sid) {
        return services.containsKey(sid);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** @return a copy of the device with the routes of every explorer seeing it; null if disabled and enabledOnly */
    public Device getDevice(boolean enabledOnly) {
        return (enabledOnly && !enabled) ? null : device.deepCopy();
    }

    /** @return the device while it is disabled, else null */
    public Device getDisabledDevice() {
        return enabled ? null : device.deepCopy();
    }

    /** @return the enabled device with its routes keyed by the explorers that see it, else null */
    public Device getDeviceAndAllExplorerRoutes() {
        if (!enabled) {
            return null;
        }
        Device result = device.deepCopy();
        Map<String, Route> routes = new HashMap<String, Route>();
        for (Map.Entry<String, Device> entry : devicesByExplorer.entrySet()) {
            Map<String, Route> seenRoutes = entry.getValue().getRoutes();
            if (seenRoutes != null && !seenRoutes.isEmpty()) {
                // Only the first route each explorer's map yields is kept. An explorer with no
                // routes is left out.
                routes.put(entry.getKey(), seenRoutes.values().iterator().next().deepCopy());
            }
        }
        result.setRoutes(routes);
        return result;
    }

    /** @return the services that may be advertised (neither local nor hidden) */
    public List<Description> getPublicServices(boolean enabledOnly) {
        List<Description> result = new ArrayList<Description>();
        if (enabledOnly && !enabled) {
            return result;
        }
        for (Description service : services.values()) {
            if (WhisperLinkUtil.isServicePublic(service)) {
                result.add(service);
            }
        }
        return result;
    }

    /**
     * The newest identity with the routes of every explorer still seeing the device.
     */
    private Device merged(Device identity) {
        Device result = identity.deepCopy();
        Map<String, Route> routes = new HashMap<String, Route>();
        for (Device seen : devicesByExplorer.values()) {
            if (seen.getRoutes() != null) {
                for (Map.Entry<String, Route> route : seen.getRoutes().entrySet()) {
                    // When two explorers report the same transport key, the one later in insertion
                    // order wins.
                    routes.put(route.getKey(), route.getValue().deepCopy());
                }
            }
        }
        // With no explorer involved, as for the local device, the identity keeps its own routes.
        if (!devicesByExplorer.isEmpty()) {
            result.setRoutes(routes);
        }
        return result;
    }
}
