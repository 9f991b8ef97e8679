/*
 * Runs two background loops on one SSDP socket while a scan is active. One loop sends the MSF
 * search again and again. The other reads unicast answers and, for each MSF answer with a
 * location, fetches the service info over HTTP and registers the result with DeviceRegistry. The
 * volatile scanning flag, set in startScan and cleared in stopScan, ends both loops; stopScan also
 * cancels both futures and closes the socket. Both methods are synchronized on the singleton, so
 * calling startScan during a scan does nothing. A TV that answers several searches is fetched and
 * registered again on each answer.
 */
package tv.belsario.devices.discovery.scanner.msf;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.device.info.SamsungDeviceInfo;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.scanner.ConnectionChannel;
import tv.belsario.discovery.scanner.Scanner;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;

/**
 * Finds Samsung TVs through their multiscreen (MSF) service: searches for the MSF search target
 * over SSDP, then asks each answering TV for its MSF service info (a JSON object with id, uri and
 * device.{name, modelName, model, ip}) at the answer's LOCATION, and registers a
 * SamsungDeviceInfo from it.
 */
public class MsfScanner extends Scanner {

    private static final String TAG = MsfScanner.class.getSimpleName();

    public static final String SEARCH_TARGET = "urn:samsung.com:service:MultiScreenService:1";

    /**
     * The sender sleeps this long between searches in fast scan mode; otherwise it uses
     * SCAN_INTERVAL_MS, 60 s.
     */
    private static final long FAST_SCAN_INTERVAL_MS = 2000;
    private static final long SCAN_INTERVAL_MS = 60000;

    private static MsfScanner instance;

    private SsdpSocket socket;
    private volatile boolean scanning;
    private Future<?> senderFuture;
    private Future<?> receiverFuture;

    public static synchronized MsfScanner getInstance(Context context) {
        if (null == instance) {
            instance = new MsfScanner();
        }
        return instance;
    }

    private MsfScanner() {
        super(ConnectionChannel.MSF);
    }

    @Override
    public synchronized void startScan() {
        if (scanning) {
            return;
        }
        // The socket is opened before the flag is set, so a failed open leaves the scanner stopped
        // and startScan can simply be called again.
        final SsdpSocket openSocket = new SsdpSocket();
        try {
            openSocket.open();
        } catch (Exception ex) {
            Logger.w(TAG, "Failed MSF socket init " + ex);
            return;
        }
        socket = openSocket;
        scanning = true;
        // Both loops capture openSocket rather than the field, so they keep using the socket they
        // started with even after stopScan sets the field to null.
        senderFuture = AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    while (scanning) {
                        try {
                            // A failed send is only logged; the loop waits out the interval and
                            // tries again.
                            openSocket.sendSearch(SEARCH_TARGET);
                        } catch (IOException ex) {
                            Logger.d(TAG, "MSF search send failed: " + ex);
                        }
                        // cancel(true) in stopScan interrupts this sleep, and the
                        // InterruptedException ends the loop.
                        Thread.sleep(Scanner.isFastScanMode() ? FAST_SCAN_INTERVAL_MS : SCAN_INTERVAL_MS);
                    }
                } catch (InterruptedException ex) {
                    Logger.d(TAG, "MSF search stopped: " + ex);
                }
            }
        });
        receiverFuture = AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The receive loop ends only when the flag is false at its next check or when
                    // receiveUnicast throws an IOException.
                    while (scanning) {
                        SsdpDevice answer = openSocket.receiveUnicast();
                        // Answers for other search targets, and answers whose location is still
                        // DeviceContext.DEFAULT_VALUE, are skipped.
                        if (null != answer && SEARCH_TARGET.equalsIgnoreCase(answer.searchTarget)
                                && !DeviceContext.DEFAULT_VALUE.equals(answer.xmlUrl)) {
                            fetchServiceInfo(answer.xmlUrl, answer.ipAddress);
                        }
                    }
                } catch (IOException ex) {
                    Logger.d(TAG, "MSF receive stopped: " + ex);
                }
            }
        });
    }

    @Override
    public synchronized void stopScan() {
        // The flag is cleared first so that both loops stop at their next check, even if a cancel
        // does not reach them.
        scanning = false;
        if (null != senderFuture) {
            senderFuture.cancel(true);
        }
        if (null != receiverFuture) {
            receiverFuture.cancel(true);
        }
        if (null != socket) {
            socket.close();
            socket = null;
        }
    }

    private void fetchServiceInfo(final String url, final String ipAddress) {
        AsyncHttp.getInstance().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8. If the JSON does not parse, or has no "id",
                    // the JSONException is logged and nothing is registered.
                    SamsungDeviceInfo device = toDeviceInfo(new JSONObject(new String(responseBody, StandardCharsets.UTF_8)), ipAddress);
                    DeviceRegistry.updateDevice(device);
                } catch (JSONException e) {
                    Logger.w(TAG, "Bad MSF service info from " + url + ": " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.d(TAG, "MSF service info failed for " + url + " status=" + statusCode);
            }
        });
    }

    private static SamsungDeviceInfo toDeviceInfo(JSONObject info, String ipAddress) throws JSONException {
        JSONObject device = info.optJSONObject("device");
        if (null == device) {
            device = new JSONObject();
        }
        // The IP comes from device.ip, falling back to the SSDP sender's address; the uri falls
        // back to DeviceContext.DEFAULT_VALUE.
        SamsungDeviceInfo samsung = new SamsungDeviceInfo(info.getString("id"),
                device.optString("ip", ipAddress), info.optString("uri", DeviceContext.DEFAULT_VALUE));
        // The name is taken from device.name, then from a top-level name, then from whatever the
        // constructor set.
        samsung.friendlyName = device.optString("name", info.optString("name", samsung.friendlyName));
        samsung.modelName = device.optString("modelName", samsung.modelName);
        samsung.modelNumber = device.optString("model", samsung.modelNumber);
        samsung.manufacturer = "Samsung";
        // Called after every field is set, so whatever initialize works out sees the final values
        // before the registry receives the record.
        samsung.initialize();
        return samsung;
    }
}
