/*
 * Browses each registered DNS-SD service type with NsdManager and publishes resolved services to
 * DeviceRegistry. addServiceTypes fills the type list, which startScan reads to start one
 * discovery listener per type. Each listener is kept in listeners until stopScan or a failure
 * callback stops it. Each found service is handed to ResolveQueue, which starts the next
 * resolveService call only when the previous one reports success or failure. A resolved service
 * gets its discovered type restored, is mapped by NsdServiceMapper, and updates the registry; lost
 * services are only logged.
 */
package tv.belsario.scanner.mdns;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.scanner.ConnectionChannel;
import tv.belsario.discovery.scanner.Scanner;
import tv.belsario.device.discovery.scanner.mdns.parser.NsdServiceMapper;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.utils.Logger;

/**
 * Scanner for mDNS based devices
 * 
 */
@TargetApi(16)
public class MdnsScanner extends Scanner {

	private static final String TAG = MdnsScanner.class.getSimpleName();
	private final NsdManager nsdManager; // Handle to Android Discovery Service Manager
	private final ResolveQueue resolveQueue; // Handle to Android Resolve Service Queue
	private final List<NsdManager.DiscoveryListener> listeners; // Handles to all of the Android Service Discovery Listeners
	/**
	 * The first getInstance call fixes the instance and its context; later contexts are ignored.
	 */
	private static MdnsScanner INSTANCE = null;
	private final List<String> serviceTypes; // Types to scan over

	public static MdnsScanner getInstance(Context context) {
		if (null == INSTANCE) {
			INSTANCE = new MdnsScanner(context);
		}

		return INSTANCE;
	}

	private MdnsScanner(Context context) {
		super(ConnectionChannel.MDNS);
		// nsdManager may be null, so startScan, stopDiscovery and resolve check it before use.
		this.nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
		this.resolveQueue = new ResolveQueue();
		this.serviceTypes = new ArrayList<String>();
		this.listeners = new ArrayList<NsdManager.DiscoveryListener>();
	}

	/**
	 * Types added after startScan are only browsed from the next startScan.
	 */
	public void addServiceTypes(@NonNull ServiceType... types) {
		for (ServiceType type : types) {
			// Each type is browsed once, however often it is added.
			if (!serviceTypes.contains(type.serviceType))
			serviceTypes.add(type.serviceType);
		}
	}

	// ==================================
	// Start / Stop Scanner
	// ==================================

	@Override
	public void startScan() {
		log("startScan");
		
		if (null != nsdManager) {
			for (String serviceType : serviceTypes) {
				startDiscovery(serviceType);
			}
		}
	}

	@Override
	public void startPassiveScan() {
	}

