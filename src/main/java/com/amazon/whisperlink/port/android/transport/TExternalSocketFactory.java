package com.amazon.whisperlink.port.android.transport;

import android.content.Context;

import com.amazon.whisperlink.android.util.DeviceUtil;
import com.amazon.whisperlink.platform.GenericAndroidPlatform;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.transport.TCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TExternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TransportFeatures;
import com.amazon.whisperlink.transport.TransportOptions;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NetworkStateSnapshot;
import com.amazon.whisperlink.util.StringUtil;

import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import java.net.Socket;
import java.net.URI;

/**
 * The "inet" channel: TCP sockets on the local network. The device's route on this channel is
 * its address on the local network (see {@link DeviceUtil#getLocalWlanOrEthernetIPAddress()})
 * and the port of the server socket the core listens on. Encryption is not offered on this
 * channel.
 */
public class TExternalSocketFactory implements TExternalCommunicationChannelFactory {
    private static final String TAG = "TExternalSocketFactory";
    private static final String COMM_CHANNEL_ID = "inet";
    private static final int PRIORITY = 0;
    private static final int NO_PORT = -1;

    private final GenericAndroidPlatform.InetConnectionSettings settings;
    /**
     * Written by start, stop and network events; volatile so readers on other threads see the
     * latest value.
     */
    private volatile boolean channelReady;
    /**
     * Stays -1 until getServerTransport has bound a socket; volatile so a port set on the server
     * thread is seen by getLocalConnInfo callers.
     */
    private volatile int serverPort = NO_PORT;

    /**
     * @param context the application context (the inet channel needs nothing from it)
     */
    public TExternalSocketFactory(Context context, GenericAndroidPlatform.InetConnectionSettings settings) {
        this.settings = settings;
    }

    @Override
    public String getCommunicationChannelId() {
        return COMM_CHANNEL_ID;
    }

    @Override
    public boolean isDiscoverable() {
        return true;
    }

    @Override
    public void start() {
        // Ready only when the device has a WLAN or Ethernet address; without one, start leaves the
        // channel not ready instead of failing.
        channelReady = !StringUtil.isEmpty(DeviceUtil.getLocalWlanOrEthernetIPAddress());
        Log.debug(TAG, "started, ready=" + channelReady);
    }

    @Override
    public void stop() {
        channelReady = false;
    }

    @Override
    public TransportFeatures getTransportFeatures() {
        TransportFeatures features = new TransportFeatures();
        features.setPriority(PRIORITY);
        return features;
    }

    @Override
    public int compareTo(TCommunicationChannelFactory other) {
        // Ordering is delegated to the transport features, whose only setting here is priority 0.
        return getTransportFeatures().compareTo(other.getTransportFeatures());
    }

    /**
     * Opens the server socket; the port it got becomes the port of the device's route. Once the
     * socket is closed, accept fails with type 6 (the server socket failed), which tells the
     * router to get a new server transport.
     */
    @Override
    public TServerTransport getServerTransport() throws TTransportException {
        // If settings.serverPort is 0, the system picks a free port, which is why the real port is
        // read back from the socket below.
        TServerSocket serverSocket = new TServerSocket(settings.serverPort) {
            @Override
            protected TSocket acceptImpl() throws TTransportException {
                try {
                    return super.acceptImpl();
                } catch (TTransportException e) {
                    // Only an accept that fails because the server socket is gone or closed
                    // becomes type 6; any other accept failure is rethrown unchanged.
                    throw getServerSocket() == null || getServerSocket().isClosed() ? new TTransportException(6, e) : e;
                }
            }
        };
        // Each new server transport replaces the port recorded by the previous one.
        serverPort = serverSocket.getServerSocket().getLocalPort();
        Log.info(TAG, "Listening on port " + serverPort);
        return serverSocket;
    }

    @Override
    public TServerTransport getSecureServerTransport() throws TTransportException {
        throw new TTransportException("Secure sockets are not supported on " + COMM_CHANNEL_ID);
    }

    /**
     * A socket to the route's address and unsecure port; it connects within the connect timeout
     * and then reads with the read timeout (0 waits without limit).
     */
    @Override
    public TTransport getTransport(TransportOptions options) throws TTransportException {
        // Null options and options without a route are both refused before any socket is made.
        final Route route = options == null ? null : options.getConnInfo();
        if (route == null) {
            throw new TTransportException("No route to connect to");
        }
        // IPv4 is preferred; IPv6 is used only when the IPv4 field is empty.
        String host = !StringUtil.isEmpty(route.getIpv4()) ? route.getIpv4() : route.getIpv6();
        // A port of 0 or below covers both an unset port and -1.
        if (StringUtil.isEmpty(host) || route.getUnsecurePort() <= 0) {
            throw new TTransportException("Route has no address or port: " + route);
        }
        // The timeout given to the constructor governs the connect in open(); setting readTimeout
        // after super.open() switches the connected socket to the read timeout.
        final int readTimeout = options.getReadTimeout();
        return new TSocket(host, route.getUnsecurePort(), options.getConnectTimeout()) {
            @Override
            public void open() throws TTransportException {
                super.open();
                setTimeout(readTimeout);
            }
        };
    }

