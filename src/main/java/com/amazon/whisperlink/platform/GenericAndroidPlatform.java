package com.amazon.whisperlink.platform;

import android.content.Context;

import com.amazon.whisperlink.core.platform.PersistentDiscoveryFeature;
import com.amazon.whisperlink.port.DeviceIds;
import com.amazon.whisperlink.port.android.AndroidHashServicesProvider;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceType;
import com.amazon.whisperlink.service.ExtendedInfo;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.transport.TExternalCommunicationChannelFactory;
import com.amazon.whisperlink.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform on a generic Android device: the local device (its id, name and the routes of its
 * ready external channels), the application id, and the persistent discovery feature.
 */
public class GenericAndroidPlatform implements WPPlatform<AndroidPlatformContext> {
    private static final String TAG = "GenericAndroidPlatform";
    private static final String DEVICE_SUB_CLASS = "Android";

    private Context context;
    private String uuid;
    private String friendlyName;
    private AndroidHashServicesProvider hashServicesProvider;
    private PersistentDiscoveryFeature persistentDiscovery;
    /**
     * Built once with port 0 and never replaced, so every caller of getInetConnectionSettings gets
     * this same object.
     */
    private final InetConnectionSettings inetConnectionSettings = new InetConnectionSettings(0);

    /**
     * The TCP settings of the inet channel: the port its server socket listens on, 0 for a free
     * port chosen when it opens (the port in use is advertised with the device's route).
     */
    public static class InetConnectionSettings {
        public final int serverPort;

        public InetConnectionSettings(int serverPort) {
            this.serverPort = serverPort;
        }
    }

    @Override
    public void initialize(AndroidPlatformContext platformContext) {
        this.context = platformContext.androidContext;
        this.uuid = DeviceIds.getDevicePlusAppId(context);
        this.friendlyName = DeviceIds.generateDeviceName(DEVICE_SUB_CLASS);
        this.hashServicesProvider = new AndroidHashServicesProvider(context);
        this.persistentDiscovery = new PersistentDiscoveryFeature() {
            @Override
            public com.amazon.whisperlink.platform.HashServicesProvider getHashServicesProvider() {
                return hashServicesProvider;
            }
        };
        Log.info(TAG, "Local device uuid=" + uuid + " name=" + friendlyName);
    }

    public InetConnectionSettings getInetConnectionSettings() {
        return inetConnectionSettings;
    }

    @Override
    public void start() {
        // initialize must run first; until then the provider is null and this throws.
        hashServicesProvider.start();
    }

    @Override
    public void stop() {
        hashServicesProvider.stop();
    }

    @Override
    public boolean isLocalDevice(Device device) {
        // A null device is never local; uuid must be set by initialize or this throws on a
        // non-null device.
        return device != null && uuid.equals(device.getUuid());
    }

    /**
     * @param fullInfo whether to add the extended info (capabilities) to the identity and routes
     */
    @Override
    public Device getLocalDevice(boolean fullInfo) {
        Device device = new Device(friendlyName, uuid, DeviceType.PHONE.getValue());
        Map<String, Route> routes = new HashMap<String, Route>();
        PlatformManager manager = PlatformManager.getPlatformManager();
        // Without a manager the device is still returned, with an empty route map.
        if (manager != null) {
            for (TExternalCommunicationChannelFactory factory : manager.getAllExternalChannels()) {
                // Channels not yet ready are left out, so only usable routes are advertised.
                if (!factory.isChannelReady()) {
                    continue;
                }
                // One failing channel is logged and skipped, so it cannot stop the other channels'
                // routes being collected.
                try {
                    Route route = factory.getLocalConnInfo();
                    if (route != null) {
                        // Keyed by channel id; a later channel with the same id replaces the
                        // earlier route.
                        routes.put(factory.getCommunicationChannelId(), route);
                    }
                } catch (Exception e) {
                    Log.debug(TAG, "No local route on " + factory.getCommunicationChannelId() + ": " + e.getMessage());
                }
            }
        }
        device.setRoutes(routes);
        // Without full info the cds id and extended info stay unset.
        if (fullInfo) {
            device.setCdsId(DeviceIds.getCdsId());
            device.setExInfo(new ExtendedInfo());
        }
        return device;
    }

    /** No account is signed in on a generic device, so there are no remote settings. */
    @Override
    public String getRemoteSettings() {
        return null;
    }

    @Override
    public String getLocalDeviceUUID() {
        return uuid;
    }

    @Override
    public String getAppId() {
        return context.getPackageName();
    }

    /** A generic device has no maker's device type. */
    @Override
    public String getLocalDeviceType() {
        return null;
    }

    /** Nothing starts in the background, so there is nothing to wait for. */
    @Override
    public void waitForStart() {
    }

    @Override
    public <F extends PlatformFeature> boolean supportsFeature(Class<F> featureClazz) {
        // Identity compare: only the exact PersistentDiscoveryFeature class matches, not a subtype
        // or supertype.
        return featureClazz == PersistentDiscoveryFeature.class;
    }

    @Override
    public <F extends PlatformFeature> F getFeature(Class<F> featureClazz) {
        // An unsupported class gives null here, not FeatureNotFoundException.
        return supportsFeature(featureClazz) ? featureClazz.cast(persistentDiscovery) : null;
    }
}
