/*
 * Receives discovery callbacks over Thrift and hands each one to the DiscoveryManagerImpl given at
 * construction. createProcessor wraps this object so incoming calls reach servicesUpdate and
 * refreshComplete, which log and then delegate with the same arguments, while onServerStart
 * delegates to onCBStart.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.service.ServiceDiscoveryCb;
import com.amazon.whisperlink.service.ServiceEndpointData;
import com.amazon.whisperlink.services.DefaultCallback;
import com.amazon.whisperlink.util.Log;

import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

public class ServiceDiscoveryCB extends DefaultCallback implements ServiceDiscoveryCb.Iface {
    private static final String TAG = "ServiceDiscoveryCB";

    private DiscoveryManagerImpl discovery;

    public ServiceDiscoveryCB(DiscoveryManagerImpl discovery) {
        this.discovery = discovery;
    }

    /* (non-Javadoc)
     * @see com.amazon.whisperlink.services.DefaultCallback#createProcessor()
     */
    @Override
    public TProcessor createProcessor() {
        // The processor dispatches each incoming call to the Iface methods of this same instance.
        return new ServiceDiscoveryCb.Processor<ServiceDiscoveryCb.Iface>(this);
    }

    /* (non-Javadoc)
     * @see com.amazon.whisperlink.services.DefaultCallback#getProcessorImpl()
     */
    @Override
    public Object getProcessorImpl() {
        return this;
    }

    @Override
    public void onServerStart() {
        try {
            // Any exception from onCBStart is logged here and not rethrown to the caller of
            // onServerStart.
            discovery.onCBStart();
        } catch (Exception e) {
            Log.error(TAG, "error handling onServerStart", e);
        }
    }

    @Override
    public void servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) throws TException {
        Log.debug(TAG, String.format("services update. Filter: %s, Service endpoints: %s", filter, serviceEndpointList));
        // Unlike onServerStart, exceptions from the discovery manager are not caught here and
        // reach the caller.
        discovery.servicesUpdate(filter, serviceEndpointList);
    }

    @Override
    public void refreshComplete(Map<String, String> filter) throws TException {
        Log.debug(TAG, String.format("refresh complete. Filter: %s", filter));
        discovery.refreshComplete(filter);
    }
}
