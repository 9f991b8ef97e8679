/*
 * Builds the device record for a Google Cast receiver out of a MediaRouter route. The route
 * constructor reads the CastDevice from the route extras and fills the shared DeviceInfo fields
 * (id, address, version, names) plus the Cast port. copyFrom, describe, fromJson and details each
 * run the parent's version first and then add or reset the Cast-only fields. getDeviceType sorts
 * receivers into two kinds by their model name.
 */
package tv.belsario.device.info;

import android.text.TextUtils;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import org.json.JSONObject;

import tv.belsario.device.type.DeviceType;
import tv.belsario.utils.Logger;

public class CastDeviceInfo extends DeviceInfo
{
    public final static String TAG = CastDeviceInfo.class.getSimpleName();

    public MediaRouter.RouteInfo routeInfo;
    public CastDevice castDevice;
    /**
     * Stays 0 unless a CastDevice was found in the route extras.
     */
    public int servicePort;

    public CastDeviceInfo()
    {
        super();
        routeInfo = null;
        castDevice = null;
        servicePort = 0;
        service = DeviceService.GOOGLECAST;
    }

    public CastDeviceInfo(MediaRouter.RouteInfo routeInfo)
    {
        super();
        this.routeInfo = routeInfo;
        castDevice = CastDevice.getFromBundle(routeInfo.getExtras());

        service = DeviceService.GOOGLECAST;
        
        // The route may carry no CastDevice
        if (null != castDevice)
        {
            // deviceId and uuid both take the Cast device id, so the two fields always match for
            // records built here.
            deviceId = castDevice.getDeviceId();

            String hostAddrStr = "";
            if (null != castDevice.getIpAddress())
            {
                hostAddrStr = castDevice.getIpAddress().getHostAddress();
            }
            
            ipAddress = TextUtils.isEmpty(hostAddrStr) ? "0.0.0.0" : hostAddrStr;
            host = ipAddress;

            uuid = castDevice.getDeviceId();
            version = castDevice.getDeviceVersion();
            friendlyName = castDevice.getFriendlyName();
            modelName = castDevice.getModelName();
            servicePort = castDevice.getServicePort();
        }
    }

    public void copyFrom(CastDeviceInfo inCastDeviceInst) {
        // The parent copies the shared fields first, then the Cast references are taken over as
        // they are, so both records point at the same RouteInfo and CastDevice objects.
        super.copyFrom(inCastDeviceInst);
        routeInfo = inCastDeviceInst.routeInfo;
        castDevice = inCastDeviceInst.castDevice;
        servicePort = inCastDeviceInst.servicePort;
    }

    @Override
    protected String describe()
    {
        String superDesc = super.describe();
        String castDeviceStr = null ==  castDevice ? "" : castDevice.toString();
        String desc = String.format(
                "%s %s",
                superDesc,
                castDeviceStr
        );

        return desc;
    }

	@Override
	public DeviceType getDeviceType() {
		DeviceType devType = null;
		
		// The test is a case-insensitive substring match anywhere in the model name: "BRAVIA 4K
		// VH2" becomes "bravia 4k vh2" and gives SONY_ANDROID_TV, while "Chromecast Ultra" falls
		// through to CHROMECAST.
		String modelNameLowercase = modelName.toLowerCase();
		if (modelNameLowercase.contains("bravia")) {
		    devType = DeviceType.SONY_ANDROID_TV;
		}
		else {
		    devType = DeviceType.CHROMECAST;
		}

		return devType;
	}

    @Override
    protected void fromJson(JSONObject inJSON)
    {
        super.fromJson(inJSON);

        try
        {
            // these are not restored from JSON, so they are reset
            routeInfo = null;
            castDevice = null;
            servicePort = 0;
        }
        catch (Exception e)
        {
            Logger.w(TAG, "Could not convert JSON to SSDPInstance");
        }
    }

    @Override
    public String details()
    {
        String details = super.details();

        StringBuilder sb = new StringBuilder();

        sb.append(details);
        // A record without a CastDevice prints an empty value here instead of "null".
        sb.append("\n[CastDevice     ] ").append(null != castDevice ? castDevice.toString() : "");
        sb.append("\n[IP Address     ] ").append(ipAddress);
        sb.append("\n[Service Port   ] ").append(servicePort);
        sb.append("\n-----------------");

        return sb.toString();
    }


}
