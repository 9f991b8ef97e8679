/*
 * Hosts a set of system services, keyed by service id, on one WPServer named "SystemServices".
 * Either constructor fills the map and then calls init, which builds the server from the map's
 * values. The worker thread limit and the registrar callback both go to that server. After
 * construction, callers start and stop the server and look services up by id.
 */
package com.amazon.whisperlink.core.platform;

import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.services.WPServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;

public class DefaultSystemServiceServer {
    private Map<String, DefaultSystemService> mServices;
    private WPServer mServer;

    public DefaultSystemServiceServer(Map<String, DefaultSystemService> services, int workerThreads,
            Registrar.Iface registrarCallback) {
        // The caller's map is stored as given, and its keys are not checked against each service's
        // sid.
        mServices = services;
        init(workerThreads, registrarCallback);
    }

    public DefaultSystemServiceServer(DefaultSystemService[] services, int workerThreads,
            Registrar.Iface registrarCallback) {
        mServices = new HashMap<>();
        for (DefaultSystemService service : services) {
            // If two services share a sid, the later one replaces the earlier, so only the last is
            // served.
            mServices.put(service.getSystemServiceDescription().getSid(), service);
        }
        init(workerThreads, registrarCallback);
    }

    protected void init(int workerThreads, Registrar.Iface registrarCallback) {
        // The values are copied when init runs, so later changes to the map affect lookups but not
        // the running server.
        ArrayList systemServices = new ArrayList<>(mServices.values());
        WPServer.Args args = new WPServer.Args(systemServices).maxWorkerThreads(workerThreads)
                .name("SystemServices");
        mServer = new WPDirectRegistrarReferenceServer(args, registrarCallback);
    }

    public boolean exists(String sid) {
        return mServices.containsKey(sid);
    }

    public DefaultSystemService getService(String sid) {
        // Returns null when no service has this sid.
        return mServices.get(sid);
    }

    public void start() throws TException {
        mServer.start();
    }

    public void stop() {
        mServer.stop();
    }
}
