/*
 * Keeps, for each client filter, a snapshot of the discovered service endpoints that pass it, and
 * pushes every change to the filter's registered callbacks over ServiceDiscoveryCb connections.
 * addServiceFilter and refresh build a snapshot from the discovery manager, start passive or timed
 * searches through the registrar, and send the result. onDiscoveryMerged applies merged discovery
 * changes to each snapshot. Timed searches are tracked per explorer until searchComplete or the
 * search timer ends them, and then refreshComplete is sent. The filterRegistry monitor guards
 * filters, snapshots and localDevice, and the refreshExplorerIds monitor guards the explorer and
 * refresh lists.
 */
package com.amazon.whisperlink.internal;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.amazon.whisperlink.core.platform.DefaultSystemService;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.DeviceServices;
import com.amazon.whisperlink.service.EndpointDiscovery;
import com.amazon.whisperlink.service.ServiceDiscoveryCb;
import com.amazon.whisperlink.service.ServiceEndpointData;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.TransportUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.impl.FilterMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

/*
 * System service that matches discovered service endpoints against client filters
 * and notifies the registered callbacks.
 */
public class EndpointDiscoveryService extends DefaultSystemService implements EndpointDiscovery.Iface {

    private static final String TAG = "EndpointDiscoveryService";

    /**
     * Description handed out by getSystemServiceDescription for this system service.
     */
    private static Description ENDPOINT_DISCOVERY_SERVICE_DESCRIPTION = new Description("amzn.endpoint", null, 3, 0, 0, (short)1);

    // How long timed searches may run before their completion is reported (ms)
    private static final int DEFAULT_SEARCH_TIMEOUT = 60 * 1000;
    /**
     * Static, so one value is shared by every instance; setActiveTransportSearchTimeOut changes
     * it, and it is read each time the completion timer is scheduled.
     */
    private static int SEARCH_TIMEOUT = DEFAULT_SEARCH_TIMEOUT;
    /**
     * Used by addCallbackConnection to build ServiceDiscoveryCb clients for cached callback
     * connections.
     */
    private static ServiceDiscoveryCb.Client.Factory ServiceDiscoveryCbClientFactory = new ServiceDiscoveryCb.Client.Factory();

    private final RegistrarService registrarService;
    /**
     * Its monitor is the main lock: filter registration, snapshot updates, callback invocation and
     * localDevice all run under it.
     */
    private DiscoveryFilterRegistry filterRegistry;
    private final CallbackConnectionCache callbackConnectionCache;

    /**
     * Explorers with a timed search still running, kept without duplicates; its monitor also
     * guards refreshList.
     */
    @GuardedBy("refreshExplorerIds")
    private List<String> refreshExplorerIds = new ArrayList<String>();
    /**
     * One entry per filter and callback pair waiting for refreshComplete, each holding the
     * explorers it still waits on.
     */
    @GuardedBy("refreshExplorerIds")
    private List<RefreshCallback> refreshList= new ArrayList<RefreshCallback>();

    /**
     * Compared with discovered devices in matchFilter for the same account or same household
     * check.
     */
    private Device localDevice;

    /**
     * Only the latest scheduled search completion is kept here; scheduleSearchComplete cancels the
     * previous timer before replacing it.
     */
    private Timer timer = null;

    EndpointDiscoveryService(RegistrarService registrarService, CallbackConnectionCache callbackConnectionCache){
        this.registrarService = registrarService;
        this.callbackConnectionCache = callbackConnectionCache;
        this.filterRegistry = new DiscoveryFilterRegistry();
    }

    /**
     * Takes the filterRegistry lock so that a matchFilter run under that lock never sees
     * localDevice change halfway through.
     */
    protected void setLocalDevice(Device local) {
        synchronized (filterRegistry) {
            this.localDevice = local;
        }
    }

    @Override
    public TProcessor createProcessor() {
        return new EndpointDiscovery.Processor<EndpointDiscovery.Iface>(this);
    }

    @Override
    public Object getProcessorImpl() {
        return this ;
    }

