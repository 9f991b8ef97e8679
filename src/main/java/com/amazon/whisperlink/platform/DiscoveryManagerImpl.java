package com.amazon.whisperlink.platform;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import com.amazon.whisperlink.impl.DeviceInfoImpl;
import com.amazon.whisperlink.impl.ServiceEndpointImpl;
import com.amazon.whisperlink.security.service.AuthDaemonInternal;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.EndpointDiscovery;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.service.ServiceEndpointData;
import com.amazon.whisperlink.services.WPProcessor;
import com.amazon.whisperlink.services.WPServer;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.WPNotReadyException;
import com.amazon.whisperplay.discovery.DeviceInfo;
import com.amazon.whisperplay.discovery.DiscoveryManager;
import com.amazon.whisperplay.discovery.Filter;
import com.amazon.whisperplay.discovery.FilterKey;
import com.amazon.whisperplay.impl.FilterMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.thrift.TException;

/**
 * Provides access to the service discovery system.
 * <p>
 * The returned objects are snapshots of discovered available endpoints. You can use
 * {@code DiscoveryMananger} to compute differences between snapshot.
 * <p>
 * Filters are used to specify which services the listener should be notified of.
 * 
 */
public class DiscoveryManagerImpl implements DiscoveryManager {
	private static final String TAG = "DiscoveryManagerImpl";
	/**
	 * Fixed description used to reach the endpoint discovery service; every filter add, remove and
	 * refresh goes through a connection built from it.
	 */
	private static Description ENDPOINT_DISCOVERY_SERVICE_DESCRIPTION = new Description("amzn.endpoint", null, 3, 0, 0, (short) 1);
	/**
	 * Looked up lazily from the registrar and cached; stays null until a lookup finds the service,
	 * so a failed lookup is retried on the next call.
	 */
	private Description mAuthDaemonInternalDescription = null;
	private static final int DEFAULT_MAX_THREADS = 10;
	private final WhisperPlayImpl whisperPlayImpl;
	private WPServer callbackHandler;
	private ServiceDiscoveryCB serviceDiscoveryCB;
	/**
	 * Both refreshList and listenerStateMap are updated together under the refreshList monitor so
	 * a listener's state and its pending refresh entries never disagree.
	 */
	@GuardedBy("refreshList")
	private List<RefreshListener> refreshList = new ArrayList<RefreshListener>();
	@GuardedBy("refreshList")
	private ConcurrentMap<DiscoveryListener, ListenerState> listenerStateMap = new ConcurrentHashMap<DiscoveryListener, ListenerState>();
	/**
	 * One converted filter per listener; the key set is also the record of which listeners are
	 * registered, so a listener can be added only once.
	 */
	private ConcurrentMap<DiscoveryListener, Map<String, String>> listenerToFilterMap = new ConcurrentHashMap<DiscoveryListener, Map<String, String>>();

	DiscoveryManagerImpl(WhisperPlayImpl wpImpl) {
		whisperPlayImpl = wpImpl;
	}

	/**
	 * Called when the platform is ready. If WhisperPlay is already ready, notifies it that service discovery is ready;
	 * otherwise creates and starts the callback handler.
	 */
	synchronized void onPlatformReady() {
		Log.debug(TAG, "onPlatformReady");
		// When WhisperPlay is already ready the existing callback handler is reused and only the
		// readiness notice is repeated.
		if (whisperPlayImpl.isReady()) {
			Log.debug(TAG, "onPlatformReady: wp was ready");
			whisperPlayImpl.onServiceDiscoveryReady();
			return;
		}

		Log.debug(TAG, "onPlatformReady: create and start up callback handler");
		createCallbackHandler();
		startCallbackHandler();
	}

	/**
	 * Stops the server of serviceDiscovery and clears the listeners.
	 */
	synchronized void onPlatformNotReady() {
		Log.debug(TAG, "onPlatformNotReady");
		if (callbackHandler != null) {
			callbackHandler.dispose();
		}

		// Listener state is dropped locally only; remote filters are not removed here, unlike
		// shutDown.
		synchronized (refreshList) {
			listenerStateMap.clear();
			refreshList.clear();
		}
		synchronized (listenerToFilterMap) {
			listenerToFilterMap.clear();
		}
	}

