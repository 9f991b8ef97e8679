package com.amazon.whisperplay;

import android.util.Log;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DescriptionFilter;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.services.DefaultCallback;
import com.amazon.whisperlink.services.WPProcessor;
import com.amazon.whisperlink.services.WPServer;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import org.apache.thrift.TException;

import java.util.function.Consumer;

/**
 * The controller side's search for the devices of the network that serve a service id: a
 * registrar listener (a RegistrarCb) served on a server of its own and registered with the
 * registrar, which reports the devices found and lost from then on.
 */
public final class RegistrarDiscovery {
    private final String name;
    private final DefaultCallback listener;
    private final WPServer server;

    /** The listener's server, named name, not yet started. */
    public RegistrarDiscovery(String name, DefaultCallback listener) {
        this.name = name;
        this.listener = listener;
        this.server = WhisperLinkUtil.createDefaultServer(name, new WPProcessor[] { listener });
    }

    /**
     * Starts the server and registers the listener; the remote devices the registrar already
     * knows to serve the service go to known, and a search for more starts.
     */
    public void start(final Description service, final Consumer<Device> known) throws TException {
        // The server is started before the listener is registered, so the registrar's reports have
        // somewhere to arrive.
        server.start();
        WhisperLinkUtil.addRegistrarCallback(listener.getRegisteredCallback(),
                new Connection.ConnectCompleteHandler<Registrar.Iface>() {
                    @Override
                    public void connectSuccess(Registrar.Iface client) throws TException {
                        // Only the service id narrows this query; the null leaves the rest of the
                        // filter open.
                        for (Device device : client.getKnownDevices(new DescriptionFilter(service.getSid(), null))) {
                            // The local device is skipped, so known only ever receives remote
                            // devices.
                            if (!WhisperLinkUtil.isLocalDevice(device)) {
                                known.accept(device);
                            }
                        }
                        // The search starts only after a successful connect, and only after the
                        // known devices were passed on.
                        client.searchAll(service, null, false);
                    }

                    @Override
                    public void connectFail(int errCode) {
                    }
                });
    }

    /** Unregisters the listener and stops its server. */
    public void stop() {
        // A failed unregister is only logged, so the server below is still stopped.
        try {
            WhisperLinkUtil.removeRegistrarCallback(listener.getRegisteredCallback());
        } catch (TException e) {
            Log.w(name, "Could not remove the registrar listener", e);
        }
        server.stop();
    }
}
