/*
 * Reads and writes settings through a content provider at one URI, where each setting is a column
 * of the row a projection query returns. Boolean settings come back as strings parsed with
 * Boolean.valueOf. Device lists are stored as comma-separated UUID strings and are resolved to
 * Device objects by asking the registrar over a connection opened per read. Public guest and Wi-Fi
 * methods move a device between lists by removing its UUID from one column and adding it to
 * another, each step a separate query followed by an update.
 */
package com.amazon.whisperlink.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.thrift.TException;

/**
 * Holds only the Context used to reach the content resolver; nothing is cached, so every getter
 * goes to the provider.
 */
public class WhisperLinkSettingsManager {

    private static final String TAG = "WhisperLinkSettingsManager";

    private static final String SCHEME = "content://";

    public static final String AUTHORITY = "com.amazon.whisperlink.settings";
    public static final String BASE_PATH = "wpsettings";
    /**
     * Every query and update below uses this one URI with no selection, so the provider alone
     * decides which row is read or changed.
     */
    public static final Uri SETTINGS_URI = Uri.parse(SCHEME + AUTHORITY + "/" + BASE_PATH);

    /**
     * Each key is used both as the column in a query projection and as the key in the
     * ContentValues of an update.
     */
    public static final String KEY_ACT_DISCOVERABLE = "activity_discoverable";

    public static final String KEY_AUTO_CONNECT_GUEST = "auto_connect_guest";
    public static final String KEY_GUEST_REQUEST_SETTINGS = "guest_request_settings";
    public static final String KEY_WIFI_CREDENTIAL_SHARING = "wifi_credential_sharing";
    public static final String KEY_NEW_GUEST_REQUESTS = "new_guest_requests";
    public static final String KEY_IGNORE_GUEST_REQUESTS = "ignored_guest_requests";
    public static final String KEY_REVOKE_GUEST_REQUESTS = "revoke_guest_requests";
    public static final String KEY_CONNECTED_GUESTS = "connected_guests";

    public static final String KEY_WIFI_CREDENTIAL_REQUESTS = "wifi_credential_requests";
    public static final String KEY_GRANT_WIFI_CREDENTIAL_REQUESTS = "grant_wifi_credential_requests";

    public static final String KEY_INITIATE_WIFI_CREDENTIAL_REQUESTS = "initiate_wifi_credential_requests";

    private Context context;

    public WhisperLinkSettingsManager(Context context) {
        this.context = context;
    }

    /*
     * Activity Settings
     */

    public void setActivityPublic(boolean act) {
        updateBoolean(KEY_ACT_DISCOVERABLE, act);
    }

    public boolean isActivityPublic() {
        // Gives false both when the setting is absent and when the query fails.
        return queryBoolean(KEY_ACT_DISCOVERABLE);
    }

    /*
     * Guest Settings
     */

    public boolean isAutoConnectGuest() {
        return queryBoolean(KEY_AUTO_CONNECT_GUEST);
    }

    public void setAutoConnectGuest(boolean autoConnect) {
        updateBoolean(KEY_AUTO_CONNECT_GUEST, autoConnect);
    }

    public Set<Device> getConnectedGuests() {
        return queryDevices(KEY_CONNECTED_GUESTS);
    }

    public Set<Device> getRevokeGuestRequests() {
        return queryDevices(KEY_REVOKE_GUEST_REQUESTS);
    }

    /**
     * Two separate writes: the device leaves the connected list first, then its UUID is added to
     * the revoke list.
     */
    public void revokeConnectedGuests(Device d) {
        removeConnectedGuest(d);
        addDevice(KEY_REVOKE_GUEST_REQUESTS, d);
    }

    public void removeConnectedGuest(Device d) {
        removeDevice(KEY_CONNECTED_GUESTS, d);
    }

    public Set<Device> getNewGuestRequests() {
        return queryDevices(KEY_NEW_GUEST_REQUESTS);
    }

    public Set<Device> getIgnoredGuestRequest() {
        return queryDevices(KEY_IGNORE_GUEST_REQUESTS);
    }

    /**
     * Moves the device from pending requests into the connected guests list.
     */
    public void acceptNewGuestRequest(Device d) {
        removeNewGuestRequest(d);
        addDevice(KEY_CONNECTED_GUESTS, d);
    }

    public void ignoreNewGuestRequest(Device d) {
        removeNewGuestRequest(d);
        addDevice(KEY_IGNORE_GUEST_REQUESTS, d);
    }

    /**
     * Clears the device from the connected, ignored and revoked lists before adding it as a new
     * request, so a device that asks again is listed among new requests and in none of those three
     * lists.
     */
    public void addNewGuestRequest(Device d) {
        removeConnectedGuest(d);
        removeDevice(KEY_IGNORE_GUEST_REQUESTS, d);
        removeDevice(KEY_REVOKE_GUEST_REQUESTS, d);
        addDevice(KEY_NEW_GUEST_REQUESTS, d);
    }

    public void removeNewGuestRequest(Device d) {
        removeDevice(KEY_NEW_GUEST_REQUESTS, d);
    }

    /*
     * Wifi Credential Settings
     */

    public Set<Device> getWifiCredentialRequests() {
        return queryDevices(KEY_WIFI_CREDENTIAL_REQUESTS);
    }

    public Set<Device> getGrantWifiCredentialRequests() {
        return queryDevices(KEY_GRANT_WIFI_CREDENTIAL_REQUESTS);
    }

    /**
     * Moves the device from pending Wi-Fi credential requests into the granted list.
     */
    public void grantWifiCredentialRequest(Device d) {
        removeWifiCredentialRequest(d);
        addDevice(KEY_GRANT_WIFI_CREDENTIAL_REQUESTS, d);
    }