    @Override
    public Description getSystemServiceDescription() {
        return ENDPOINT_DISCOVERY_SERVICE_DESCRIPTION ;
    }

    @Override
    protected Class<?>[] getCallbackInterfaces() {
        // Declares ServiceDiscoveryCb as the callback interface this service calls out to.
        return new Class<?>[]{ ServiceDiscoveryCb.class } ;
    }

    /**
     * Registers the callback for the filter, starts any searches the filter needs and sends the
     * current snapshot. A repeated registration of the same pair adds no second entry, but it
     * still restarts the searches and resends the snapshot.
     */
    @Override
    public void addServiceFilter(Map<String, String> filter, DeviceCallback callback) {
        if (filter == null)
            throw new IllegalArgumentException("filter cannot be null.");
        if (callback == null)
            throw new IllegalArgumentException("callback cannot be null.");

        synchronized (filterRegistry){
            FilterMatcher filterMatcher = new FilterMatcher(filter) ;

            /*
             * The callback connection is cached the first time the callback is registered for this filter.
             * Then the searches the filter asks for are started and the current snapshot is sent.
             */
            if (!filterRegistry.getCallbacks(filterMatcher).contains(callback)) {
                addCallbackConnection(callback);
                filterRegistry.addFilter(filterMatcher, callback);
            }
            // Runs on every call, so a second registration also starts the passive search and the
            // timed search again.
            turnOnAnyAccountSearch(filterMatcher);
            turnOnTimedSearch(filterMatcher, callback);

            // processSnapshot stores the list as the filter's snapshot and sends it to every
            // callback of the filter, not only to the new one.
            List<ServiceEndpointData> snapshot = getServiceEndpointSnapshot(filterMatcher);
            processSnapshot(filterMatcher, snapshot);
        }
    }

    /**
     * Builds a FilterMatcher from the map, so removal finds the registration made with an equal
     * filter map.
     */
    @Override
    public void removeServiceFilter(@NonNull Map<String, String> filter, @NonNull DeviceCallback callback) {
        if (filter == null)
            throw new IllegalArgumentException("filter cannot be null.");

        removeServiceFilter(new FilterMatcher(filter), callback);
    }

    /**
     * Drops the pair from the registry and also from refreshList, so no refreshComplete is sent to
     * it later. The cached connection is closed only when the callback is no longer registered for
     * any filter.
     */
    private void removeServiceFilter(FilterMatcher filterMatcher, DeviceCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("callback cannot be null.");

        synchronized (filterRegistry) {
            filterRegistry.removeFilter(filterMatcher, callback);
            if (!filterRegistry.containsCallback(callback))
                removeCallbackConnection(callback);
        }

        // The refreshExplorerIds lock is taken only after the filterRegistry lock has been
        // released.
        synchronized (refreshExplorerIds) {
            Iterator<RefreshCallback> iter = refreshList.iterator();
            while (iter.hasNext()) {
                RefreshCallback rc = iter.next();
                if (rc.filterMatcher.equals(filterMatcher) && callback.equals(rc.callback))
                    iter.remove();
            }
        }
    }

    /**
     * Restarts a timed search for a filter and callback pair that is already registered and
     * resends the snapshot. It returns false without side effects when the filter is not a timed
     * search or the pair is unknown.
     */
    @Override
    public boolean refresh(Map<String, String> filter, DeviceCallback callback) {
        Log.debug(TAG, String.format("refresh: %s", filter));
        if (filter == null)
            throw new IllegalArgumentException("filter cannot be null.");
        if (callback == null)
            throw new IllegalArgumentException("callback cannot be null.");

        FilterMatcher filterMatcher = new FilterMatcher(filter);
        if (!filterMatcher.isTimedSearch()) {
            Log.debug(TAG, "Skip refresh. Not a timed search");
            return false;
        }

        synchronized (filterRegistry) {
            List<DeviceCallback> cbSet = filterRegistry.getCallbacks(filterMatcher);
            if (!cbSet.contains(callback)) {
                Log.debug(TAG, "Skip refresh. Do not know the filter/callback");
                return false;
            }

            // The stored snapshot is cleared first, so the resend is built only from the discovery
            // manager's current state.
            filterRegistry.clearSnapshot(filterMatcher);
            turnOnTimedSearch(filterMatcher, callback);
            List<ServiceEndpointData> snapshot = getServiceEndpointSnapshot(filterMatcher);
            processSnapshot(filterMatcher, snapshot);
            return true;
        }
    }

