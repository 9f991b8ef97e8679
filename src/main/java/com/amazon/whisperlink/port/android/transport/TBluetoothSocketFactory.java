/*
 * Builds Thrift transports over Bluetooth RFCOMM. Client transports resolve a Route's hardware
 * address to a remote device, and server transports listen under a named service record. The
 * secure and insecure variants differ only by UUID: a secure UUID selects the authenticated RFCOMM
 * calls, and any other UUID selects the insecure ones, on both the client and server side. The
 * BluetoothConnectionManager doubles as the lock around adapter access, start/stop and opening
 * listening sockets. Network events drive start and stop, which set the static readiness flag
 * reported by isChannelReady.
 */
package com.amazon.whisperlink.port.android.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.transport.TCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TExternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TransportFeatures;
import com.amazon.whisperlink.transport.TransportOptions;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NetworkStateSnapshot;
import com.amazon.whisperlink.util.NotSupportedException;
import com.amazon.whisperlink.util.StringUtil;

import java.io.IOException;
import java.util.UUID;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class TBluetoothSocketFactory implements TExternalCommunicationChannelFactory {

    private static final String TAG = "TBluetoothSocketFactory";
    public static final String COMM_CHANNEL_ID = "bt";
    private static final boolean USE_PORTS_DIRECTLY = false;
    private static final int PRIORITY = 3;

    private static final String SECURE_SERVICE_NAME = "Amazon WhisperPlay (Secure)";
    private static final String INSECURE_SERVICE_NAME = "Amazon WhisperPlay";
    /**
     * Clients and servers match on these UUIDs, so a secure client only reaches a server listening
     * on the secure UUID, and likewise for insecure.
     */
    private static final UUID CONNECTION_PROXY_INSECURE_UUID = UUID.fromString("8ce255c0-211a-12e0-ac64-0800200c9a66");
    private static final UUID CONNECTION_PROXY_SECURE_UUID = UUID.fromString("fa86d04e-afac-2dde-8a39-0800200c9a66");

    private BluetoothConnectionManager btManager;
    private TransportFeatures features;

    /**
     * Static, so readiness is shared by every factory instance; start sets it and stop clears it,
     * both under the manager lock.
     */
    private static boolean channelReady = false;

    /**
     * Server transport that keeps one listening socket at a time. Each accepted connection closes
     * that socket and opens a fresh one for the same name and UUID.
     */
    public static class SimpleBtServerSocket extends TServerTransport {
        private static String TAG = "SimpleBtServerSocket";
        private BluetoothServerSocket serverSocket;
        private final String name;
        private final UUID uuid;
        private final BluetoothConnectionManager btManager;

        /**
         * Opens the listening socket during construction, under the manager lock. An IOException
         * becomes a TTransportException, so a successfully built instance is already listening.
         */
        public SimpleBtServerSocket(BluetoothConnectionManager btManager, String name, UUID uuid, int portNo) throws TTransportException {
            this.btManager=btManager;
            this.btManager.getBluetoothAdapter();
            try {
                if (serverSocket == null) {
                    synchronized (this.btManager) {
                        serverSocket = listenForService(this.btManager.getBluetoothAdapter(), name, uuid);
                    }
                }
            } catch (IOException e) {
                throw new TTransportException("Failed to create BT service discovery socket", e);
            }
            this.name = name;
            this.uuid = uuid;
        }

        /**
         * The secure UUID gets an authenticated service record and every other UUID an insecure
         * one, the same rule doGetS applies on the client side.
         */
        private static BluetoothServerSocket listenForService(BluetoothAdapter adapter, String name, UUID uuid) throws IOException {
            if (CONNECTION_PROXY_SECURE_UUID.equals(uuid)) {
                return adapter.listenUsingRfcommWithServiceRecord(name, uuid);
            }
            return adapter.listenUsingInsecureRfcommWithServiceRecord(name, uuid);
        }

        /**
         * Nothing to do here because the constructor has already opened the listening socket.
         */
        @Override
        public void listen() throws TTransportException {
        }
        @Override
        public void close() {
            if (this.serverSocket != null) {
                // The field is cleared before closing so that an accept blocked on this socket
                // fails with the field already null, which acceptImpl reports as "not open".
                BluetoothServerSocket socket = this.serverSocket;
                this.serverSocket = null;
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.warning(TAG, "Failed to close Bluetooth server socket", e);
                }
            }
        }
        @Override
        protected TTransport acceptImpl() throws TTransportException
        {
            // error type 1: transport not open
            if(serverSocket==null) throw new TTransportException(1, "No underlying server socket.");
            try {
                // Blocks until a client connects or the socket is closed; close() from another
                // thread makes this throw.
                BluetoothSocket socket = serverSocket.accept();
                TBtReceiverSocket clientSocket = new TBtReceiverSocket(socket);
                // After one connection the listening socket is replaced, so the next acceptImpl
                // call waits on a newly registered service record.
                this.serverSocket.close();
                synchronized (btManager) {
                    this.serverSocket = listenForService(btManager.getBluetoothAdapter(), name, this.uuid);
                }
                return clientSocket;
            } catch(NullPointerException ne){
                // A null field here means close() ran while accept was blocked, so the error is
                // tagged type 1 (not open) rather than reported as a general failure.
                if(serverSocket == null)
                    throw new TTransportException(1, ne);
                throw new TTransportException(ne);
            } catch (IOException ioe) {
                if(serverSocket == null)
                    throw new TTransportException(1, ioe);
                throw new TTransportException(ioe);
            }
        }

        /**
         * Closing the socket is what unblocks a thread waiting in accept.
         */
        @Override
        public void interrupt()
        {
        	close();
        }

    }
    
    /**
     * Uses the application context. If the Bluetooth manager cannot be created, the factory fails
     * to construct with InstantiationException.
     */
    public TBluetoothSocketFactory(Context ctx) throws InstantiationException {
    	try {
			this.btManager = new BluetoothConnectionManager(ctx.getApplicationContext());
		} catch (NotSupportedException e) {
			Log.warning(TAG, "Failed to load BT Manager", e);
			throw new InstantiationException("Failed to load BT manager");
		}
    }
    
    @Override
    public boolean isDiscoverable()
    {
        return true;
    }
    @Override
    public String getCommunicationChannelId()
    {
        return COMM_CHANNEL_ID;
    }

    public static TBtSocket getBtSocketTransport(BluetoothDevice device, UUID uuid, int port) throws TTransportException {
        // The cast holds because the device overload of doGetS returns only TBtSocket instances.
        return (TBtSocket) doGetS(device, uuid, port);
    }

    /**
     * A null route throws, but an empty hardware address returns null. Callers of getTransport and
     * getSecureTransport can therefore receive null instead of an exception.
     */
    private static TTransport doGetS(BluetoothAdapter adapter, Route connInfo, UUID uuid, int port) throws TTransportException
    {
        if (connInfo == null) throw new TTransportException("Route not supported for this device");
        String hardwareAddr = connInfo.getHardwareAddr();
        if (StringUtil.isEmpty(hardwareAddr)) return null;

        BluetoothDevice device = adapter.getRemoteDevice(hardwareAddr);
        return doGetS(device, uuid, port);
    }
    
    /**
     * Creates the RFCOMM socket for the device, choosing the secure or insecure call by comparing
     * the UUID with the secure one, and wraps it in a TBtSocket. Any IOException becomes a
     * TTransportException.
     */
    private static TTransport doGetS(BluetoothDevice device, UUID uuid, int port) throws TTransportException
    {
        BluetoothSocket socket = null;
        try {
            if(socket == null) {
                if (CONNECTION_PROXY_SECURE_UUID.equals(uuid)) {
                    socket = device.createRfcommSocketToServiceRecord(uuid);
                } else {
                    socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
                }
            }
            return new TBtSocket(socket);
        } catch (IOException e) {
            throw new TTransportException(e);
        }
    }

    @Override
    public TTransport getTransport(TransportOptions transportOptions) throws TTransportException
    {
        if (transportOptions == null) throw new TTransportException("No transport options specified");
        Route connInfo = transportOptions.getConnInfo();
        if (connInfo == null) throw new TTransportException("No connection info specified");
        // Bluetooth sockets here take no timeout, so a non-zero value is only logged and has no
        // effect.
        if (transportOptions.getConnectTimeout() != 0) Log.warning(TAG, "Attempting to set timeout on Bluetooth socket, ignored");
        return doGetS(btManager.getBluetoothAdapter(), connInfo, CONNECTION_PROXY_INSECURE_UUID, connInfo.getUnsecurePort());
    }

    @Override
    public TTransport getSecureTransport(TransportOptions transportOptions) throws TTransportException
    {
        if (transportOptions == null) throw new TTransportException("No transport options specified");
        Route connInfo = transportOptions.getConnInfo();
        if (connInfo == null) throw new TTransportException("No connection info specified");
        if (transportOptions.getConnectTimeout() != 0) Log.warning(TAG, "Attempting to set timeout on Bluetooth socket, ignored");
        return doGetS(btManager.getBluetoothAdapter(), connInfo, CONNECTION_PROXY_SECURE_UUID, connInfo.getSecurePort());
    }
    

    @Override
    public TServerTransport getServerTransport() throws TTransportException
    {
    	// Each call opens a new listening socket on the insecure UUID; the secure variant below
    	// differs only in name and UUID.
    	return new SimpleBtServerSocket(this.btManager, INSECURE_SERVICE_NAME, CONNECTION_PROXY_INSECURE_UUID, 0);
    }
    
    @Override
    public TServerTransport getSecureServerTransport() throws TTransportException
    {
    	return new SimpleBtServerSocket(this.btManager, SECURE_SERVICE_NAME, CONNECTION_PROXY_SECURE_UUID, 0);
    }

    @Override
    public void updateTransport(TTransport transport, TransportOptions op)
    {
    }

    /**
     * The local route carries only the adapter's hardware address. It fails when the adapter is
     * missing, disabled or has no address, and the lock keeps this check consistent with
     * concurrent start/stop.
     */
    @Override
    public Route getLocalConnInfo() throws TTransportException
    {
        synchronized (this.btManager) {
            BluetoothAdapter adapter = this.btManager.getBluetoothAdapter();
            if (adapter == null || !adapter.isEnabled() || adapter.getAddress() == null) {
                throw new TTransportException("Route not available via this interface");
            }

            Route connInfo = new Route();
            connInfo.setHardwareAddr(adapter.getAddress());
            return connInfo;
        }
    }

    @Override
    public Route parseRoute(String url) throws TTransportException
    {
        throw new TTransportException("Operation not yet implemented");
    }

    @Override
    public String getLocalTransportConnInfo(TTransport serverTransport) throws TTransportException
    {
        throw new TTransportException("Operation not yet implemented");
    }

    @Override
    public String getServerTransportConnInfo(TServerTransport serverTransport, boolean secure) throws TTransportException
    {
        throw new UnsupportedOperationException("Operation not yet implemented");
    }

    @Override
    public void onNetworkEvent(NetworkStateSnapshot snapshot) {
        // Every connected snapshot calls start again, and every other snapshot calls stop.
        if(snapshot.isBluetoothConnected()) {
            start();
        } else {
            stop();
        }
    }

	@Override
	public void start() {
		Log.debug(TAG, "starting bluetooth factory");
        synchronized(this.btManager) {
        	this.btManager.start();
        	BluetoothAdapter adapter = this.btManager.getBluetoothAdapter();
        	// The flag is only set here, never cleared, so a start with a disabled adapter leaves
        	// the earlier readiness value in place.
        	if (adapter != null && adapter.isEnabled() && adapter.getAddress() != null) {
        		channelReady = true;
        	}
        }
	}

	@Override
    public void stop() {
		Log.debug(TAG, "stopping bluetooth factory");
        synchronized(this.btManager) {
        	this.btManager.stop();
        	channelReady = false;
        }
	}

	/**
	 * The lock only orders this read with start and stop; the manager itself is returned unlocked.
	 */
	public BluetoothConnectionManager getCommunicationManager(){
		synchronized (this.btManager) {
			return this.btManager;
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
	
	@Override
	public String getConnectionMetadata(Route route) {
		return null;
	}
	
	@Override
	public Route getRouteFromConnectionMetadata(String connectionMetadata, TTransport socket) {
		return null;
	}

	/**
	 * Created on first use with priority 3; compareTo orders factories by these features.
	 */
	@Override
    public TransportFeatures getTransportFeatures()
    {
        if (this.features == null) {
            features = new TransportFeatures();
            features.setPriority(PRIORITY);
        }
        return features;
    }

    @Override
    public int compareTo(TCommunicationChannelFactory o)
    {
        return this.getTransportFeatures().compareTo(o.getTransportFeatures());
    }
}