    public void addWifiCredentialRequest(Device d) {
        addDevice(KEY_WIFI_CREDENTIAL_REQUESTS, d);
    }

    public void removeWifiCredentialRequest(Device d) {
        removeDevice(KEY_WIFI_CREDENTIAL_REQUESTS, d);
    }

    public void removeGrantWifiCredentialRequest(Device d) {
        removeDevice(KEY_GRANT_WIFI_CREDENTIAL_REQUESTS, d);
    }

    /*
     * Additional Settings
     */

    public Set<Device> getInitiateWifiCredentialRequests() {
        return new HashSet<Device>();
    }

    public void requestInitiateWifiCredentialRequest(Device d) {
        addDevice(KEY_INITIATE_WIFI_CREDENTIAL_REQUESTS, d);
    }

    public void removeInitiateWifiCredentialRequest(Device d) {
        removeDevice(KEY_INITIATE_WIFI_CREDENTIAL_REQUESTS, d);
    }

    /*
     * Private Helpers
     */

    private Set<Device> queryDevices(String key) {
        // Any exception while querying, such as a null cursor or a missing column, is logged and
        // leaves str null, which getDevices turns into an empty set.
        String[] projection = { key };
        Cursor c = null;
        String str = null;
        try {
            c = context.getContentResolver().query(SETTINGS_URI, projection, null,
                    null, null);
            c.moveToFirst();
            str = c.getString(c
                    .getColumnIndex(key));
        } catch (Exception e) {
            Log.error(TAG, "Exception when query devices=" + key, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Registrar lookups happen after the cursor is closed, so no cursor stays open during
        // network calls.
        return getDevices(str);
    }

    private boolean queryBoolean(String key) {
        String[] projection = { key };
        Cursor c = null;
        String str = null;
        try {
            c = context.getContentResolver().query(SETTINGS_URI, projection, null,
                    null, null);
            c.moveToFirst();
            str = c.getString(c
                    .getColumnIndex(key));
        } catch (Exception e) {
            Log.error(TAG, "Exception when query boolean=" + key, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" reads true while
        // "1" or "yes" reads false.
        return (str == null) ? false : Boolean.valueOf(str);
    }

    /**
     * The row count returned by update is ignored, so a write that changes nothing is not
     * reported.
     */
    private void updateBoolean(String key, boolean act) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(key, act);
        context.getContentResolver().update(SETTINGS_URI, contentValues, null, null);
    }

    /**
     * Splits on commas and trims whitespace next to them, so "a , b,a" becomes {"a", "b"}; when
     * StringUtil.isEmpty reports str empty, the result is an empty set.
     */
    private Set<String> getUuids(String str) {
        Set<String> uuids = new HashSet<String>();
        if (!StringUtil.isEmpty(str)) {
            uuids.addAll(Arrays.asList(str.split("\\s*,\\s*")));
        }
        return uuids;
    }

    /**
     * Output order follows HashSet iteration, so the stored order of UUIDs can change between
     * writes; {"a", "b"} may be written as "a,b" or "b,a".
     */
    private String convertToCommaSeparatedStrings(Set<String> uuids) {
        StringBuilder sb = new StringBuilder();
        for (String uuid : uuids) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(uuid);
        }
        return sb.toString();
    }

    /**
     * Splits on "," without trimming, unlike getUuids. One registrar connection serves every UUID
     * in the string; a UUID whose lookup throws TException or returns null is left out, and a
     * failure to connect yields whatever was collected so far.
     */
    private Set<Device> getDevices(String str) {
        Set<Device> devices = new HashSet<Device>();
        if (str != null) {
            StringTokenizer tokenizer = new StringTokenizer(str, ",");
            Connection registrar = null;
            try {
                registrar = WhisperLinkUtil.getRegistrarConnection();
                Registrar.Iface client = (Registrar.Iface) registrar
                        .getClient();
                while (tokenizer.hasMoreElements()) {
                    String uuid = tokenizer.nextToken();
                    try {
                        Device foundDevice = client.getDevice(uuid);
                        if (foundDevice != null) {
                            devices.add(foundDevice);
                        }
                    } catch (TException e) {
                        Log.debug(TAG,
                                "Cannot obtain device from registrar with device uuid:"
                                        + uuid, e);
                    }
                }
            } catch (TException e) {
                Log.error(TAG, "Error obtaining devices", e);
            } finally {
                if (registrar != null) {
                    // Closed in finally so the connection is released even when a lookup fails.
                    registrar.close();
                }
            }
        }
        return devices;
    }

    private void addDevice(String key, Device device) {
        modifyDeviceSet(key, device, true);
    }

    private void removeDevice(String key, Device device) {
        modifyDeviceSet(key, device, false);
    }

    /**
     * Read-modify-write of one column. If the query fails, str stays null and the set starts
     * empty, so the update then writes just this device's UUID on add, or no UUIDs on remove.
     */
    private void modifyDeviceSet(String key, Device device, boolean add) {
        String[] projection = { key };
        Cursor c = null;
        String str = null;
        try {
            c = context.getContentResolver().query(SETTINGS_URI, projection, null,
                    null, null);
            c.moveToFirst();
            str = c.getString(c
                    .getColumnIndex(key));
        } catch (Exception e) {
            Log.error(TAG, "Exception when query uuids=" + key, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Set<String> uuids = getUuids(str);
        if (add) {
            // Adding a UUID already present or removing one that is absent leaves the set
            // unchanged, but the column is still rewritten below.
            uuids.add(device.getUuid());
        } else {
            uuids.remove(device.getUuid());
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(key, convertToCommaSeparatedStrings(uuids));
        context.getContentResolver().update(SETTINGS_URI, contentValues, null, null);
    }
}
