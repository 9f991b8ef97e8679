package tv.belsario.d.a.a.controller;

import java.lang.reflect.Constructor;

import tv.belsario.config.api.ConfigHelper;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.TargetAppType;
import tv.belsario.applet.AppletChannel;
import tv.belsario.devices.client.core.base.ControllerType;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.devices.client.core.base.DeviceListenerRegistry;
import tv.belsario.device.extension.DeviceClientExtension;
import tv.belsario.d.a.a.b.disconnect.AppDisconnectionExtension;
import tv.belsario.device.client.metrics.FailureMetricsReporter;
import tv.belsario.devices.client.core.extensions.metrics.MetricsReporterExtension;
import tv.belsario.d.a.a.b.sync.AppConnectionExtension;
import tv.belsario.devices.client.support.sync.disconnect.SyncDisconnectionClient;
import tv.belsario.devices.client.support.sync.disconnect.app.AppDisconnectionClient;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.client.factory.SyncClientFactory;
import tv.belsario.sync.client.forward.ForwardingSyncClient;
import tv.belsario.utils.Logger;

/**
 * This is a special factory class which sets up "hierarchical controllers" (i.e. app + sync +
 * extensions) based on the device type.
 *
 * It sets up a hierarchical controller with the following layers (outside in)
 *      Metrics > App connection strategy > Disconnection monitoring (if needed) > Base controller
 *      (For example: Media, TV)
 */
public class DeviceControllerFactory {

    //--------------------------------------------------------------------------------------------
    //
    // constants
    //
    //--------------------------------------------------------------------------------------------

    private static final String TAG = DeviceControllerFactory.class.getSimpleName();

    //--------------------------------------------------------------------------------------------
    //
    // implementation
    //
    //--------------------------------------------------------------------------------------------

