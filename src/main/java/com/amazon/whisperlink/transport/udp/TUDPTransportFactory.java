package com.amazon.whisperlink.transport.udp;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.transport.TCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TExternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TransportFeatures;
import com.amazon.whisperlink.transport.TransportOptions;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NetworkStateSnapshot;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class TUDPTransportFactory implements TExternalCommunicationChannelFactory {

    private static final String TAG = "TUDPTransportFactory";

    /**
     * Marks a port as unusable, both for the secure port of parsed routes and for a reader with no
     * usable port.
     */
    public static final int INVALID_PORT = -1;

    @Override
    public String getCommunicationChannelId() {
        return "udp";
    }

    @Override
    public void start() {
        Log.debug(TAG, "UDP Transport factory started");
    }

    @Override
    public void stop() {
        Log.debug(TAG, "UDP Transport factory stopped");
    }

    @Override
    public TransportFeatures getTransportFeatures() {
        // Declares data channel support but no reliability.
        TransportFeatures transportFeatures = new TransportFeatures()
                .setDataChannelSupport(true).setDataChannelReliabilitySupport(false);
        return transportFeatures;
    }

    @Override
    public int compareTo(TCommunicationChannelFactory o) {
        return getTransportFeatures().compareTo(o.getTransportFeatures());
    }

    @Override
    public TServerTransport getSecureServerTransport() throws TTransportException {
        // This channel has no server transport, secure or not; callers get null.
        return null;
    }

    @Override
    public TServerTransport getServerTransport() throws TTransportException {
        return null;
    }

    @Override
    public TTransport getTransport(TransportOptions options) throws TTransportException {
        // Null options or options without a route yield a receiving transport instead of a sending
        // one.
        Route connInfo = options == null ? null : options.getConnInfo();
        if (connInfo == null) {
            return new TUdpReader();
        }
        // if conn info is provided, then, it should have either ipv4 or ipv6 address information
        String ipv4Add = connInfo.ipv4;
        String ipv6Add = connInfo.ipv6;
        // IPv4 wins when both addresses are set; the IPv6 address is used only when IPv4 is empty.
        if (!StringUtil.isEmpty(ipv4Add) || !StringUtil.isEmpty(ipv6Add)) {
            if (!StringUtil.isEmpty(ipv4Add)) {
                return new TUdpWriter(ipv4Add, connInfo.getUnsecurePort());
            } else if (!StringUtil.isEmpty(ipv6Add)) {
                return new TUdpWriter(ipv6Add, connInfo.getUnsecurePort());
            }
        }
        // A route with neither address gives null, not an exception.
        return null;
    }

    @Override
    public TTransport getSecureTransport(TransportOptions options) throws TTransportException {
        return getTransport(options);
    }

    @Override
    public void updateTransport(TTransport transport, TransportOptions options) {
    }

    @Override
    public Route getLocalConnInfo() throws TTransportException {
        return null;
    }

    @Override
    public boolean isDiscoverable() {
        return false;
    }

    @Override
    public void onNetworkEvent(NetworkStateSnapshot networkStateSnapshot) {
    }

    @Override
    public boolean isChannelReady() {
        // Always reports the channel as not ready.
        return false;
    }

    @Override
    public boolean isAvailableOnSleep() {
        return false;
    }

    @Override
    public String getConnectionMetadata(Route connInfo) { return null; }

    @Override
    public Route getRouteFromConnectionMetadata(String deviceUUID, TTransport tTransport) {
        return null;
    }

    @Override
    public Route parseRoute(String connInfo) throws TTransportException {
        // A null or empty string yields null rather than an error.
        if (StringUtil.isEmpty(connInfo)) {
            return null;
        }

        // URI.create throws IllegalArgumentException for a malformed string instead of a
        // TTransportException.
        URI uri = URI.create(connInfo);
        // Only strings whose scheme is "udp" are accepted.
        if (!getCommunicationChannelId().equals(uri.getScheme())) {
            throw new TTransportException("Communication channel id :" + uri.getScheme() +" is not supported by " + this);
        }

        String deviceUid = uri.getHost();
        Device device = WhisperLinkUtil.getDevice(deviceUid);
        // The device must be known locally and have an "inet" route; otherwise this falls through
        // to the unreachable error below.
        if ((device != null) && (device.getRoutes() != null)
                && device.getRoutes().containsKey("inet")) {
            Route connectionInfo = device.getRoutes().get("inet");
            // The port changes below are made on a new Route built from the device's "inet" route.
            Route destConnInfo = new Route(connectionInfo);
            // The port comes from the URI; a string with no port gives -1, which is the same as
            // INVALID_PORT.
            destConnInfo.setUnsecurePort(uri.getPort());
            // this transport doesn't support acquiring secure transport
            destConnInfo.setSecurePort(INVALID_PORT);

            return destConnInfo;
        }

        throw new TTransportException("Device :" + deviceUid +" is not reacheable");
    }

    @Override
    public String getLocalTransportConnInfo(TTransport tTransport) throws TTransportException {
        // Only a TUdpReader has a locally bound port to report; writers and null are rejected.
        if (tTransport == null || !(tTransport instanceof TUdpReader)) {
            throw new TTransportException("Unsupported class as param");
        } else {
            TUdpReader reader = (TUdpReader) tTransport;
            int port = reader.getPort();
            // DatagramSocket.getLocalPort returns -1 for a closed socket, which matches
            // INVALID_PORT here.
            if (port == INVALID_PORT) {
                throw new TTransportException("Transport doesn't contain a valid port");
            }
            String deviceId = WhisperLinkUtil.getLocalDeviceUUID();
            try {
                return new URI(getCommunicationChannelId(), null, deviceId, port, null, null,
                        null).toString();
            } catch (URISyntaxException e) {
                throw new TTransportException("Could not create a String connection info", e);
            }
        }
    }

    @Override
    public String getServerTransportConnInfo(TServerTransport tServerTransport, boolean secure) throws TTransportException {
        // Always throws, whatever arguments are passed.
        throw new UnsupportedOperationException("Operation not yet implemented");
    }
}
