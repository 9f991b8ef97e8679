/*
 * Keeps a map from service name to listening memory server transport and routes client connection
 * attempts to the right one. Each method is synchronized on the instance, which guards the map.
 * Registering a second transport under the same name replaces the first. Because
 * addIncomingConnection stays synchronized while the server's queue offer may wait up to one
 * second, other calls to the manager wait during that time too.
 */
package com.amazon.whisperlink.transport.memory;

import com.amazon.whisperlink.annotation.Concurrency;
import androidx.annotation.GuardedBy;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.transport.TTransportException;

/**
 * TWpMemoryServerTransportManager contains all listening memory transports
 *
 */
@Concurrency.ThreadSafe
public class TWpMemoryServerTransportManager {

    @GuardedBy("this")
    private final Map<String, TWpMemoryServerTransport> listeningServices;

    TWpMemoryServerTransportManager() {
        this.listeningServices = new HashMap<String, TWpMemoryServerTransport>();
    }

    public synchronized void addListeningServerTransport(TWpMemoryServerTransport serverTransport) {
        if (serverTransport != null && serverTransport.getService() != null) {
            // Transports with no service name are ignored, since the name is the map key.
            listeningServices.put(serverTransport.getService(), serverTransport);
        }
    }

    public synchronized void removeListeningServerTransport(
            TWpMemoryServerTransport serverTransport) {
        if (serverTransport != null && serverTransport.getService() != null) {
            // Removes by name only, so whichever transport is currently mapped to that name is
            // removed.
            listeningServices.remove(serverTransport.getService());
        }
    }

    public synchronized void addIncomingConnection(String service, TWpMemoryTransport transport)
            throws TTransportException {
        if (service == null || transport == null) {
            throw new TTransportException(0,
                    "Invalid input when adding incoming connection");
        }
        // The client's peer transport must carry the same service name it is being delivered to.
        if (!service.equals(transport.getService())) {
            throw new TTransportException(0,
                    "Service ID's don't match when adding incoming connection");
        }
        // Checked first so that get below never returns null.
        if (!listeningServices.containsKey(service)) {
            throw new TTransportException(1,
                    "Server socket is not running");
        }
        listeningServices.get(service).addIncomingConnection(transport);
    }
}