    public static SyncDeviceController createController(ClientRequest device) {

        //--------------------------------------------------------
        // Checks
        //--------------------------------------------------------

        if (null == device) {
            Logger.e(TAG, "DeviceInstance is null!");
            return null;
        }
        // getDeviceType is used here before the null-services check, so a device with no type
        // throws at this point instead of returning null.
        Logger.v(TAG, String.format("\n\nCreating new Controller for %s", device.getDeviceType().displayName));
        if (null == device.devices) {
            Logger.e(TAG, "Services is null!");
            return null;
        }

        // A device that is not allowed gets no controller. This is expected, so it is logged at
        // verbose level rather than as an error.
        if (!device.isAllowed()) {
            Logger.v(TAG, "Device is not allowed: "+device.instanceName+", not creating controller");
            return null;
        }

        ScreenDeviceConfig deviceConfig = device.getDeviceType().getConfig();
        if (null == deviceConfig) {
            Logger.e(TAG, "Device app config is null for allowed device: "+device.instanceName);
            return null;
        }

        ControllerType controllerType = ControllerTypeMapper.getControllerType(device, deviceConfig);
        if (null == controllerType) {
            Logger.wtf();
            return null;
        }

        // UNKNOWN means no controller class is mapped, so reflection below would have nothing to
        // build.
        if (controllerType.equals(ControllerType.UNKNOWN)) {
            Logger.wtf();
            return null;
        }

        //--------------------------------------------------------
        // Get support class names for the given controller type
        //--------------------------------------------------------
        try {

            Class deviceClientClass = controllerType.controllerClass;

            // Create base controller (e.g. Media, TV, etc.) via reflection on the controller type
            Constructor deviceControllerCtor = deviceClientClass.getDeclaredConstructor(ClientRequest.class);

            // Controller constructors may be non-public, so access is forced before the instance
            // is created.
            deviceControllerCtor.setAccessible(true);

            final SyncDeviceController dc = (SyncDeviceController) deviceControllerCtor.newInstance(device);
            // The type is set on the bare controller. Outer layers below only wrap it and do not
            // set it again.
            dc.setControllerType(controllerType);


            Class appConnectionStrategy = controllerType.strategyClass;
            // A type with no strategy is returned as a bare controller, without the metrics,
            // disconnection or applet layers.
            if (null == appConnectionStrategy) {
                return dc;
            }

            //--------------------------------------------------------
            // Build a hierarchical controller that starts with the
            // base controller and then wraps it with additional
            // layers - app, sync, stats, etc.
            //
            // One component that is important to initialize properly
            // is appConnectionStrategy.
            //--------------------------------------------------------

            Constructor strategyCtor = appConnectionStrategy.getDeclaredConstructor(SyncDeviceController.class);
            strategyCtor.setAccessible(true);
            Logger.i(TAG, String.format("Creating DeviceController for DeviceInstance with type = %s", device.getDeviceType().name));
            Logger.v(TAG, String.format("Using deviceController = %s and appConnectionStrategy = %s", deviceClientClass.getSimpleName(), appConnectionStrategy.getSimpleName()));

            // Create the sync client, i.e. the channel extensions
            dc.channel = SyncClientFactory.createClient(device, controllerType);

            Logger.d(TAG, "Dumping sync extensions ...");

            // Dumping the extensions only writes to the log and has no effect on the controller
            // that is built.
            if (dc.getChannel() instanceof ForwardingSyncClient) {
                ((ForwardingSyncClient)dc.getChannel()).logChain();
            }

            // Approach:
            // 1. Get sync client (with extensions)
            // 2. Unwrap if ForwardingSyncClient
            // 3. Examine for messaging apps, if so, add the app disconnection extension

            BaseSyncClient syncClient = dc.getChannel();
            if (syncClient instanceof ForwardingSyncClient) {
                // Only the wrapped client shows whether messaging-style disconnection is in use,
                // so it is unwrapped before the type checks.
                syncClient = ((ForwardingSyncClient) syncClient).getRootClient();
            }

            boolean needDisconnection = (syncClient instanceof SyncDisconnectionClient) || (syncClient instanceof AppDisconnectionClient);

            // Device with messaging need an additional disconnection extension that monitors disconnection
            // and tells sync and launch
            DeviceClientExtension topExtension;
            if (needDisconnection)  {
                Logger.d(TAG, "[Adding APP Extension] DISCONNECTION extension for "+device.getDeviceType().displayName);
                // Add disconnection handling layer
                AppDisconnectionExtension disconnectionExtension = new AppDisconnectionExtension(dc);
                Logger.d(TAG, String.format("[Adding APP Extension] %s extension for %s", appConnectionStrategy.getSimpleName(), device.getDeviceType().displayName));
                // The order, from the outside in, is strategy, then disconnection, then base. The
                // disconnection layer has to sit inside the strategy so that its reports reach the
                // strategy's callbacks.
                topExtension = (DeviceClientExtension)strategyCtor.newInstance(disconnectionExtension);
            } else {
                Logger.d(TAG, String.format("[Adding APP Extension] %s extension for %s",  appConnectionStrategy, device.getDeviceType().displayName));
                // Both branches use the same strategy constructor, so every strategy class must
                // have a constructor that takes a SyncDeviceController.
                topExtension = (DeviceClientExtension)strategyCtor.newInstance(dc);
            }

            DeviceClientExtension topVGAExtension = null;

            boolean isVtvMode = ConfigHelper.Companion.isTargetAppReceiverWithApplets(deviceConfig.mTargetAppType);
            if (isVtvMode) {

                Logger.v(TAG, ">>> Target APP ID is " + (deviceConfig.mTargetAppType.equals(TargetAppType.RECEIVER_WITH_APPLETS) ? "RECEIVER_WITH_APPLETS" : "VGA!"));

                Logger.v(TAG, "Setting up appletDeviceClient with appConnectionStrategy = " + appConnectionStrategy.getSimpleName());

                // Wrap the app extension in an applet channel
                SyncDeviceController appletChannel = new AppletChannel(topExtension);

                // Create the sync client, i.e. the channel extensions
                appletChannel.channel = SyncClientFactory.createClient(device, controllerType);

                // Examine whether needs disconnection monitoring
                BaseSyncClient vgaSyncClient = appletChannel.getChannel();
                if (vgaSyncClient instanceof ForwardingSyncClient) {
                    vgaSyncClient = ((ForwardingSyncClient) vgaSyncClient).getRootClient();
                }

                boolean vgaNeedDisconnection = (vgaSyncClient instanceof SyncDisconnectionClient) || (vgaSyncClient instanceof AppDisconnectionClient);

                // Device with messaging need an additional disconnection extension that monitors disconnection
                // and tells sync and launch
                if (vgaNeedDisconnection) {
                    Logger.v(TAG, "[Adding VGA Extension] DISCONNECTION extension for VGA "+device.getDeviceType().displayName);
                    // Add disconnection handling layer
                    AppDisconnectionExtension disconnectionExtension = new AppDisconnectionExtension(appletChannel);
                    Logger.v(TAG, String.format(String.format("[Adding VGA Extension] %s extension for VGA %s", appConnectionStrategy.getSimpleName(), device.getDeviceType().displayName)));
                    topVGAExtension = (DeviceClientExtension)strategyCtor.newInstance(disconnectionExtension);
                } else {
                    Logger.v(TAG, String.format(String.format("[Adding VGA Extension] %s extension for VGA %s", appConnectionStrategy.getSimpleName(), device.getDeviceType().displayName)));
                    topVGAExtension = (DeviceClientExtension)strategyCtor.newInstance(appletChannel);
                }

                // Mark the inner app extension as running in VTV mode
                AppConnectionExtension topExtensionForVtv = (AppConnectionExtension)topExtension;
                topExtensionForVtv.setVtvMode(true);

                // From here on, the outer VGA stack takes the place of the inner one as the top
                // layer that metrics wraps.
                topExtension = topVGAExtension;
            }

            Logger.v(TAG, "[Adding Device Extension] METRICS extension for "+device.getDeviceType().displayName);
            DeviceClientExtension statsTracker = new MetricsReporterExtension(topExtension);

            if(dc instanceof DeviceListenerRegistry) {
                // Failure metrics are added only when the base controller can register device
                // listeners, and the base controller is passed in directly for that.
                statsTracker = new FailureMetricsReporter(statsTracker, dc);
            }

            return statsTracker;
        } catch(Exception e) {
            Logger.d(TAG, "No deviceController constructor found! "+e.toString()+" cause = "+e.getLocalizedMessage());
            return null;
        }
    }

}
