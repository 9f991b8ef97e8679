/*
 * Holds a Samsung TV found through the SAMSUNG_MSF service, adding a session id and a service URL
 * to the common DeviceContext fields. The main constructor seeds the session id from the device
 * id. The copy constructor, copyFrom, toJson and fromJson carry the two extra fields next to the
 * parent's data, so a JSON round trip keeps them. getDeviceType tells older Smart TVs from Tizen
 * models by model number. isSameDevice, toTableRow and toDetailString compare and print records.
 */
package tv.belsario.device.info;

import org.json.JSONObject;

import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.DeviceType;
import tv.belsario.utils.Logger;

public class SamsungDeviceInfo extends DeviceContext
{
	public final static String TAG = SamsungDeviceInfo.class.getSimpleName();
	/**
	 * toJson writes and fromJson reads these two keys, so a change here must be made for both
	 * directions at once.
	 */
	private static final String SID_KEY = "sid";
	private static final String SERVICE_URL_KEY = "serviceURL";

	public String sessionId;
	public String serviceUrl;

	public SamsungDeviceInfo(String inDeviceId, String inIpAddress, String inServiceUrl)
	{
		this.deviceId = inDeviceId;

		this.serviceType = ServiceType.SAMSUNG_MSF;

		this.ipAddress = inIpAddress;
		this.host = this.ipAddress;
		// The session id starts out equal to the device id; only copyFrom or fromJson set it to
		// anything else.
		this.sessionId = this.deviceId;
		this.serviceUrl = inServiceUrl;
	}

	public SamsungDeviceInfo()
	{
		// The default record takes DEFAULT_VALUE for id and URL and a null IP address, so
		// ipAddress and host both start as null.
		this(DEFAULT_VALUE, null, DEFAULT_VALUE);
	}

	public SamsungDeviceInfo(SamsungDeviceInfo inDeviceInst)
	{
		// Unlike the other constructors this one sets serviceType, ipAddress and the rest only
		// through copyFrom, so the record holds whatever the source and the parent's copyFrom
		// provide.
		copyFrom(inDeviceInst);
	}

	public void copyFrom(SamsungDeviceInfo inDeviceInst)
	{
		super.copyFrom(inDeviceInst);

		this.sessionId = inDeviceInst.sessionId;
		this.serviceUrl = inDeviceInst.serviceUrl;
	}

	@Override
	protected String describe()
	{
		String superDesc = super.describe();
		String desc = String.format(
				"%s %s %s",
				superDesc,
				sessionId,
				serviceUrl
				);

		return desc;
	}

	public boolean isSameDevice(SamsungDeviceInfo anotherDevice) {
		boolean isSameDevice = false;
		// All four must hold: serviceType is compared by reference, and id, URL and IP address
		// ignore case, so device ids "AB12" and "ab12" count as equal; a null anotherDevice throws
		// NullPointerException when its serviceType is read.
		if ((this.serviceType == anotherDevice.serviceType) &&
			(this.deviceId.equalsIgnoreCase(anotherDevice.deviceId) && 
			(this.serviceUrl.equalsIgnoreCase(anotherDevice.serviceUrl)) &&
			(this.ipAddress.equalsIgnoreCase(anotherDevice.ipAddress)))) {
			isSameDevice = true;
		}
		return isSameDevice;
	}

	@Override
	public DeviceType getDeviceType() {
		DeviceType devType = null;

		Logger.v(TAG, "Modelnumber = " + modelNumber);

		// Model number "14_UE40" or "Linux/9.0" (lowercased to "linux/9.0") gives SAMSUNGTV_SMART;
		// "15_UE55" or any other prefix gives SAMSUNGTV_TIZEN.
		if (modelNumber.startsWith("14") || modelNumber.toLowerCase().startsWith("linux")) {
			// Model number starting with 14 or linux means the device is a Samsung Smart TV.
			devType = DeviceType.SAMSUNGTV_SMART;
		}
		else {
			devType = DeviceType.SAMSUNGTV_TIZEN;			
		}

		return devType;
	}
	
	@Override
	protected JSONObject toJson()
	{
		JSONObject json = super.toJson();

		try
		{
			// The keys are added on top of the parent's JSON; on Android, putting a null value
			// removes the key, so a null sessionId leaves "sid" out of the output.
			json.put(SID_KEY, sessionId);
			json.put(SERVICE_URL_KEY, serviceUrl);
		}
		catch (Exception e)
		{
			Logger.w(TAG, "Could not convert SSDPInstance to JSON");
		}

		return json;
	}

	@Override
	protected void fromJson(JSONObject inJSON)
	{
		super.fromJson(inJSON);
		try
		{
			// getString throws on a missing key, and sessionId is assigned first, so JSON that has
			// "sid" but no "serviceURL" updates the session id, keeps the old URL and logs the
			// warning.
			sessionId = inJSON.getString(SID_KEY);
			serviceUrl = inJSON.getString(SERVICE_URL_KEY);
		}
		catch (Exception e)
		{
			Logger.w(TAG, "Could not convert JSON to SSDPInstance");
		}
	}

    @Override
    public String toTableRow()
    {
        // Each column is cut to its width with substring(0, min(length, width)) and then padded by
        // the matching %-Ns spec; a 25-character friendly name keeps its first 20 characters, and
        // the service URL comes last with no limit.
        return String.format(
                "%-3s %-20s %-15s %-20s %-20s %-15s %-15s %-15s %-15s %-15s %-15s\n",
                status.toShortString(),
                friendlyName.substring(0, Math.min(friendlyName.length(), 20)),
                serviceType.toString().substring(0, Math.min(serviceType.toString().length(), 15)),
                manufacturer.substring(0, Math.min(manufacturer.length(), 20)),
                modelName.substring(0, Math.min(modelName.length(), 20)),
                modelNumber.substring(0, Math.min(modelNumber.length(), 15)),
                ipAddress.substring(0, Math.min(ipAddress.length(), 15)),
                macAddress.substring(0, Math.min(macAddress.length(), 15)),
                host.substring(0, Math.min(host.length(), 15)),
                deviceId.substring(0, Math.min(deviceId.length(), 15)),
                serviceUrl
        );
    }


	@Override
    public String toDetailString()
	{
		String details = super.toDetailString();
		StringBuilder sb = new StringBuilder();

        sb.append(details);
        // The session id, IP address and URL lines follow the parent's detail text.
        sb.append("\n[SID            ] ").append(this.sessionId);
        sb.append("\n[IP             ] ").append(this.ipAddress);
        sb.append("\n[URL            ] ").append(this.serviceUrl);
        sb.append("\n-----------------");

        return sb.toString();
    }

}
