package tv.belsario.devices.discovery.filter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.type.ClientRequest;

/**
 * The app's filter on the device list: once app ids are set, only devices whose configured TV
 * app has one of them are offered.
 */
public class DeviceFilter {

    private static DeviceFilter instance;

    /**
     * Volatile so a list set on one thread is seen by isVisible on another without locking.
     */
    private volatile List<String> appIds = Collections.emptyList();

    public static synchronized DeviceFilter getInstance() {
        if (null == instance) {
            instance = new DeviceFilter();
        }
        return instance;
    }

    /**
     * No ids (or none at all) shows every device.
     */
    public void setAppFilters(String... appIds) {
        this.appIds = null == appIds ? Collections.<String>emptyList() : Arrays.asList(appIds);
    }

    public boolean isVisible(ClientRequest device) {
        // An empty filter shows everything, and devices that are not screen devices are never
        // filtered out.
        if (appIds.isEmpty() || !device.isScreenDevice()) {
            return true;
        }
        ScreenDeviceConfig config = device.getDeviceType().getConfig();
        // One match among the four configured ids is enough; null and empty ids never match, even
        // if the filter holds an empty id.
        for (String id : new String[]{config.mTargetAppId, config.mAppStoreId, config.mDialName, config.mPackageName}) {
            if (null != id && !id.isEmpty() && appIds.contains(id)) {
                return true;
            }
        }
        return false;
    }
}