    @Override
    public TTransport getSecureTransport(TransportOptions options) throws TTransportException {
        throw new TTransportException("Secure sockets are not supported on " + COMM_CHANNEL_ID);
    }

    @Override
    public void updateTransport(TTransport transport, TransportOptions options) {
        // Only a TSocket can take a new read timeout; other transports are left as they are.
        if (transport instanceof TSocket) {
            ((TSocket) transport).setTimeout(options.getReadTimeout());
        }
    }

    @Override
    public Route getLocalConnInfo() throws TTransportException {
        String address = DeviceUtil.getLocalWlanOrEthernetIPAddress();
        // A route is built only when the device has an address and a server socket has been bound;
        // the secure port is -1 because this channel has no secure server.
        if (StringUtil.isEmpty(address) || serverPort == NO_PORT) {
            throw new TTransportException("No local route on " + COMM_CHANNEL_ID);
        }
        Route route = new Route();
        route.setIpv4(address);
        route.setUnsecurePort(serverPort);
        route.setSecurePort(NO_PORT);
        return route;
    }

    /**
     * @param connInfo "inet://address:port", as made by the conn info methods below
     */
    @Override
    public Route parseRoute(String connInfo) throws TTransportException {
        if (StringUtil.isEmpty(connInfo)) {
            return null;
        }
        URI uri = URI.create(connInfo);
        if (!COMM_CHANNEL_ID.equals(uri.getScheme()) || uri.getHost() == null) {
            throw new TTransportException("Not an " + COMM_CHANNEL_ID + " route: " + connInfo);
        }
        Route route = new Route();
        route.setIpv4(uri.getHost());
        route.setUnsecurePort(uri.getPort());
        route.setSecurePort(NO_PORT);
        return route;
    }

    @Override
    public String getLocalTransportConnInfo(TTransport transport) throws TTransportException {
        if (!(transport instanceof TSocket) || ((TSocket) transport).getSocket() == null) {
            throw new TTransportException("Not a socket: " + transport);
        }
        Socket socket = ((TSocket) transport).getSocket();
        return toConnInfo(socket.getLocalAddress().getHostAddress(), socket.getLocalPort());
    }

    @Override
    public String getServerTransportConnInfo(TServerTransport transport, boolean isLocal) throws TTransportException {
        if (!(transport instanceof TServerSocket)) {
            throw new TTransportException("Not a server socket: " + transport);
        }
        String address = isLocal ? "127.0.0.1" : DeviceUtil.getLocalWlanOrEthernetIPAddress();
        return toConnInfo(address, ((TServerSocket) transport).getServerSocket().getLocalPort());
    }

    private static String toConnInfo(String address, int port) {
        return COMM_CHANNEL_ID + "://" + address + ":" + port;
    }

    @Override
    public void onNetworkEvent(NetworkStateSnapshot snapshot) {
        // A connected Wi-Fi or Ethernet network re-runs start, which checks for an address again;
        // any other state stops the channel.
        if (snapshot.isWifiOrEthernetConnected()) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public boolean isChannelReady() {
        return channelReady;
    }

    @Override
    public boolean isAvailableOnSleep() {
        return false;
    }

    /**
     * The part of the local route a peer cannot see on the connection itself: the server port.
     */
    @Override
    public String getConnectionMetadata(Route localRoute) {
        // A route with unsecure port 4000 gives "4000".
        return localRoute == null ? null : String.valueOf(localRoute.getUnsecurePort());
    }

    /**
     * The caller's route: the address the connection came from and the server port it sent.
     */
    @Override
    public Route getRouteFromConnectionMetadata(String metadata, TTransport transport) {
        // Needs metadata and a TSocket that holds a socket; anything else gives null.
        if (StringUtil.isEmpty(metadata) || !(transport instanceof TSocket) || ((TSocket) transport).getSocket() == null) {
            return null;
        }
        try {
            Route route = new Route();
            route.setIpv4(((TSocket) transport).getSocket().getInetAddress().getHostAddress());
            route.setUnsecurePort(Integer.parseInt(metadata));
            route.setSecurePort(NO_PORT);
            return route;
        } catch (NumberFormatException e) {
            Log.warning(TAG, "Invalid connection metadata: " + metadata);
            return null;
        }
    }
}
