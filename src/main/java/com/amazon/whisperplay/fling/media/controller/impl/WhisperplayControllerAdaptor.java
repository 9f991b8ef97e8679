package com.amazon.whisperplay.fling.media.controller.impl;

import android.content.Context;
import android.util.Log;

import com.amazon.whisperlink.platform.WhisperPlayImpl;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.fling.media.SimplePlayer;
import com.amazon.whisperlink.service.fling.media.SimplePlayerStatus;
import com.amazon.whisperlink.service.fling.media.SimplePlayerStatusCb;
import com.amazon.whisperlink.services.DefaultCallback;
import com.amazon.whisperlink.services.WPProcessor;
import com.amazon.whisperlink.services.WPServer;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.RegistrarDiscovery;
import com.amazon.whisperplay.fling.media.controller.RemoteMediaPlayer;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The controller side of Fling: finds the media players of other devices that serve a player
 * service id (through a registrar listener, RegistrarListener) and hands them out as
 * RemoteMediaPlayers; receives the players' status changes on one callback server, started
 * while a player has status listeners, and passes them to that player.
 */
public final class WhisperplayControllerAdaptor {
    private static final String TAG = "WhisperplayControllerAdaptor";

    /** Told of the players found and lost. */
    public interface PlayerDiscoveryListener {
        void playerDiscovered(RemoteMediaPlayer player);

        void playerLost(RemoteMediaPlayer player);
    }

    /**
     * Players by device uuid; putIfAbsent makes each device reported once until it is removed.
     */
    private static final Map<String, PlayerDeviceImpl> sPlayers = new ConcurrentHashMap<String, PlayerDeviceImpl>();
    private static final Map<String, PlayerDeviceImpl> sListenerMap = new ConcurrentHashMap<String, PlayerDeviceImpl>();
    /**
     * A plain HashSet, touched only inside the static synchronized methods, which all hold the
     * class lock.
     */
    private static final Set<String> sHandlerDevices = new HashSet<String>();
    private static volatile String sServiceId;
    private static volatile String sClientPackageName;
    private static volatile PlayerDiscoveryListener sListener;
    /**
     * sDiscovery, sHandler and sHandlerServer are read and written only under the class lock.
     */
    private static RegistrarDiscovery sDiscovery;
    private static StatusHandler sHandler;
    private static WPServer sHandlerServer;

    private WhisperplayControllerAdaptor() {
    }

    /**
     * Starts WhisperPlay if needed and looks for the players serving serviceId: those already
     * known and those found from now on are reported to the listener.
     */
    public static synchronized void start(Context context, String serviceId, PlayerDiscoveryListener listener)
            throws Exception {
        // Stopped first, so a second start drops the old discovery and the players found for the
        // old service id.
        stop();
        WhisperPlayImpl.getInstance().initialize(context);
        // Set before discovery starts, because getServiceDescription reads it.
        sServiceId = serviceId;
        sClientPackageName = context.getPackageName();
        sListener = listener;
        sDiscovery = new RegistrarDiscovery(TAG, new RegistrarListener(serviceId));
        sDiscovery.start(getServiceDescription(), WhisperplayControllerAdaptor::deviceAdded);
    }

    /** Stops looking for players and forgets those found. */
    public static synchronized void stop() {
        if (sDiscovery != null) {
            sDiscovery.stop();
            sDiscovery = null;
        }
        if (sHandlerServer != null) {
            sHandlerServer.stop();
            sHandlerServer = null;
            sHandler = null;
        }
        sHandlerDevices.clear();
        sListenerMap.clear();
        sPlayers.clear();
        sListener = null;
    }

    static void deviceAdded(Device device) {
        // A player is built even for a known uuid; putIfAbsent then discards it.
        PlayerDeviceImpl player = new PlayerDeviceImpl(device);
        // Read once into a local, since stop can clear sListener between the check and the call.
        PlayerDiscoveryListener listener = sListener;
        if (sPlayers.putIfAbsent(device.getUuid(), player) == null && listener != null) {
            listener.playerDiscovered(player);
        }
    }

    static void deviceRemoved(Device device) {
        // An unknown uuid gives null, so the listener hears nothing.
        PlayerDeviceImpl player = sPlayers.remove(device.getUuid());
        PlayerDiscoveryListener listener = sListener;
        if (player != null && listener != null) {
            listener.playerLost(player);
        }
    }

    static String getClientPackageName() {
        return sClientPackageName;
    }

    /**
     * The status callback the device is to call, its server started if it was not running; null
     * when the server cannot start.
     */
    static synchronized DeviceCallback registerHandlerForDevice(Device device) {
        // The server starts lazily; if it fails to start, nothing is stored and null is returned,
        // so the next call tries again.
        if (sHandlerServer == null) {
            StatusHandler handler = new StatusHandler();
            WPServer server = WhisperLinkUtil.createDefaultServer(TAG, new WPProcessor[] { handler });
            try {
                server.start();
            } catch (TException e) {
                Log.e(TAG, "Cannot start the status callback server", e);
                return null;
            }
            sHandler = handler;
            sHandlerServer = server;
        }
        // A set, so a device counts once however often it registers, and one unregister removes
        // it.
        sHandlerDevices.add(device.getUuid());
        return sHandler.getRegisteredCallback();
    }

    /** The device sends no more status; the callback server stops when no device does. */
    static synchronized void unregisterHandlerForDevice(Device device) {
        sHandlerDevices.remove(device.getUuid());
        // After this, status arriving for the device finds no player and is dropped.
        sListenerMap.remove(device.getUuid());
        // The server stops only when no device is left registered.
        if (sHandlerDevices.isEmpty() && sHandlerServer != null) {
            sHandlerServer.stop();
            sHandlerServer = null;
            sHandler = null;
        }
    }

    static synchronized DeviceCallback getHandler() {
        return sHandler == null ? null : sHandler.getRegisteredCallback();
    }

    /** The players with status listeners, by device uuid. */
    static Map<String, PlayerDeviceImpl> getListenerMap() {
        return sListenerMap;
    }

    static Connection<SimplePlayer.Iface, SimplePlayer.Client> getConnection(Device device) {
        // The service id is read at call time, so connections follow the id set by the latest
        // start.
        return new Connection<SimplePlayer.Iface, SimplePlayer.Client>(device, getServiceDescription(),
                new SimplePlayer.Client.Factory());
    }

    private static Description getServiceDescription() {
        Description description = new Description();
        description.setSid(sServiceId);
        return description;
    }

    /** Receives the status changes of the players and passes each to its player. */
    private static class StatusHandler extends DefaultCallback implements SimplePlayerStatusCb.Iface {
        @Override
        public TProcessor createProcessor() {
            return new SimplePlayerStatusCb.Processor<StatusHandler>(this);
        }

        @Override
        public Object getProcessorImpl() {
            return this;
        }

        @Override
        public void onStatusChanged(String deviceUuid, SimplePlayerStatus status, long position) {
            // Status for a device with no entry, for example after stop or unregister, is ignored.
            PlayerDeviceImpl player = sListenerMap.get(deviceUuid);
            if (player != null) {
                player.statusChange(status, position);
            }
        }
    }
}
