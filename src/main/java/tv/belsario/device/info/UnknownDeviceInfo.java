package tv.belsario.device.info;

import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.type.DeviceType;

/**
 * DeviceInfo whose device type is unknown
 */
public class UnknownDeviceInfo extends DeviceContext
{
    /**
     * Always reports UNKNOWN whatever fields are set.
     */
    @Override
    public DeviceType getDeviceType()
    {
        return DeviceType.UNKNOWN;
    }
}