	private void startDiscovery(@NonNull String serviceType) {
		// A fresh listener per type, since NsdManager does not accept a listener that is already
		// in use by another discovery.
		NsdManager.DiscoveryListener listener = createDiscoveryListener();
		synchronized (this) {
			// Recorded before discoverServices, so even if that call throws, stopScan still tries
			// to stop the listener and removes it.
			listeners.add(listener);
		}
		try {	
			// An exception for one type is only logged, so the remaining types still start.
			nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, listener);
		} catch (Exception ex) {
			Logger.e(TAG, ex.getMessage());
		}
	}

	@Override
	public void stopScan() {
		log("stopScan");
		// Work on a copy, stopDiscovery removes entries from the list
		List<NsdManager.DiscoveryListener> copy;
		synchronized (this) {
			copy = new ArrayList<NsdManager.DiscoveryListener>(listeners);
		}
		for (NsdManager.DiscoveryListener discoveryListener : copy) {
			stopDiscovery(discoveryListener);
		}
	}

	private void stopDiscovery(@NonNull NsdManager.DiscoveryListener listener) {
		if (null != nsdManager) {
			try {
				nsdManager.stopServiceDiscovery(listener);
			} catch (Exception ex) {
				Logger.e(TAG, ex.getMessage());
			}
			synchronized (this) {
				// Dropped from the list whether or not stopServiceDiscovery succeeded.
				listeners.remove(listener);
			}
		}
	}


	// ==================================
	// Discovery Listener
	// ==================================

	@NonNull
	private NsdManager.DiscoveryListener createDiscoveryListener() {
		return new NsdManager.DiscoveryListener() {
			
			@Override
			public void onDiscoveryStarted(String serviceType) {
				log("onDiscoveryStarted: " + serviceType);
			}

			@Override
			public void onServiceFound(NsdServiceInfo serviceInfo) {
				log("onServiceFound:" + serviceInfo.toString());
				resolveQueue.enqueue(serviceInfo);
			}

			@Override
			public void onServiceLost(NsdServiceInfo serviceInfo) {
				log("onServiceLost: " + serviceInfo.toString());
				// Lost services are only logged, not removed
			}

			@Override
			public void onDiscoveryStopped(String serviceType) {
				log("onDiscoveryStopped: " + serviceType);
			}

			@Override
			public void onStartDiscoveryFailed(String serviceType, int errorCode) {
				log("onStartDiscoveryFailed - errorCode = " + errorCode);
				// The failed listener goes through stopDiscovery so it leaves listeners; any
				// exception from stopping it is caught and logged there.
				stopDiscovery(this);
			}

			@Override
			public void onStopDiscoveryFailed(String serviceType, int errorCode) {
				log("onStopDiscoveryFailed - errorCode = " + errorCode);
				stopDiscovery(this);
			}
		};
	}

	// ==================================
	// Resolve Queue
	// ==================================

	/**
	 * Android Service Resolve Queue - resolve one service at a time.
	 */
	private class ResolveQueue {

		private final Queue<NsdServiceInfo> pending = new LinkedList<NsdServiceInfo>();
		/**
		 * True while a resolveService call is waiting for its callback; new finds are queued
		 * instead of resolved.
		 */
		private volatile boolean resolving;

		void enqueue(NsdServiceInfo serviceInfo) {
			log("ResolveServiceQueue resolveServiceInfo - " + serviceInfo.toString());

			// Example: A, B and C are found in a row. A is resolved at once while B and C queue.
			// A's callback resolves B, B's resolves C, and C's finds the queue empty and clears
			// the flag.
			if (resolving) {
				pending.add(serviceInfo);
			} else {
				resolve(serviceInfo);
			}
		}

		private void resolve(NsdServiceInfo serviceInfo) {
			if (null != nsdManager) {
				resolving = true;
				nsdManager.resolveService(serviceInfo, createResolveListener(serviceInfo));
			} else {
				// Without a manager the flag is cleared, so later finds try again instead of
				// queuing forever.
				resolving = false;
			}
		}

		private void resolveNext() {
			if (null != pending.peek()) {
				resolve(pending.remove());
			} else {
				resolving = false;
			}
		}

		private NsdManager.ResolveListener createResolveListener(@NonNull NsdServiceInfo serviceInfo) {
			return new ResolveListener(serviceInfo);
		}

		private class ResolveListener implements NsdManager.ResolveListener {

			/**
			 * Taken from the discovered info before resolution, because publishService writes it
			 * back onto the resolved info.
			 */
			private final String serviceType;

			ResolveListener(@NonNull NsdServiceInfo serviceInfo) {
				this.serviceType = serviceInfo.getServiceType();
			}

			@Override
			public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
				log("ResolveServiceQueue onResolveFailed"
						+ " - name: " + serviceInfo.getServiceName() + ", type: " + serviceInfo.getServiceType() + ", errorCode: " + errorCode);
				// A failure still advances the queue, so one unresolvable service does not stall
				// the rest.
				resolveNext();
			}

			@Override
			public void onServiceResolved(NsdServiceInfo serviceInfo) {
				log("ResolveServiceQueue onServiceResolved" + 
						" - name: " + serviceInfo.getServiceName() + ", type: " + serviceInfo.getServiceType());

				publishService(serviceInfo);
				resolveNext();
			}

			/**
			 * Restores the service type of the discovered service on the
			 * resolved NsdServiceInfo and publishes the mapped device to the
			 * device registry.
			 */
			private void publishService(@NonNull NsdServiceInfo serviceInfo) {
				serviceInfo.setServiceType(serviceType);
				
				DeviceContext device = NsdServiceMapper.toDeviceInfo(serviceInfo);
				// The mapper can return null; such services are skipped.
				if (null != device) {
					DeviceRegistry.updateDevice(device);
				}
			}
		}
	}
	
	/**
	 * All scanner tracing is logged at verbose level.
	 */
	private void log(String message) {
		Logger.v(TAG, message);
	}
}