	/**
	 * Invoked once the callback server is up, which is what finally lets WhisperPlay report
	 * service discovery as ready.
	 */
	protected void onCBStart() {
		whisperPlayImpl.onServiceDiscoveryReady();
	}

	synchronized void shutDown() {
		// Remote filters are removed before the callback server stops, since removal still names
		// the registered callback.
		removeAllDiscoveryListeners();
		stopCallbackHandler();
	}

	private synchronized void createCallbackHandler() {
		// The processor is created once and kept across restarts, so its registered callback stays
		// the same for each new server.
		if (serviceDiscoveryCB == null) {
			serviceDiscoveryCB = new ServiceDiscoveryCB(this);
		}

		callbackHandler = WhisperLinkUtil.createDefaultServer(TAG, new WPProcessor[] { serviceDiscoveryCB }, DEFAULT_MAX_THREADS);
	}

	private synchronized void startCallbackHandler() {
		// Starting an already serving handler is skipped; a start failure is only logged, leaving
		// discovery not ready.
		if (!callbackHandler.isServing()) {
			try {
				callbackHandler.start();
			} catch (TException ex) {
				Log.error(TAG, "exception when starting registrar callback", ex);
			}
		}
	}

	private synchronized void stopCallbackHandler() {
		if (callbackHandler != null) {
			callbackHandler.stop();
		}
	}

	/**
	 * Removes all listeners.
	 */
	private void removeAllDiscoveryListeners() {
		synchronized (refreshList) {
			listenerStateMap.clear();
			refreshList.clear();
		}
		synchronized (listenerToFilterMap) {
			// Nothing to remove remotely, so no discovery connection is opened.
			if (listenerToFilterMap.isEmpty()) {
				return;
			}
			Connection<EndpointDiscovery.Iface, EndpointDiscovery.Client> connection = null;
			try {
				connection = getDiscoveryConnection();
				for (DiscoveryListener listener : listenerToFilterMap.keySet()) {
					// Each listener is removed independently so one failing removal does not stop
					// the rest.
					try {
						connection.<EndpointDiscovery.Iface> getClient().removeServiceFilter(listenerToFilterMap.get(listener),
							serviceDiscoveryCB.getRegisteredCallback());
						Log.debug(TAG, String.format("removeAllDiscoveryListeners: removed listener %s, callback:%s", listener, serviceDiscoveryCB
							.getRegisteredCallback()));
					} catch (TException ex) {
						Log.error(TAG, "Exception when removing service filter:", ex);
					}
				}
			} catch (TException ex) {
				Log.error(TAG, "Exception when getting registrar connection:", ex);
			} finally {
				if (connection != null) {
					connection.close();
				}
			}

			// The map is cleared even when the connection could not be obtained, so local state
			// never outlives shutdown.
			listenerToFilterMap.clear();
		}
	}

	/**
	 * Returns a list of DeviceInfo objects for all available devices.
	 */
	@Override
	public List<DeviceInfo> getDeviceInfos() {
		List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();

		for (Device device : getDevicesAndAllExplorerRoutes()) {
			DeviceInfoImpl deviceInfo = new DeviceInfoImpl(device);
			// Only devices lacking a serial trigger a call to the auth daemon; a failure leaves
			// the serial empty but still returns the device.
			if (StringUtil.isEmpty(deviceInfo.getTCommDeviceSerial())) {
				Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client> connection = null;
				try {
					connection = getAuthDaemonInternalConnection();
					deviceInfo.setTCommDeviceSerial(connection.<AuthDaemonInternal.Iface> connect()
						.getDeviceSerialNumberWithoutForceUpdateFor(device.uuid));
				} catch (TException ex) {
					Log.error(TAG, "Failure when communicating with AuthDaemonInternal service in core", ex);
				} finally {
					if (connection != null) {
						connection.close();
					}
				}
			}
			deviceInfoList.add(deviceInfo);
		}

		return deviceInfoList;
	}

