/*
 * Fetches a device description over HTTP, parses it into an SsdpDevice and reports that device
 * through an ICommandCallback. fetchServiceInfo wraps the work in FetchServiceInfoCommand with a
 * retry count. On success, the command rejects incomplete DIAL answers, sets controlUrl according
 * to searchTarget and calls initialize. For Roku ECP devices it also fetches extra details before
 * reporting. Each success path reports the same device instance that was passed in, filled in
 * place.
 */
package tv.belsario.ssdp;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncXMLHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.ecp.apps.DeviceInfoCommand;

public class ServiceInfoFetcher {

    public static final String TAG = ServiceInfoFetcher.class.getSimpleName();

    /**
     * The same retry count is passed to both the description fetch and the Roku detail fetch.
     */
    final private int maxRetries = 2;

    public ServiceInfoFetcher() {
    }

    public void fetchServiceInfo(String url, SsdpDevice service, final ICommandCallback<SsdpDevice> callback) {
        FetchServiceInfoCommand fetchServiceInfoCommand = new FetchServiceInfoCommand(service, url);
        fetchServiceInfoCommand.setRetries(maxRetries).execute(callback);
    }

    private class FetchServiceInfoCommand extends Command<SsdpDevice> {

        private String url;
        private SsdpDevice device;

        public FetchServiceInfoCommand(SsdpDevice device, String url) {
            this.device = device;
            this.url = url;
        }

        @Override
        protected void action(final ICommandCallback<SsdpDevice> commandCallback) {

            final long startTime = System.currentTimeMillis();

            // Fetch XML from device
            DeviceDescriptionParser xmlHandler = new DeviceDescriptionParser(device);
            AsyncHttp.getInstance().getFast(url, new AsyncXMLHttpResponseHandler<DeviceDescriptionParser>(xmlHandler) {
                @Override
                public void onSuccess(int statusCode, Header[] headers)
                {
                    final long duration = System.currentTimeMillis() - startTime;

                    // A DIAL service without manufacturer and model name is treated as incomplete
                    if (device.searchTarget.equalsIgnoreCase("urn:dial-multiscreen-org:service:dial:1") &&
                            device.manufacturer.equalsIgnoreCase("UNKNOWN") &&
                            device.modelName.equalsIgnoreCase("UNKNOWN")) {
                        commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED", "Incomplete DIAL service"));
                        return;
                    }
                    if (device.searchTarget.equalsIgnoreCase("urn:dial-multiscreen-org:service:dial:1")) {

                        if (null != headers) {
                            // If several Application-URL headers arrive, the last one wins.
                            for (Header header : headers) {
                                if (header.getName().equalsIgnoreCase("Application-URL")) {
                                    device.controlUrl = header.getValue();
                                }
                            }
                        }

                        Logger.v(LOG_TAG, "Found DIAL service");
                        Logger.v(LOG_TAG, device.toDetailString());
                    }

                    if (device.searchTarget.equalsIgnoreCase("roku:ecp")) {
                        device.controlUrl = device.xmlUrl;
                    }

                    if (device.searchTarget.equalsIgnoreCase("urn:schemas-sony-com:service:ScalarWebAPI:1")) {
                        device.controlUrl = "http://" + device.ipAddress + ":"
                                + System.getProperty("tv.belsario.sony.port", "80") + "/sony";
                    }

                    // Called after every controlUrl assignment above, so initialize sees the final
                    // control URL.
                    device.initialize();

                    if (device.searchTarget.equalsIgnoreCase("roku:ecp")) {
                        // cmdGetDeviceDetails.execute() ends up calling commandCallback, so
                        // we do not need to call commandCallback after this
                        fetchDeviceDetails(device, new ICommandCallback<Boolean>() {
                            // Both success and failure of the detail fetch end in
                            // commandCallback.onSuccess, so a Roku device is reported even without
                            // details.
                            @Override
                            public void onSuccess(Boolean result) {
                                handleDetails(result);
                            }

                            // The Boolean result is ignored; only completion matters.
                            public void handleDetails(Boolean result) {
                                commandCallback.onSuccess(device);
                            }

                            @Override
                            public void onFailure(BelsarioError error) {
                                // We just don't fetch details, so continue
                                commandCallback.onSuccess(device);
                            }
                        });
                    }
                    else {
                        commandCallback.onSuccess(device);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable)
                {

                    // A null throwable falls back to a fixed message, so the reported error always
                    // carries a reason.
                    String reason = null != throwable ? throwable.getLocalizedMessage() : "Unknown error getting SSDP service info";
                    long duration = System.currentTimeMillis() - startTime;
                    Logger.v(LOG_TAG, "onFailure in " + duration + " mServiceInstance:" + device.toRow());
                    Logger.v(LOG_TAG, "FAILED get to URL=" + url + " with status=" + statusCode + " and error=" + reason + " mServiceInstance:" + device.toRow());
                    commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED", reason));
                }
            });

        }
    }

    /**
     * Runs DeviceInfoCommand on the same device with the same retry count and hands its result
     * straight to the given callback.
     */
    private void fetchDeviceDetails(SsdpDevice device, final ICommandCallback<Boolean> callback) {
        DeviceInfoCommand cmdGetDeviceDetails = new DeviceInfoCommand(device);
        cmdGetDeviceDetails.setRetries(maxRetries).execute(callback);
    }
}