    /**
     * Stores a copy of the explorer list; RefreshCallback copies it again, so later removals do
     * not reach the caller's list.
     */
    private void addRefreshCallback(FilterMatcher filterMatcher, DeviceCallback callback, List<String> activeExplorerIds) {
        synchronized(refreshExplorerIds) {
            refreshList.add(new RefreshCallback(filterMatcher, callback, activeExplorerIds));
        }
    }

    /**
     * Called from turnOnAnyAccountSearch, which runs under the filterRegistry lock in
     * addServiceFilter.
     */
    private boolean isSearchAllRequiredByAnyFilter() {
        return filterRegistry.isSearchAllRequiredByAnyFilter();
    }

    /*
     * Starts a search across all accounts when any registered filter requires it,
     * unless the given filter asks for active search only.
     */
    private void turnOnAnyAccountSearch(final FilterMatcher filterMatcher) {
        // Filters that ask for active search only never start the passive search, even when other
        // filters require it.
        if (filterMatcher.isActiveSearchOnly()) {
            Log.debug(TAG, String.format("skip passive all account search: %s", filterMatcher));
            return;
        }

        // The search is posted only when some registered filter requires it; otherwise nothing is
        // started.
        final boolean anyAccount = isSearchAllRequiredByAnyFilter();
        Log.debug(TAG, String.format("turnOnAnyAccountSearch, any account: %b", anyAccount));

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the WP thread, so the registrar call does not happen under the
                    // caller's lock; failures are only logged.
                    registrarService.searchAll(null, null, !anyAccount);
                } catch (TException e) {
                    Log.error(TAG, "Exception in making specific searches", e);
                }
            }
        };
        if (anyAccount)
            ThreadUtils.postToWPThread("EndpointDiscoveryService_acctOn", r);
    }

    /**
     * Sets the active transport search timeout (in ms); non-positive values restore the default.
     * @param timeOut sets the time out for active transport search
     */
    void setActiveTransportSearchTimeOut(int timeOut) {
        // Example: 0 or -5 restores DEFAULT_SEARCH_TIMEOUT (60 * 1000 = 60000 ms), while 5000 sets
        // 5000 ms for later schedules.
        if (timeOut > 0)
            SEARCH_TIMEOUT = timeOut;
        else
            SEARCH_TIMEOUT = DEFAULT_SEARCH_TIMEOUT;
    }

    /*
     * Starts searches on the active transports named in the filter and schedules the search completion.
     * Does nothing unless the filter is a timed search or names active transports.
     */
    private void turnOnTimedSearch(final FilterMatcher filterMatcher, final DeviceCallback callback) {
        final boolean timedSearch = filterMatcher.isTimedSearch();

        final List<String> activeTransports = filterMatcher.getActiveTransports();
        Log.debug(TAG, String.format("turn on timed search, filter: %s, isTimedSearch %b, activeTransports %s",
                filterMatcher, timedSearch, activeTransports));
        // Example: a filter that is not timed and names no active transports returns here, and no
        // refreshComplete is ever sent for it.
        if (!timedSearch && activeTransports.isEmpty())
            return;

        // Maps the filter's transport ids to explorer ids; the copy is captured by the runnable
        // and later handed to RefreshCallback.
        final List<String> activeExplorerIds = new ArrayList<String>(
                TransportUtil.getExplorerIdsByTransportIds(activeTransports));

        // Track the explorers being searched, without duplicates
        synchronized (refreshExplorerIds) {
            for (String exId : activeExplorerIds) {
                if (!refreshExplorerIds.contains(exId)) {
                    refreshExplorerIds.add(exId);
                }
            }
        }

        // The search, the refresh entry and the timer all run on the WP thread after the caller's
        // locks have been released.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // A timed search with no active explorers still registers a refresh entry,
                    // which then completes at the next search completion.
                    if (!activeExplorerIds.isEmpty()) {
                        Log.debug(TAG, String.format(
                            "turn on timed active transport searches, same account: %b, explorers: %s",
                            filterMatcher.requiresSameAccount(), activeExplorerIds));
                        registrarService.searchAll(null, activeExplorerIds, filterMatcher.requiresSameAccount());
                    }

                    // Registered after the search starts, so a completion reported for an explorer
                    // before this line does not reach this entry.
                    addRefreshCallback(filterMatcher, callback, activeExplorerIds);
                    scheduleSearchComplete();
                } catch (TException e) {
                    Log.error(TAG, "Exception in making specific searches", e);
                }
            }
        };
        ThreadUtils.postToWPThread("EndpointDiscoveryService_tmdOn", r);
    }

    /**
     * Each timed search restarts the whole window: with the default, completion fires 60000 ms
     * after the last search was started.
     */
    private void scheduleSearchComplete() {
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer("ServiceDiscoveryTimer");
        timer.schedule(new SearchCompleteTask(), SEARCH_TIMEOUT);
        Log.debug(TAG, String.format("scheduled search complete, %d", SEARCH_TIMEOUT));
    }

    /*
     * Marks the search of the given explorer as complete, or all searches if the id is null,
     * and sends refreshComplete to the callbacks that have no searching explorers left.
     */
    protected void searchComplete(String id) {
        // Callbacks whose searches have all completed
        List<RefreshCallback> rcList = new ArrayList<RefreshCallback>();
        // Runs on the timer thread for a null id from SearchCompleteTask, and for single explorer
        // ids from other callers of this protected method.
        synchronized (refreshExplorerIds) {
            // Ignore an explorer that is not being searched
            if (id != null && !refreshExplorerIds.remove(id))
                return;

            Log.debug(TAG, String.format("searchComplete with %s, refreshingExplorerIds is now: %s", id, refreshExplorerIds));
            Iterator<RefreshCallback> iter = refreshList.iterator();
            while (iter.hasNext()) {
                RefreshCallback rc = iter.next();
                // Example: refreshList holds A waiting on [e1, e2] and B waiting on [e2];
                // searchComplete("e2") leaves A with [e1] and finishes B; searchComplete(null)
                // finishes both.
                if (id == null)
                    rc.activeExplorerIds.clear();
                else
                    rc.activeExplorerIds.remove(id);

                Log.debug(TAG, String.format("updated activeExplorerIds to %s for filter %s", rc.activeExplorerIds, rc.filterMatcher));
                if (rc.activeExplorerIds.isEmpty()) {
                    rcList.add(rc);
                    iter.remove();
                }
            }
        }

        // Callbacks are called after the lock is released, so a slow callback connection does not
        // block search bookkeeping.
        for (RefreshCallback rc : rcList)
            invokeServiceDiscoveryCallback(rc.callback,
                    rc.filterMatcher,null, CallbackMethod.REFRESH_COMPLETE);
    }

    /**
     * Removes and returns the first endpoint whose device uuid equals the given uuid, or returns
     * null when none matches; the list is changed in place.
     */
    private static ServiceEndpointData remove(List<ServiceEndpointData> services, String uuid) {
        final int numServices = services.size();
        for (int i = 0; i < numServices; i++) {
            if (uuid.equals(services.get(i).getDevice().getUuid()))
                return services.remove(i);
        }
        return null;
    }

    /**
     * @param mdrList List of changes to take into account
     */
    protected void onDiscoveryMerged(List<DiscoveryManager2.MergeResult> mdrList) {
        // For each filter, applies the merge results to a copy of its snapshot and sends a new
        // snapshot only if some endpoint was added, removed or rematched.
        synchronized (filterRegistry) {
            for (FilterMatcher filterMatcher : filterRegistry.getFilters()) {
                List<ServiceEndpointData> newServices = new ArrayList<ServiceEndpointData>();
                newServices.addAll(filterRegistry.getSnapshot(filterMatcher));
                // Endpoints of devices that were already in the snapshot and whose matching
                // channels all changed; they are held back so the callback first sees them gone.
                List<ServiceEndpointData> notifyLater = new ArrayList<ServiceEndpointData>();

                boolean needCallout = false;
                for (DiscoveryManager2.MergeResult mdr : mdrList) {
                    // Drop endpoints whose service was lost
                    if (mdr.getServicesLost().containsKey(filterMatcher.getServiceId())) {
                        // A lost service removes the device's endpoint; needCallout becomes true
                        // only if the device was in the snapshot.
                        needCallout |= null != remove(newServices, mdr.getDeviceServices().getDevice().getUuid());
                        continue;
                    }

                    Description service = mdr.getServicesFound().get(filterMatcher.getServiceId());
                    if (service != null) {
                        // A newly found service is matched with inSnapshot false, so the
                        // unchanged-channel check does not apply to it.
                        MatchFilterResult result = matchFilter(filterMatcher, mdr.getDeviceServices().getDevice(), mdr.getRoutesChanged(), false);
                        if (result.matched()) {
                            newServices.add(new ServiceEndpointData(mdr.getDeviceServices().getDevice(), service, result.channelListForCallback));
                            needCallout = true;
                        }
                        continue;
                    }

                    // Merge results with no device change and no route change cannot alter this
                    // filter's snapshot.
                    if (!mdr.isDeviceChanged() && mdr.getRoutesChanged().isEmpty())
                        continue;

                    Description curService = null;
                    for (Description s : mdr.getDeviceServices().getServices()) {
                        if (s.getSid().equals(filterMatcher.getServiceId())) {
                            curService = s;
                            break;
                        }
                    }
                    if (curService != null) {
                        // Remove the old endpoint of the changed device
                        ServiceEndpointData oldEndpoint = EndpointDiscoveryService.remove(newServices, mdr.getDeviceServices().getDevice().getUuid());
                        // The old endpoint is always taken out first; the device is added back
                        // below only if it still passes the filter.
                        needCallout |= (oldEndpoint != null);

                        // Add new devices that does not exist or where the device properties have changed
                        MatchFilterResult result = matchFilter(filterMatcher, mdr.getDeviceServices().getDevice(), mdr.getRoutesChanged(), (oldEndpoint != null));
                        if (result.matched()) {
                            needCallout = true;
                            ServiceEndpointData ep = new ServiceEndpointData(mdr.getDeviceServices().getDevice(), curService, result.channelListForCallback);
                            // Example: snapshot routes [wifi] and routesChanged [wifi] leave no
                            // unchanged channel, so the endpoint goes to notifyLater; with
                            // routesChanged [bt] it is put back at once.
                            if (oldEndpoint != null && result.unchangedMatchingChannels.isEmpty())
                                notifyLater.add(ep);
                            else
                                newServices.add(ep);
                        }
                    }
                }

                // Without a change nothing is sent, and the stored snapshot keeps its current
                // contents.
                if (needCallout) {
                    // Snapshot loss of devices before adding gain
                    if (!notifyLater.isEmpty()) {
                        List<ServiceEndpointData> losers = new ArrayList<ServiceEndpointData>();
                        losers.addAll(newServices);
                        // Sends the snapshot without the held-back endpoints, so callbacks see
                        // them as lost before they reappear.
                        processSnapshot(filterMatcher, losers);

                        // Move the gainers back into services
                        newServices.addAll(notifyLater);
                    }
                    // The final snapshot, with held-back endpoints added back, replaces the stored
                    // one and goes to every callback.
                    processSnapshot(filterMatcher, newServices);
                }
            }
        }
    }

    /**
     * A default instance means the device failed the account or household check: matched() is then
     * false and the lists stay null.
     */
    private static class MatchFilterResult {
        private boolean passesSameAccountAndSameHousehold = false;
        // Channels reported to the callback
        private List<String> channelListForCallback;
        // Channels of the filter that the device has routes for, or all routes of the device
        private List<String> matchingChannels;
        // List of channels which have not changed since the snapshot
        private List<String> unchangedMatchingChannels;

        /**
         * Both conditions are needed: a device that passes the account check but has no route on
         * any wanted channel does not match.
         */
        private boolean matched() {
            return passesSameAccountAndSameHousehold && !matchingChannels.isEmpty();
        }
    }

    /**
     * Checks the device against the household or account rule and then intersects the filter's
     * channels with the device's routes. When inSnapshot is true, the channels whose routes
     * changed are also removed to give unchangedMatchingChannels; otherwise that list stays null.
     */
    private MatchFilterResult matchFilter(FilterMatcher filterMatcher, Device metadata, List<String> routesChanged, boolean inSnapshot) {
        // Check that the device passes the filter
        if (filterMatcher.requiresSameHousehold()) {
            if (!filterMatcher.passesSameHousehold(metadata, localDevice))
                return new MatchFilterResult();
        } else {
            if (!filterMatcher.passesSameAccount(metadata, localDevice))
                return new MatchFilterResult();
        }

        List<String> classCSV = filterMatcher.getChannelsAsList();
        List<String> channels;
        // An empty channel list in the filter accepts every route the device has, and
        // channelListForCallback then stays that empty list.
        if (classCSV.isEmpty())
            channels = new ArrayList<String>(metadata.getRoutes().keySet());
        else {
            channels = new ArrayList<String>(classCSV);
            for (int i=channels.size()-1 ; i>=0 ; i--) {
                if(!metadata.getRoutes().containsKey(channels.get(i)))
                    channels.remove(i);
            }
            // Example: filter channels [a, b, c] and device routes {b, c} give channels [b, c],
            // and classCSV becomes [b, a, c]; this changes the list returned by getChannelsAsList
            // in place.
            if (classCSV.size() > 1 && !channels.isEmpty()) {
                // Promote the first matching channel to being first (in case of matching more than 1).
                classCSV.remove(channels.get(0));
                classCSV.add(0, channels.get(0));
            }
        }

        MatchFilterResult result = new MatchFilterResult();
        result.passesSameAccountAndSameHousehold = true;
        // The callback receives all of the filter's channels with the first reachable one in
        // front, while matchingChannels holds only the reachable ones.
        result.channelListForCallback = classCSV;
        result.matchingChannels = channels;
        // Example: matching channels [b, c] with routesChanged [c] leave unchangedMatchingChannels
        // as [b].
        if (inSnapshot) {
            // Keep only the matching channels whose routes have not changed
            result.unchangedMatchingChannels = new ArrayList<String>(channels);
            for (int i=result.unchangedMatchingChannels.size()-1 ; i>=0 ; i--) {
                if (routesChanged.contains(result.unchangedMatchingChannels.get(i)))
                    result.unchangedMatchingChannels.remove(i);
            }
        }
        return result;
    }

    /**
     * Storing comes before sending, so the stored snapshot always equals the last list sent for
     * the filter.
     */
    private void processSnapshot(FilterMatcher filterMatcher, List<ServiceEndpointData> services) {
        updateSnapshot(filterMatcher, services);
        invokeCallbacks(filterMatcher, CallbackMethod.SERVICE_UPDATE, services);
    }

    private void updateSnapshot(FilterMatcher filterMatcher, List<ServiceEndpointData> services) {
        filterRegistry.updateSnapshot(filterMatcher, services);
    }

    /**
     * Each callback is invoked in turn; a callback that turns out to be unreachable may be removed
     * from the registry during this loop.
     */
    private void invokeCallbacks(FilterMatcher filterMatcher, CallbackMethod methodName, List<ServiceEndpointData> services) {
        List<DeviceCallback> callbacks = filterRegistry.getCallbacks(filterMatcher);
        if(callbacks.isEmpty()){
            Log.warning(TAG, String.format("There is no callback for filter:%s", filterMatcher));
            return ;
        }

        Log.debug(TAG, String.format("Listener count for %s is %d", filterMatcher, callbacks.size()));
        for (DeviceCallback callback : callbacks)
            invokeServiceDiscoveryCallback(callback, filterMatcher, services, methodName);
    }

    private void invokeServiceDiscoveryCallback(final DeviceCallback callback, final FilterMatcher filterMatcher,
            final List<ServiceEndpointData> services, final CallbackMethod method) {

        // Works on a copy so that refreshDeviceInCallback does not change the callback held in the
        // registry, which is still used for removal.
        final DeviceCallback clientCallback = callback.deepCopy();
        WhisperLinkUtil.refreshDeviceInCallback(clientCallback);

        // The handler runs when the cached connection is made; the switch sends either the
        // snapshot or the refreshComplete notice for the filter.
        CallbackConnectionCache.InvokeCachedCBResult result = callbackConnectionCache.invokeCachedCallbackForDevice(clientCallback,
                new Connection.ConnectCompleteHandler<ServiceDiscoveryCb.Iface>() {
                    @Override
                    public void connectSuccess(ServiceDiscoveryCb.Iface service) throws TException{
                    switch (method) {
                    case SERVICE_UPDATE:
                        Log.debug(TAG, String.format("Sending service endpoint to the callback:%s, Filter:%s, Snapshot:%s",
                                    WhisperLinkUtil.getFormattedDeviceCallback(clientCallback), filterMatcher, services));
                        service.servicesUpdate(filterMatcher.getFilter(), services);
                        break;

                    case REFRESH_COMPLETE:
                        Log.debug(TAG, String.format("Invoking refreshComplete to the callback:%s, Filter:%s",
                                WhisperLinkUtil.getFormattedDeviceCallback(clientCallback), filterMatcher));
                        service.refreshComplete(filterMatcher.getFilter());
                        break;
                    }
                }

                @Override
                public void connectFail(int errorCode) throws TException{
                    Log.error(TAG, "Failed to connect to service updated callback: " + errorCode);
                    // Only error code 1006 drops the filter and callback pair; other connect
                    // failures are logged and the registration stays.
                    if (errorCode == 1006)
                        removeServiceFilter(filterMatcher, callback);
                }
        });
        // With no cached connection data the pair is removed at once; a rejected execution is only
        // logged and the pair stays registered.
        if(result == CallbackConnectionCache.InvokeCachedCBResult.NO_CALLBACK_DATA) {
            removeServiceFilter(filterMatcher, callback);
        } else if(result == CallbackConnectionCache.InvokeCachedCBResult.REJECTED_EXCEPTION) {
            Log.warning(TAG, "RejectedExecutionException when invokeCachedCallbackForDevice for "
                                    + WhisperLinkUtil.getFormattedDeviceCallback(callback));
        }
    }

    private enum CallbackMethod {
        SERVICE_UPDATE, REFRESH_COMPLETE
    }

    /**
     * Fires once the search timeout ends. It copies the explorer ids under the lock and then
     * either completes every refresh entry or asks the registrar to cancel the searches still
     * tracked.
     */
    private class SearchCompleteTask extends TimerTask {
        @Override
        public void run() {
            List<String> ids;
            synchronized (refreshExplorerIds) {
                Log.debug(TAG, String.format("Complete search for: %s", refreshExplorerIds));
                ids = new ArrayList<String>(refreshExplorerIds);
            }
            try {
                // Example: with no explorers tracked, every waiting entry completes at once; with
                // [e1] tracked, only cancelSearch runs here and no refreshComplete is sent.
                if (ids.isEmpty())
                    searchComplete(null);
                else
                    registrarService.cancelSearch(ids);
            } catch (TException e) {
                Log.error(TAG, "Exception in canceling searches", e);
                // Report all searches as complete
                synchronized (refreshExplorerIds) {
                    refreshExplorerIds.clear();
                }
                searchComplete(null);
            }
        }
    }

    /**
     * Ties a filter and callback pair to the explorers still searching for it; searchComplete
     * removes it and notifies it once that list is empty.
     */
    private static class RefreshCallback {
        FilterMatcher filterMatcher;
        DeviceCallback callback;
        List<String> activeExplorerIds = new ArrayList<String>();

        public RefreshCallback(FilterMatcher filterMatcher, DeviceCallback cb, List<String> activeExplorerIds) {
            this.filterMatcher = filterMatcher;
            this.callback = cb;
            // Copies the ids into the entry's own list, since searchComplete removes ids from it
            // per entry.
            this.activeExplorerIds.addAll(activeExplorerIds);
        }
    }

    /**
     * An IllegalArgumentException from the cache is logged and swallowed, so registration
     * continues without a cached connection.
     */
    private void addCallbackConnection(@Nullable DeviceCallback callback) {
        try {
            callbackConnectionCache.addCallbackConnection(callback,
                    ServiceDiscoveryCbClientFactory, ServiceDiscoveryCb.class);
        } catch (IllegalArgumentException ex) {
            Log.warning(TAG, "Illegal add listener argument: "
                    + WhisperLinkUtil.getFormattedDeviceCallback(callback) + " Reason:" + ex.getMessage());
        }
    }

    /**
     * Errors from the cache are logged only; the registry entry has already been removed by then.
     */
    private void removeCallbackConnection(@Nullable DeviceCallback callback) {
        try {
            callbackConnectionCache.removeCallbackConnection(callback);
        } catch (IllegalArgumentException ex) {
            Log.warning(TAG, "Illegal remove listener argument: "
                    + WhisperLinkUtil.getFormattedDeviceCallback(callback) + " Reason:" + ex.getMessage());
        }
    }

    /**
     * Builds a fresh list from the discovery manager's current devices for the filter's service
     * id; the stored snapshot is not read here.
     */
    private List<ServiceEndpointData> getServiceEndpointSnapshot(final FilterMatcher filter) {
        String serviceId = filter.getServiceId();
        if (StringUtil.isEmpty(serviceId)) {
            // Add filter without serviceId is still accepted but no snapshot will be returned
            return Collections.emptyList();
        }

        List<DeviceServices> devices =
                registrarService.getDiscoveryManager().getDiscoveryManager2().getDeviceServices(serviceId);
        return getServicesForFilter(filter, devices);
    }

    /*
     * Builds endpoint data for the devices that pass the filter and asks the registrar
     * to verify connectivity with them.
     */
    private List<ServiceEndpointData> getServicesForFilter(FilterMatcher filter, List<DeviceServices> devices) {
        List<ServiceEndpointData> result = new ArrayList<ServiceEndpointData>();
        ArrayList<Device> verifyDevices = new ArrayList<Device>();

        for (DeviceServices ds : devices) {
            Device metadata = ds.getDevice();
            // Uses the first Description in each device's service list as the endpoint's service.
            Description service = ds.getServices().get(0);
            // No routes count as changed and inSnapshot is false, so only the account check and
            // channel match decide.
            MatchFilterResult snapshotResult =  matchFilter(filter, metadata, Collections.<String>emptyList(), false);
            if (snapshotResult.matched()) {
                Log.debug(TAG, String.format("getServicesForFilter: adding: Device: %s, Description: %s, channel: %s",
                        WhisperLinkUtil.getFormattedDeviceUuid(metadata), service, snapshotResult.channelListForCallback));
                result.add(new ServiceEndpointData(metadata, service, snapshotResult.channelListForCallback));
                // One device can appear in several DeviceServices entries, but it is verified only
                // once.
                addIfAbsent(verifyDevices, metadata);
            } else {
                Log.debug(TAG, "getServicesForFilter: did not pass filter, uuid=" + metadata.getUuid());
            }
        }
        // Runs after the list has been built; a TException is logged and the endpoints are still
        // returned.
        verifyConnectivity(verifyDevices);
        return result;
    }

    private void verifyConnectivity(List<Device> devices) {
        try {
            registrarService.verifyConnectivity(devices);
        } catch (TException e) {
            Log.error(TAG, "Exception in verifying connectivity with registrar", e);
        }
    }

    /**
     * Uses List.contains, so duplicates are judged by Device.equals, and each check scans the
     * whole list.
     */
    private void addIfAbsent(List<Device> l, Device device) {
        if (!l.contains(device))
            l.add(device);
    }
}
