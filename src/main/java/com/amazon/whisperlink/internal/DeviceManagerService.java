/*
 * Exposes the local device's identity and registered services as a Thrift service, and feeds
 * announcements from remote devices into the discovery manager. Local answers are built from
 * WhisperLinkUtil and the platform registrar. Remote announcements name an explorer by id; the
 * explorer is looked up, and the device and its services are reported found or lost through it.
 * exchangeDeviceServices does both: it queues the incoming set for a worker thread and replies at
 * once with the local set.
 */
package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.core.platform.DefaultSystemService;
import com.amazon.whisperlink.core.platform.PlatformCoreManager;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.DeviceManager;
import com.amazon.whisperlink.service.DeviceServices;
import com.amazon.whisperlink.service.UserInfo;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

/**
 * One instance serves as both the system service and the Thrift handler, because the processor it
 * builds dispatches calls back to it.
 */
public class DeviceManagerService extends DefaultSystemService implements DeviceManager.Iface {
    private static final String TAG = "DeviceManagerService";

    /**
     * Set once in the constructor; used to resolve explorer ids and to receive found and lost
     * events.
     */
    private final DiscoveryManager discoveryManager;

    public DeviceManagerService(DiscoveryManager discoveryManager) {
        Log.info(TAG, "DeviceManagerService instantiating");
        this.discoveryManager = discoveryManager;
    }

    @Override
    public void onServerStart() {
    }

    @Override
    public void onServerStop() {
    }

    @Override
    public TProcessor createProcessor() {
        // Incoming Thrift calls are routed to the Iface methods of this same object.
        return new DeviceManager.Processor(this);
    }

    @Override
    public Device getFullDeviceInfo() throws TException {
        // Passes true, while the service-list replies below pass false; what the flag changes is
        // decided inside WhisperLinkUtil.
        return WhisperLinkUtil.getLocalDevice(true);
    }

    @Override
    public void registerUserListener(DeviceCallback listener, boolean returnUserInfo)
            throws TException {
    }

    @Override
    public void deregisterUserListener(DeviceCallback listener) throws TException {

    }

    @Override
    public UserInfo getCurrentUserInfo(boolean returnUserinfo) throws TException {
        return null;
    }

    @Override
    public Object getProcessorImpl() {
        return this;
    }


    /**
     * Goes through the registrar on every call rather than keeping a copy here.
     */
    private List<Description> getLocalServices() throws TException {
        return PlatformCoreManager.getPlatformManager().getRegistrar().getLocalRegisteredServices();
    }

    @Override
    public Description getLocalService(String sid) throws TException {
        // A null or empty sid returns null without querying the registrar.
        if (StringUtil.isEmpty(sid)) {
            return null;
        }

        List<Description> servicesList = getLocalServices();
        // Linear scan that returns the first match, so if two descriptions shared a sid, only the
        // earlier one would ever be returned.
        for (Description desc : servicesList) {
            if (sid.equals(desc.getSid())) {
                return desc;
            }
        }
        return null;
    }

    @Override
    public DeviceServices exchangeDeviceServices(final DeviceServices deviceServices,
                                                 final String explorerId) throws TException {
        // Checked on the caller's thread, so bad input fails the remote call itself instead of
        // only being logged by the worker.
        if (deviceServices == null || deviceServices.getDevice() == null ||
                deviceServices.getServices() == null) {
            throw new TException("Illegal Arguments. Device/Services cannot be null :" +
                    deviceServices);
        }

        // Recording happens off the request thread. Failures there are only logged, because the
        // reply has already been returned.
        ThreadUtils.runInWorker("DeviceManagerService_SvcExchng", new Runnable() {
            @Override
            public void run() {
                try {
                    remoteServicesFound(deviceServices.getDevice(), deviceServices.getServices(),
                            explorerId);
                } catch (TException e) {
                    Log.error(TAG, "Exception when adding services from device :" +
                            WhisperLinkUtil.printDeviceUuid(deviceServices.getDevice()), e);
                }
            }
        });

        // Built without waiting for the worker, so the reply can go out before the remote services
        // are recorded.
        return new DeviceServices(WhisperLinkUtil.getLocalDevice(false), PlatformCoreManager
                .getPlatformManager().getRegistrar().getLocalRegisteredServices());
    }

    @Override
    public DeviceServices getDeviceServices() throws TException {
        return new DeviceServices(WhisperLinkUtil.getLocalDevice(false), getLocalServices());
    }

    @Override
    public DeviceServices getDeviceServicesBySid(String sid) throws TException {

        // The result always carries a list of zero or one descriptions, never a null list.
        List<Description> descriptionList = new ArrayList<Description>();
        Description d = getLocalService(sid);
        if (d != null) {
            descriptionList.add(d);
        }
        // Uses the full device info, unlike getDeviceServices.
        return new DeviceServices(getFullDeviceInfo(), descriptionList);

    }

    @Override
    public void remoteServicesFound(final Device device, final List<Description> sds,
                                    String explorerId) throws TException {
        if (sds == null || explorerId == null || device == null) {
            throw new TException("None of the arguments can be null");
        }
        // An empty list is only logged. The device is still recorded below, and the loop simply
        // adds no services.
        if (sds.isEmpty()) {
            Log.debug(TAG, "Number of services advertised device :" +
                    WhisperLinkUtil.printDeviceUuid(device) + " is empty");
        }
        //But we would add device to the list of discovered devices for managing state change of the device
        Explorer explorer = discoveryManager.getExplorerById(explorerId);

        // An unknown explorer id ends the call quietly after a log line; the caller gets no
        // exception.
        if (explorer == null) {
            Log.error(TAG, "Explorer with Id :" + explorerId + ", could not be found");
            return;
        }
        // The device is reported before each of its services.
        discoveryManager.deviceFound(explorer, device);
        for (Description desc : sds) {
            discoveryManager.serviceFound(explorer, desc, device);
        }
    }

    @Override
    public void remoteServicesLost(final Device device, final List<Description> sds,
                                   String explorerId) throws TException {
        if (sds == null || explorerId == null || device == null) {
            throw new TException("None of the arguments can be null");
        }
        if (sds.isEmpty()) {
            Log.debug(TAG, "Number of services advertised device :" +
                    WhisperLinkUtil.printDeviceUuid(device) + " is 0");
        }
        Explorer explorer = discoveryManager.getExplorerById(explorerId);

        if (explorer == null) {
            Log.error(TAG, "Explorer with Id :" + explorerId + ", could not be found");
            return;
        }
        // Only the listed services are reported lost; the device itself is not reported lost here.
        for (Description desc : sds) {
            discoveryManager.serviceLost(explorer, desc, device);
        }
    }

    @Override
    public DeviceCallback getDataExporterFor(String dataProvider) {
        // Pairs the local device with whatever exporter the registrar store holds for this
        // provider name.
        return new DeviceCallback(WhisperLinkUtil.getLocalDevice(false),
                RegistrarStore.getRegistrarStore().getDataExporterFor(dataProvider));
    }

    @Override
    public Description getSystemServiceDescription() {
        return WhisperLinkUtil.getDeviceManagerServiceDescription();
    }
}
