package tv.belsario.device.control.clients.udap;

import java.util.HashMap;

import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * UDAP client of an LG Netcast TV (XML posted to port 8080, or the port the setting
 * tv.belsario.netcast.udapPort names): PIN pairing (the TV shows the key, hello with the key
 * pairs; the key is kept per device for the next time), then opening the app's page in the app
 * store (a ROAP command) and pressing OK there to install it.
 */
public class UdapAppStoreClient {

    private static final String TAG = UdapAppStoreClient.class.getSimpleName();

    private static final String UDAP_PORT = "8080";
    public static final String PORT_PROPERTY = "tv.belsario.netcast.udapPort";
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
    /**
     * UDAP key code of the remote's OK key
     */
    private static final int KEY_OK = 20;

    private final String appStoreId;
    private final SsdpDevice device;

    public UdapAppStoreClient(String appStoreId, SsdpDevice device) {
        this.appStoreId = appStoreId;
        this.device = device;
    }

    /**
     * True when the saved key still pairs; otherwise asks the TV to show its key and reports false.
     */
    public void checkPairing(final ICommandCallback<Boolean> callback) {
        // A saved value of "NONE", in any letter case, skips hello and asks the TV to show its key
        // straight away.
        String savedKey = PreferenceStorage.getNetcastPin(device.uniqueId);
        if ("NONE".equalsIgnoreCase(savedKey)) {
            showKey(callback);
            return;
        }
        hello(savedKey, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean paired) {
                if (paired) {
                    callback.onSuccess(true);
                } else {
                    // A refused saved key leads to a new key being shown and false being reported.
                    // The caller then has to get the key from the user and call confirmPairing.
                    showKey(callback);
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Pairs with the key the TV shows; false when the TV refuses it.
     */
    public void confirmPairing(final String pairingKey, final ICommandCallback<Boolean> callback) {
        hello(pairingKey, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean paired) {
                if (paired) {
                    // The key is stored only when the TV accepts it. A refused key leaves any
                    // earlier key stored.
                    PreferenceStorage.putNetcastPin(device.uniqueId, pairingKey);
                }
                callback.onSuccess(paired);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    public void launchAppStore(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "Opening app store page of " + appStoreId);
        // Unlike the other requests, this one goes to the roap path. Only item_id varies; the
        // other fields are fixed.
        post("roap/api/command", api("command", "<name>SearchCMDPlaySDPContent</name>"
                + "<content_type>4</content_type><conts_exec_type></conts_exec_type>"
                + "<conts_plex_type_flag></conts_plex_type_flag><conts_search_id></conts_search_id>"
                + "<conts_age>12</conts_age><exec_id></exec_id>"
                + "<item_id>" + appStoreId + "</item_id><app_type>S</app_type>"), callback);
    }

    /**
     * Presses OK on the app's store page, which starts the install.
     */
    public void confirmAppInstall(ICommandCallback<Boolean> callback) {
        post("udap/api/command", api("command", "<name>HandleKeyInput</name><value>" + KEY_OK + "</value>"), callback);
    }

    private void showKey(final ICommandCallback<Boolean> callback) {
        // Success always reports false here, even after a 401, because pairing is not done until a
        // hello with the shown key succeeds.
        post("udap/api/pairing", api("pairing", "<name>showKey</name>"), new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean shown) {
                // The TV now shows the key: pairing is still to be confirmed
                callback.onSuccess(false);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * True when the TV accepts the key, false when it refuses it.
     */
    private void hello(String pairingKey, ICommandCallback<Boolean> callback) {
        post("udap/api/pairing", api("pairing", "<name>hello</name><value>" + pairingKey + "</value><port>"
                + UDAP_PORT + "</port>"), callback);
    }

    private static String api(String type, String body) {
        // For example, api("pairing", "<name>showKey</name>") gives the XML header followed by
        // <envelope><api type="pairing"><name>showKey</name></api></envelope>.
        return XML_HEADER + "<envelope><api type=\"" + type + "\">" + body + "</api></envelope>";
    }

    /**
     * Posts to /{path}: true on 200, false when the TV refuses (401: not paired, or a
     * wrong key), a failure otherwise.
     */
    private void post(String path, String xml, final ICommandCallback<Boolean> callback) {
        String url = "http://" + device.ipAddress + ":" + System.getProperty(PORT_PROPERTY, UDAP_PORT) + "/" + path;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "UDAP/2.0");
        AsyncHttp.getInstance().postXML(url, headers, xml, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Any status other than 200 that reaches onSuccess reports false, the same as a
                // refusal.
                callback.onSuccess(statusCode == 200);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.w(TAG, "UDAP request failed with status " + statusCode);
                // A 401 is reported as false rather than as a failure, so the pairing flow can go
                // on to showing the key.
                if (statusCode == 401) {
                    callback.onSuccess(false);
                } else {
                    callback.onFailure(BelsarioError.newError("COMMAND_FAILED",
                            null != error ? error.getLocalizedMessage() : "UDAP error"));
                }
            }
        });
    }
}
