/*
 * Builds a plain DeviceController for a request and tags it with a controller type from
 * ControllerTypeMapper, with no extension layers around it.
 */
package tv.belsario.d.a.a.controller;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.devices.client.core.base.ControllerType;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.devices.client.core.basic.DeviceController;

/**
 * Creates a basic device controller without any extension layers
 */
public class BasicControllerFactory {

    public static SyncDeviceController createController(ClientRequest device) {
        DeviceController dc = new DeviceController(device);

        ScreenDeviceConfig deviceConfig = device.getDeviceType().getConfig();
        ControllerType controllerType;
        // With a config, the mapper can pick the webOS full-app type; without one, it falls back
        // to the plain device-type lookup.
        if (null !=  deviceConfig) {
            controllerType = ControllerTypeMapper.getControllerType(device, deviceConfig);
        } else {
            controllerType = ControllerTypeMapper.getControllerType(device);
        }

        dc.setControllerType(controllerType);
        return dc;

    }

}