	/**
	 * Gets all reachable Devices and their explorer routes from the Registrar.
	 */
	private List<Device> getDevicesAndAllExplorerRoutes() {
		Connection<Registrar.Iface, Registrar.Client> connection = null;
		try {
			connection = WhisperLinkUtil.getRegistrarConnection();
			// On any failure an empty list is returned instead of propagating, so callers cannot
			// tell an error from no devices.
			return connection.<Registrar.Iface> connect().getDevicesAndAllExplorerRoutes();
		} catch (TException ex) {
			Log.error(TAG, "Cannot obtain devices from Registrar", ex);
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Adds a DiscoveryListener with given Filter. The listener is updated with available services (depending on the listener state) and is updated whenever the service is available/unavailable.
	 * @param listener DiscoveryListener to kept updated
	 * @param filter Filter to use to filter the services
	 * @throws WPNotReadyException if called before WhisperPlay is ready.
	 */
	@Override
	public void addListener(@NonNull DiscoveryListener listener, @NonNull Filter filter) throws WPNotReadyException {
		whisperPlayImpl.checkWPReady();
		if (listener == null) {
			throw new IllegalArgumentException("listener cannot be null.");
		}
		if (filter == null) {
			throw new IllegalArgumentException("filter cannot be null.");
		}

		// This check runs outside the lock, so two concurrent adds of the same listener can both
		// pass; putIfAbsent below keeps only the first filter.
		if (listenerToFilterMap.containsKey(listener)) {
			throw new IllegalArgumentException("Listener is already added.");
		}
		final Map<String, String> convertedFilter = getConvertedFilter(filter);
		ListenerState listenerState = getListenerState(convertedFilter);
		synchronized (refreshList) {
			listenerStateMap.put(listener, listenerState);
			// Timed searches are tracked in refreshList so their completion can be reported;
			// continuous filters never complete and are not tracked.
			if (ListenerState.REFRESH_CONTINUOUSLY != listenerState) {
				refreshList.add(new RefreshListener(convertedFilter, listener));
			}
		}
		synchronized (listenerToFilterMap) {
			listenerToFilterMap.putIfAbsent(listener, convertedFilter);
			Log.debug(TAG, String.format("added listener %s for %s", listener, convertedFilter));
			// Registration with the discovery service happens on the WP thread, so the listener is
			// recorded locally before the remote filter exists.
			addOrRemoveServiceFilterAsync(convertedFilter, true);
		}
	}

	private ListenerState getListenerState(Map<String, String> convertedFilter) {
		FilterMatcher matcher = new FilterMatcher(convertedFilter);
		return (matcher.isTimedSearch() ? ListenerState.REFRESH_STARTED : ListenerState.REFRESH_CONTINUOUSLY);
	}

	/**
	 * Removes an added DiscoveryListener.
	 * @param listener is the DiscoveryListener to remove. Throws an IllegalArgumentException if listener is null.
	 */
	@Override
	public void removeListener(@NonNull DiscoveryListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener cannot be null.");
		}
		synchronized (refreshList) {
			for (Iterator<RefreshListener> it = refreshList.iterator(); it.hasNext();) {
				// All entries for the listener are removed, since refresh can add several over
				// time.
				if (listener.equals(it.next().listener)) {
					it.remove();
				}
			}
			listenerStateMap.remove(listener);
		}
		try {
			synchronized (listenerToFilterMap) {
				Map<String, String> convertedFilter = listenerToFilterMap.remove(listener);
				Log.debug(TAG, String.format("removed listener %s for %s", listener, convertedFilter));
				// A null filter from an unknown listener is ignored by the async helper, so
				// removing an unregistered listener is a no-op.
				addOrRemoveServiceFilterAsync(convertedFilter, false);
			}
		} catch (Exception e) {
			Log.error(TAG, "Error removing discovery listener", e);
		}
	}

	/**
	 * Forces a refresh of services available to this device, and calls DiscoveryListener.servicesAvailable on callback from core. Will do nothing if there is a refresh in progress.
	 * @param listener for a previously added listener.
	 * @throws WPNotReadyException if called before WhisperPlay is ready.
	 **/
	@Override
	public void refresh(@NonNull final DiscoveryListener listener) throws WPNotReadyException {
		whisperPlayImpl.checkWPReady();
		if (listener == null) {
			throw new IllegalArgumentException("listener cannot be null.");
		}

		// Unregistered listeners get a warning rather than an exception.
		final Map<String, String> convertedFilter = listenerToFilterMap.get(listener);
		if (convertedFilter == null) {
			Log.warning(TAG, String.format("There is no filter set for listener %s", listener));
			return;
		}
		// A listener already refreshing, or on a continuous filter, is not refreshed again; this
		// check and the later state update are not atomic.
		if (!canRefreshListener(listener)) {
			return;
		}
		ThreadUtils.postToWPThread("DiscoveryManagerImpl_refresh", new Runnable() {
			@Override
			public void run() {
				Log.debug(TAG, String.format("refresh listener %s, with filter %s", listener, convertedFilter));
				Connection<EndpointDiscovery.Iface, EndpointDiscovery.Client> connection = null;
				try {
					connection = getDiscoveryConnection();
					EndpointDiscovery.Iface endpointService = connection.getClient();
					// The listener is marked as refreshing only if the service accepted the
					// request; on false or error its state is unchanged.
					if (endpointService.refresh(convertedFilter, serviceDiscoveryCB.getRegisteredCallback())) {
						synchronized (refreshList) {
							refreshList.add(new RefreshListener(convertedFilter, listener));
							listenerStateMap.put(listener, ListenerState.REFRESH_STARTED);
						}
					}
				} catch (TException ex) {
					Log.error(TAG, "Exception when adding service filter:", ex);
				} finally {
					if (connection != null) {
						connection.close();
					}
				}
			}
		});
	}

	@Override
	public List<ServiceEndpoint> addedEndpoints(List<ServiceEndpoint> oldSnapshot, List<ServiceEndpoint> newSnapshot) {
		return ServiceEndpointDiff.addedEndpoints(oldSnapshot, newSnapshot);
	}

	/**
	 * Get the list of all ServiceEndpoints that are in oldSnapshot but not in newSnapshot.
	 * @param oldSnapshot A previous snapshot of some number of endpoints grouped by device and service
	 * @param newSnapshot A newer snapshot of some number of endpoints grouped by device and service
	 * @return A list of endpoints that were in the old list but not the new list.
	 */
	@Override
	public List<ServiceEndpoint> removedEndpoints(List<ServiceEndpoint> oldSnapshot, List<ServiceEndpoint> newSnapshot) {
		return ServiceEndpointDiff.removedEndpoints(oldSnapshot, newSnapshot);
	}

	/**
	 * Find all of the endpoints that exist in both snapshots, but Endpoint.getExtendedInfo(K) differs for any K given by the extendedInfoKeys.
	 * @param oldSnapshot A previous snapshot of some number of endpoints grouped by device and service
	 * @param newSnapshot A newer snapshot of some number of endpoints grouped by device and service
	 * @param extendedInfoKeys the keys of the getExtendedInfo k-v map on Endpoint to look at
	 * @return A list of endpoints whose specified extendedInfo values differ between snapshots.
	 */
	@Override
	public List<ServiceEndpoint> changedEndpoints(List<ServiceEndpoint> oldSnapshot, List<ServiceEndpoint> newSnapshot, String... extendedInfoKeys) {
		return ServiceEndpointDiff.changedEndpoints(oldSnapshot, newSnapshot, extendedInfoKeys);
	}

	/**
	 * @return true if there isn't already a refresh started on the given listener.
	 */
	private boolean canRefreshListener(DiscoveryListener listener) {
		ListenerState state;
		synchronized (refreshList) {
			state = listenerStateMap.get(listener);
		}
		// A null state, from a removed listener, counts as refreshable.
		if (ListenerState.REFRESH_STARTED == state) {
			Log.warning(TAG, String.format("Refresh is ongoing, skipping refresh", listener));
			return false;
		} else if (ListenerState.REFRESH_CONTINUOUSLY == state) {
			Log.debug(TAG, String.format("This is an ongoing filter, skipping refresh", listener));
			return false;
		}
		return true;
	}

	/**
	 * Called when the service finishes a refresh for a filter; every listener waiting on an equal
	 * filter is released, not only the one that asked.
	 */
	protected void refreshComplete(Map<String, String> convertedFilter) throws TException {
		List<DiscoveryListener> listenersToCallback = new ArrayList<DiscoveryListener>();
		synchronized (refreshList) {
			for (Iterator<RefreshListener> it = refreshList.iterator(); it.hasNext();) {
				RefreshListener refreshedListener = it.next();
				if (refreshedListener.convertedFilter.equals(convertedFilter)) {
					// Only listeners still in REFRESH_STARTED move to COMPLETE; this then silences
					// their later servicesUpdate calls.
					if (ListenerState.REFRESH_STARTED == listenerStateMap.get(refreshedListener.listener)) {
						listenerStateMap.put(refreshedListener.listener, ListenerState.REFRESH_COMPLETE);
					}
					listenersToCallback.add(refreshedListener.listener);
					it.remove();
				}
			}
		}
		// Callbacks run after the lock is released, so a listener may call back into this manager
		// without deadlocking.
		for (DiscoveryListener listener : listenersToCallback) {
			listener.refreshComplete();
		}
	}

	/**
	 * Adds or removes a service filter asynchronously.
	 * @param convertedFilter the Filter associated with the listener
	 * @param addServiceFilter true add the filter, false remove the filter
	 */
	private void addOrRemoveServiceFilterAsync(final Map<String, String> convertedFilter, final boolean addServiceFilter) {
		// Null means the listener was not registered, so there is no remote filter to add or
		// remove.
		if (convertedFilter == null) {
			return;
		}
		ThreadUtils.postToWPThread("DiscoveryManagerImpl_svcFilt", new Runnable() {
			@Override
			public void run() {
				Log.debug(TAG, String.format("addOrRemoveServiceFilterAsync: %s", convertedFilter));
				Connection<EndpointDiscovery.Iface, EndpointDiscovery.Client> connection = null;
				try {
					connection = getDiscoveryConnection();
					EndpointDiscovery.Iface endpointService = connection.getClient();
					if (addServiceFilter) {
						endpointService.addServiceFilter(convertedFilter, serviceDiscoveryCB.getRegisteredCallback());
						Log.debug(TAG, String.format("added service filter for %s, callback: %s", convertedFilter, serviceDiscoveryCB.getRegisteredCallback()));
					} else {
						endpointService.removeServiceFilter(convertedFilter, serviceDiscoveryCB.getRegisteredCallback());
						Log.debug(TAG, String.format("removed service filter for %s, callback: %s", convertedFilter, serviceDiscoveryCB.getRegisteredCallback()));
					}
				} catch (TException ex) {
					Log.error(TAG, "Exception when adding service filter:", ex);
				} finally {
					if (connection != null) {
						connection.close();
					}
				}
			}
		});
	}

	/**
	 * Gets the converted filter with each FilterKey converted to String. The FilterKey contains information when applying the filter locally, but this filter is sent over the network, so we need
	 * the name and the set of values stored in the FilterKey
	 */
	private Map<String, String> getConvertedFilter(@NonNull Filter filter) {
		Map<String, String> convertedFilter = new HashMap<String, String>();
		for (Map.Entry<FilterKey, ? extends Iterable<String>> entry : filter.getFilterMap().entrySet()) {
			// Each key becomes its name and its values are turned into one string by the key, so
			// the map can be sent over the network and compared by equality.
			convertedFilter.put(entry.getKey().getName(), entry.getKey().valueToString(entry.getValue()));
		}
		Log.debug(TAG, String.format("getConvertedFilter returning: %s", convertedFilter));
		return convertedFilter;
	}

	/**
	 * Gets a list of DiscoveryListeners registered with the filter
	 */
	private List<DiscoveryListener> reverseLookUp(Map<String, String> serviceFilter) {
		List<DiscoveryListener> listeners = new ArrayList<DiscoveryListener>();
		for (Map.Entry<DiscoveryListener, Map<String, String>> entry : listenerToFilterMap.entrySet()) {
			if (entry.getValue().equals(serviceFilter)) {
				listeners.add(entry.getKey());
			}
		}
		Log.debug(TAG, String.format("reverseLookUp returning: %s", listeners));
		return listeners;
	}

	/**
	 * Notifies the listeners registered with the filter of the current endpoint snapshot, skipping listeners whose refresh is complete.
	 */
	protected void servicesUpdate(Map<String, String> convertedFilter, List<ServiceEndpointData> serviceEndpointList) throws TException {
		List<DiscoveryListener> listeners = reverseLookUp(convertedFilter);
		// lookup the relevant listeners, update them if found
		if (listeners != null && !listeners.isEmpty()) {
			for (final DiscoveryListener listener : listeners) {
				// After a timed search completes the listener gets no more snapshots until it
				// refreshes again.
				if (ListenerState.REFRESH_COMPLETE == listenerStateMap.get(listener)) {
					Log.debug(TAG, String.format("Skipped servicesUpdate for refresh complete listener: %s", listener));
					continue;
				}
				// A fresh snapshot is built per listener, so each gets its own list at the cost of
				// repeating auth daemon calls.
				updateListener(listener, getServiceEndpointsSnapshot(serviceEndpointList));
			}
		} else {
			Log.warning(TAG, String.format("servicesUpdated do not find the discovery listener for the corresponding filter: %s", convertedFilter));
		}
	}

	private void updateListener(@NonNull DiscoveryListener listener, @NonNull List<ServiceEndpoint> serviceEndpointsSnapshot) {
		listener.servicesAvailable(serviceEndpointsSnapshot);
	}

	/**
	 * Converts the list of ServiceEndpointData to ServiceEndpoints. Services that require authenticated encryption are skipped on devices with no shared certificate.
	 */
	private List<ServiceEndpoint> getServiceEndpointsSnapshot(@NonNull List<ServiceEndpointData> serviceEndpointList) {
		List<ServiceEndpoint> newSnapshot = new ArrayList<ServiceEndpoint>();

		for (ServiceEndpointData serviceEndpointData : serviceEndpointList) {
			// Endpoints needing authenticated encryption are kept only for devices with stored key
			// data; an auth daemon error drops that endpoint.
			if (WhisperLinkUtil.serviceRequiresAuthenticatedEncryption(serviceEndpointData.getServiceDescription())) {
				Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client> connection = null;
				try {
					connection = getAuthDaemonInternalConnection();
					AuthDaemonInternal.Iface authDaemonInternalService = connection.connect();
					if (authDaemonInternalService.getKeyDataFor(serviceEndpointData.getDevice().getUuid()).isEmpty()) {
						Log.warning(TAG, String.format("Ignoring service %s hosted on %s because no certificate", serviceEndpointData.getServiceDescription().sid,
							WhisperLinkUtil.getFormattedDeviceUuid(serviceEndpointData.getDevice())));
					} else if (WhisperLinkUtil.getTcommDeviceSerial(serviceEndpointData.getDevice()) != null) {
						newSnapshot.add(createServiceEndpointFromServiceEndpointData(serviceEndpointData));
					} else {
						Map<String, String> extendedInfo = new HashMap<String, String>();
						extendedInfo.put("tcommDeviceSerial", authDaemonInternalService.getDeviceSerialNumberFor(serviceEndpointData.getDevice().getUuid()));
						extendedInfo.put("deviceAmazonType", authDaemonInternalService.getDeviceTypeFor(serviceEndpointData.getDevice().getUuid()));

						newSnapshot.add(createServiceEndpointFromServiceEndpointDataWithExtendedInfo(serviceEndpointData, extendedInfo));
					}
				} catch (TException ex) {
					Log.error(TAG, "Failure when communicating with AuthDaemonInternal service in core", ex);
				} finally {
					if (connection != null) {
						connection.close();
					}
				}
			} else {
				newSnapshot.add(createServiceEndpointFromServiceEndpointData(serviceEndpointData));
			}
		}

		return newSnapshot;
	}

	@SuppressWarnings("unchecked")
	Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client> getAuthDaemonInternalConnection() throws TException {
		// A null description stays uncached, so each call retries the registrar lookup until the
		// service is found.
		if (mAuthDaemonInternalDescription == null) {
			mAuthDaemonInternalDescription = getAuthDaemonInternalDescription();
		}
		if (mAuthDaemonInternalDescription != null) {
			return new Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client>(WhisperLinkUtil.getLocalDevice(false), mAuthDaemonInternalDescription,
				new AuthDaemonInternal.Client.Factory());
		} else {
			throw new TException("Unable to get AuthDaemonInternal description from registrar.");
		}
	}

	private Description getAuthDaemonInternalDescription() throws TException {
		Connection<Registrar.Iface, Registrar.Client> connection = null;
		try {
			connection = WhisperLinkUtil.getRegistrarConnection();
			// Searches the local device's services for the auth daemon; null is returned when
			// absent, and callers turn it into an exception.
			List<Description> descriptionList = connection.<Registrar.Iface> getClient().getServicesByDevice(WhisperLinkUtil.getLocalDevice(false));
			if (descriptionList != null) {
				for (Description description : descriptionList) {
					if ("amzn.auth.in".equals(description.getSid())) {
						return description;
					}
				}
			}
		} catch (TException ex) {
			throw new TException("Failed to connect to registrar to get AuthDaemonInternal description.", ex);
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
		return null;
	}

	private ServiceEndpointImpl.Builder addServiceEndpointExtendedInfo(@NonNull ServiceEndpointImpl.Builder builder, Map<String, String> extendedInfo) {
		if (extendedInfo == null) {
			return builder;
		}
		for (String key : extendedInfo.keySet()) {
			// Null or empty keys and null values are skipped, so the builder never receives them.
			if (key == null || key.isEmpty()) {
				continue;
			}
			String value = extendedInfo.get(key);
			if (value != null) {
				builder.extendedInfo(key, value);
			}
		}
		return builder;
	}

	private ServiceEndpoint createServiceEndpointFromServiceEndpointData(ServiceEndpointData serviceEndpointData) {
		return createServiceEndpointFromServiceEndpointDataWithExtendedInfo(serviceEndpointData, null);
	}

	private ServiceEndpoint createServiceEndpointFromServiceEndpointDataWithExtendedInfo(ServiceEndpointData serviceEndpointData, Map<String, String> extendedInfo) {
		ServiceEndpointImpl.Builder builder = new ServiceEndpointImpl.Builder();
		builder.fromDevice(serviceEndpointData.getDevice());
		builder.fromDescription(serviceEndpointData.getServiceDescription());
		List<String> channelIds = serviceEndpointData.getChannelIds();
		builder.extendedInfo("DISCOVERED_CHANNEL_IDS", channelIds);
		// The IPv4 address is added only when the endpoint was discovered over inet and the device
		// has an inet route.
		if (channelIds.contains("inet")) {
			Map<String, Route> routes = serviceEndpointData.getDevice().getRoutes();
			if (routes.containsKey("inet")) {
				builder.extendedInfo("IPv4Address", routes.get("inet").getIpv4());
			}
		}
		addServiceEndpointExtendedInfo(builder, extendedInfo);
		return builder.build();
	}

	@SuppressWarnings("unchecked")
	Connection<EndpointDiscovery.Iface, EndpointDiscovery.Client> getDiscoveryConnection() throws TException {
		Connection<EndpointDiscovery.Iface, EndpointDiscovery.Client> connection = new Connection<EndpointDiscovery.Iface, EndpointDiscovery.Client>(
				ENDPOINT_DISCOVERY_SERVICE_DESCRIPTION, new EndpointDiscovery.Client.Factory());
		connection.connect();
		return connection;
	}

	/**
	 * Pairs a listener with the filter of one pending timed search or refresh.
	 */
	private static class RefreshListener {
		Map<String, String> convertedFilter;
		DiscoveryListener listener;

		public RefreshListener(Map<String, String> convertedFilter, DiscoveryListener listener) {
			this.convertedFilter = convertedFilter;
			this.listener = listener;
		}
	}

	/**
	 * STARTED while a timed search or refresh is pending, COMPLETE once it ends, CONTINUOUSLY for
	 * filters that never complete.
	 */
	enum ListenerState {
		REFRESH_STARTED, REFRESH_COMPLETE, REFRESH_CONTINUOUSLY
	}
}
