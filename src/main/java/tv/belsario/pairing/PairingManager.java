/*
 * Drives pairing and control of one networked display at a fixed address by building command
 * objects and running them asynchronously through ICommandCallback. checkPairing or confirmPairing
 * stores the auth cookie the command returns, and on a paired result starts a background chain
 * that enables wake-on-LAN and then refreshes and saves the device MAC address. Every later
 * command (app launch, content query, app termination) sends that shared authCookie to an endpoint
 * built from deviceInfo.controlUrl. Termination posts a fixed SOAP envelope directly over HTTP
 * instead of using a predefined command class.
 */
package tv.belsario.pairing;

import java.util.HashMap;
import java.util.Map;

import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.devices.discovery.registry.DeviceStorage;
import tv.belsario.remote.command.CheckWebAppRunningCommand;
import tv.belsario.remote.command.GetSystemInfoCommand;
import tv.belsario.remote.command.LaunchAppCommand;
import tv.belsario.remote.command.PairCommand;
import tv.belsario.remote.command.RegisterCommand;
import tv.belsario.remote.command.SetWolModeCommand;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class PairingManager {
    public static final String TAG = PairingManager.class.getSimpleName();

    /**
     * Retry counts passed to setRetries on each command; each operation uses its own count, for
     * example 3 for pairing checks and 2 for the MAC fetch.
     */
    private final int checkPairingRetries = 3;
    private final int confirmPairingRetries = 3;
    private final int terminateRetries = 3;
    private final int fetchMacRetries = 2;
    private final int appControlRetries = 2;
    private final int avContentRetries = 2;
    private final int enableWolRetries = 2;
    public String address;
    /**
     * Fixed SOAP body posted to the IRCC endpoint by TerminateAppsCommand; it is sent unchanged on
     * every call, with the cookie carried only in the headers.
     */
    private final String soapEnvelope =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:X_SendIRCC xmlns:u=\"urn:schemas-sony-com:service:IRCC:1\"><IRCCCode>AAAAAQAAAAEAAABgAw==</IRCCCode></u:X_SendIRCC></s:Body></s:Envelope>";
    /**
     * Supplies controlUrl, the base of every endpoint URL; its macAddress is overwritten and
     * persisted by fetchMacAddress when the device reports a different one.
     */
    private SsdpDevice deviceInfo;
    /**
     * Shared by all commands; it is updated only from a successful pairing check or confirmation,
     * and TerminateAppsCommand refuses to run while it is null.
     */
    public String authCookie;

    public PairingManager(String address, SsdpDevice deviceInfo) {
        this.address = address;
        this.deviceInfo = deviceInfo;
        authCookie = null; // assume remote is not paired
    }



    /**
     * The callback fires right after setupWol is started, so it does not wait for WOL setup, and
     * WOL failures never reach it.
     */
    public void checkPairing(final ICommandCallback<Boolean> callback) {

        Logger.v(TAG, "In cmdCheckPairing ...");
        final RegisterCommand command = new RegisterCommand();
        command
                .setAddress(address)
                .setAuthCookie(authCookie)
                .setEndpointUrl(accessControlUrl());
        command.setRetries(checkPairingRetries)
                .execute(new ICommandCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean isPaired) {
                        Logger.v(TAG, "Check pairing onSuccess() isPaired = " + isPaired);
                        // Copied before setupWol runs because enableWol and fetchMacAddress read
                        // authCookie; it is copied even when isPaired is false, so an unpaired
                        // result can replace an earlier cookie.
                        authCookie = command.authCookie;
                        if (isPaired) {
                            setupWol();
                        }
                        callback.onSuccess(isPaired);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        Logger.v(TAG, "Check pairing onFailure()");
                        callback.onFailure(error);
                    }

                });
    }

    /**
     * Same flow as checkPairing, but PairCommand carries the PIN the user entered; on failure
     * authCookie keeps its previous value.
     */
    public void confirmPairing(String pinCode, final ICommandCallback<Boolean> callback) {

        final PairCommand command = new PairCommand(pinCode);
        command
                .setAddress(address)
                .setAuthCookie(authCookie)
                .setEndpointUrl(accessControlUrl());
        command.setRetries(confirmPairingRetries)
                .execute(new ICommandCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean isPaired) {
                        Logger.v(TAG, "Confirm pairing onSuccess() isPaired = " + isPaired);
                        authCookie = command.authCookie;
                        if (isPaired) {
                            setupWol();
                        }
                        callback.onSuccess(isPaired);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        callback.onFailure(error);
                    }

                });
    }


    /**
     * Fire-and-forget: the MAC fetch runs only after WOL is enabled successfully, and both
     * outcomes are only logged, with nothing reported back to the pairing caller.
     */
    private void setupWol() {

         enableWol(new ICommandCallback<Boolean>() {

                     @Override
                     public void onSuccess(Boolean isEnabled) {

                         // Fetch and update MAC address
                         fetchMacAddress(new ICommandCallback<Boolean>() {

                             @Override
                             public void onSuccess(Boolean isFetched) {
                                 Logger.v(TAG, "Got mac address for wol =" + deviceInfo.macAddress);
                             }

                             @Override
                             public void onFailure(BelsarioError error) {
                                 Logger.v(TAG, "Failed to get mac address =" + deviceInfo.macAddress);
                             }

                         });
                     }

                     @Override
                     public void onFailure(BelsarioError error) {
                         Logger.v(TAG, "Failed to enable WOL =" + deviceInfo.macAddress);
                     }

                 });
     }


    private void enableWol(final ICommandCallback<Boolean> callback) {

        Logger.v(TAG, "Enabling WOL ...");

        SetWolModeCommand command = new SetWolModeCommand();
        command
                .setAddress(address)
                .setAuthCookie(authCookie)
                .setEndpointUrl(systemUrl());
        command.setRetries(enableWolRetries)
                .execute(callback);
    }

    /**
     * Always reports success with true when the command succeeds, whether or not the MAC changed.
     */
    private void fetchMacAddress(final ICommandCallback<Boolean> callback) {

        Logger.v(TAG, "Getting MAC address for WOL ...");

        final GetSystemInfoCommand command = new GetSystemInfoCommand();
        command
                .setAddress(address)
                .setAuthCookie(authCookie)
                .setEndpointUrl(systemUrl());
        command.setRetries(fetchMacRetries)
                .execute(new ICommandCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean isFetched) {
                        String latestMac = command.getMacAddress();
                        // Saves only when a MAC was returned and it differs ignoring case, so
                        // "AA:BB" replacing "aa:bb" causes no write to DeviceStorage.
                        if (null != latestMac
                                && !latestMac.equalsIgnoreCase(deviceInfo.macAddress)) {
                            Logger.v(TAG, "Updating and saving to storage MAC address for WOL="
                                    + latestMac);
                            deviceInfo.macAddress = latestMac;
                            DeviceStorage.save(deviceInfo);
                        }
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        callback.onFailure(error);
                    }

                });
    }

    /**
     * Reports paired immediately without any network call; authCookie stays as it was, so
     * cookie-dependent commands such as terminateApps still fail while it is null.
     */
    public void assumePaired(ICommandCallback<Boolean> callback) {
        callback.onSuccess(true);
    }

    /**
     * Passes the caller's callback straight to the command, so the result and any failure come
     * unchanged from CheckWebAppRunningCommand.
     */
    public void queryAvContent(final ICommandCallback<Boolean> callback) {

        CheckWebAppRunningCommand command = new CheckWebAppRunningCommand();
        command.setAddress(address)
                .setAuthCookie(authCookie)
                .setEndpointUrl(avContentUrl());
        command.setRetries(avContentRetries)
                .execute(callback);
    }

    /**
     * Makes the app at params' "uri" the active app.
     */
    public void sendAppControl(Map<String, String> params, final ICommandCallback<Boolean> callback) {

        // A params map without a "uri" key passes null as the app URI.
        LaunchAppCommand command = new LaunchAppCommand();
        command
                .setAppUri(params.get("uri"))
                .setAddress(address)
                .setAuthCookie(authCookie)
                .setEndpointUrl(appControlUrl());
        command.setRetries(appControlRetries)
                .execute(callback);
    }

    /**
     * Unlike the other commands, no address, cookie or endpoint is set here; TerminateAppsCommand
     * reads authCookie and ircUrl from this instance when its action runs.
     */
    public void terminateApps(final ICommandCallback<Boolean> callback) {

        new TerminateAppsCommand()
                .setRetries(terminateRetries)
                .execute(callback);
    }

    /**
     * Each endpoint is controlUrl plus a fixed suffix, so a controlUrl of base gives
     * base/accessControl; no separator is added, so controlUrl must not end with a slash.
     */
    private String accessControlUrl() {
        return deviceInfo.controlUrl + "/accessControl";
    }

    private String systemUrl() {
        return deviceInfo.controlUrl + "/system";
    }

    private String appControlUrl() {
        return deviceInfo.controlUrl + "/appControl";
    }

    private String ircUrl() {
        return deviceInfo.controlUrl + "/IRCC";
    }

    private String avContentUrl() {
        return deviceInfo.controlUrl + "/avContent";
    }

    /**
     * A fresh map is built on each call, so the cookie header always reflects authCookie at send
     * time.
     */
    private HashMap<String, String> soapHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("cookie", authCookie);
        headers.put("SOAPACTION", "urn:schemas-sony-com:service:IRCC:1#X_SendIRCC");
        return headers;
    }

    /**
     * Inner class so action can read the outer authCookie, soapEnvelope and URL helpers at
     * execution time rather than when the command is created.
     */
    private class TerminateAppsCommand extends Command<Boolean> {

        protected void action(final ICommandCallback<Boolean> commandCallback) {
            Logger.d(LOG_TAG, "In cmdTerminateAppsWithIRCC");
            // Fails at once without a network request when no cookie is held, for example after
            // assumePaired on an unpaired manager.
            if (null == authCookie) {
                commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED", "Null auth cookie"));
            } else {
                Logger.v(LOG_TAG, "Cookie=" + authCookie);

                // Get headers with auth cookie
                HashMap<String, String> soapHeaders = soapHeaders();

                AsyncHttp.getInstance().postXML(
                        ircUrl(),
                        soapHeaders,
                        soapEnvelope,
                        new AsyncHttpResponseHandler() {

                            @Override

                            public void onSuccess(int statusCode, Header[] headers,
                                                  byte[] response) {
                                // The response body and headers are only logged; the result
                                // depends solely on the status code.
                                String strResponse = null;
                                if (response != null) {
                                    strResponse = new String(response);
                                }
                                Logger.v(LOG_TAG, "status code = " + statusCode);
                                if (null != headers) {
                                    for (Header h : headers) {
                                        Logger.v(LOG_TAG, "header name=" + h.getName() + " value="
                                                + h.getValue());
                                    }
                                }
                                if (null != response) {
                                    Logger.v(LOG_TAG, "bytes = " + strResponse);
                                }
                                // Only 200 counts as success
                                if (statusCode == 200) {
                                    commandCallback.onSuccess(true);
                                } else {
                                    commandCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Unkown error"));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers,
                                                  byte[] errorResponse, Throwable e) {
                                String strErrorResponse = null;
                                Logger.v(LOG_TAG, "status code = " + statusCode);
                                if (null != headers) {
                                    for (Header h : headers) {
                                        Logger.v(LOG_TAG, "header name=" + h.getName() + " value="
                                                + h.getValue());
                                    }
                                }
                                // The fallback message is used when no Throwable is supplied;
                                // otherwise the exception's localized message is reported in the
                                // error.
                                String localizedMessage = "Unknown POST error";
                                if (null != errorResponse) {
                                    strErrorResponse = new String(errorResponse);
                                    Logger.v(LOG_TAG, "bytes = " + strErrorResponse);
                                }
                                if (null != e) {
                                    localizedMessage = e.getLocalizedMessage();
                                }
                                commandCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", localizedMessage));
                            }
                        });
            }
        }

    }
}
