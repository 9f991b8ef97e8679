package tv.belsario.device.control.impl.session;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.devices.client.core.basic.DeviceController;
import tv.belsario.pairing.PairingManager;
import tv.belsario.utils.ICommandCallback;

/**
 * The controller of Sony TVs, their DeviceType session class: pairing (PIN, then Wake-on-LAN on
 * and the TV's MAC read), the launch of the app (the config's package name, the launch data added
 * to its web app url) and the check whether a web app runs go to the TV's ScalarWebAPI through a
 * PairingManager.
 */
public class SonyTvSession extends DeviceController {

    /**
     * Built once per session from the TV's ScalarWebAPI record. Pairing, launch and the active
     * check all go through it.
     */
    private final PairingManager pairingManager;

    public SonyTvSession(ClientRequest device) {
        super(device);
        // The device must have a SONY_SCALAR_WEB_API entry that is an SsdpDevice, or building the
        // session fails.
        SsdpDevice scalarWebApi = (SsdpDevice) device.devices.get(ServiceType.SONY_SCALAR_WEB_API);
        pairingManager = new PairingManager(scalarWebApi.ipAddress, scalarWebApi);
    }

    @Override
    public void checkPairing(ICommandCallback<Boolean> cb) {
        pairingManager.checkPairing(cb);
    }

    @Override
    public void confirmPairing(String pairingCode, ICommandCallback<Boolean> cb) {
        pairingManager.confirmPairing(pairingCode, cb);
    }

    @Override
    public void isAppActive(ICommandCallback<Boolean> cb) {
        pairingManager.queryAvContent(cb);
    }

    @Override
    public void launchApp(String appId, String appArgs, ICommandCallback<Boolean> callback) {
        HashMap<String, String> params = new HashMap<>();
        String uri = deviceInfo.getDeviceType().getConfig().mPackageName;
        // The launch data is encoded together with its question mark, so appArgs "a=1" appends
        // "%3Fa%3D1" to the package name. Null or empty appArgs sends the name alone.
        params.put("uri", TextUtils.isEmpty(appArgs) ? uri : uri + Uri.encode("?" + appArgs));
        pairingManager.sendAppControl(params, callback);
    }
}
