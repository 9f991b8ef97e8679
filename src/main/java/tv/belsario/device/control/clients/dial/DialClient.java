package tv.belsario.device.control.clients.dial;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.install.poll.AppInstallPoller;
import tv.belsario.install.poll.AppStatusSource;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.AsyncXMLHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * DIAL client for one app on one device. The app's resource is the device's Application-URL
 * (SsdpDevice.controlUrl) plus the app's DIAL name: a GET answers 404 when the app is not
 * installed, else its state ("running", "stopped", "installable=..."); a POST starts it, and a
 * DELETE on the run URL its answer names (Location) stops that instance.
 */
public class DialClient implements AppStatusSource {

    private static final String TAG = DialClient.class.getSimpleName();

    private final String dialName;
    private final AppInstallPoller installPoller;

    /**
     * The app's DIAL resource, read for its state and posted to for a launch.
     */
    public String launchUrl;

    /**
     * The run URL of the instance the last launch started, null when none is known.
     */
    private String runUrl;

    public DialClient(String dialName, SsdpDevice device) {
        this.dialName = dialName;
        String applicationUrl = null == device ? "" : String.valueOf(device.controlUrl);
        this.launchUrl = (applicationUrl.endsWith("/") ? applicationUrl : applicationUrl + "/") + dialName;
        this.installPoller = new AppInstallPoller(this);
    }

    public void isAppRunning(final ICommandCallback<Boolean> callback) {
        queryState(new ICommandCallback<String>() {
            @Override
            public void onSuccess(String state) {
                Logger.v(TAG, dialName + " state = " + state);
                // Only "running", in any letter case, counts. "stopped", other states and a null
                // state from a 404 all report false rather than a failure.
                callback.onSuccess("running".equalsIgnoreCase(state));
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    public void isAppInstalled(final ICommandCallback<Boolean> callback) {
        queryState(new ICommandCallback<String>() {
            @Override
            public void onSuccess(String state) {
                // A null state (404) and any state starting with "installable", such as
                // "INSTALLABLE=url", count as not installed. "running", "stopped" and an empty
                // state count as installed.
                callback.onSuccess(null != state && !state.toLowerCase().startsWith("installable"));
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Checks every second until the app is installed (or the poller gives up).
     */
    public void pollAppInstalled(ICommandCallback<Boolean> callback) {
        installPoller.startPolling(callback);
    }

    /**
     * Posts the params form-encoded; the device answers 201 Created when it started the app.
     */
    public void launchApp(HashMap<String, String> params, final ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "Launching " + launchUrl);
        AsyncHttp.getInstance().post(launchUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Null headers are treated as none. If several Location headers arrive, the last
                // one is kept. runUrl keeps an earlier value when a response has no Location.
                for (Header header : null == headers ? new Header[0] : headers) {
                    if ("Location".equalsIgnoreCase(header.getName())) {
                        runUrl = header.getValue();
                    }
                }
                // 200 is accepted alongside 201. Any other status that reaches onSuccess reports
                // false, but runUrl may still have been updated from its Location.
                callback.onSuccess(statusCode == 201 || statusCode == 200);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.w(TAG, "DIAL launch failed with status " + statusCode);
                callback.onFailure(BelsarioError.newError("COMMAND_FAILED",
                        null != error ? error.getLocalizedMessage() : "DIAL launch error"));
            }
        });
    }

    /**
     * Stops the instance the last launch started; false when there is none to stop.
     */
    public void stopApp(final ICommandCallback<Boolean> callback) {
        // runUrl is copied once so that the null check and the DELETE use the same URL.
        final String url = runUrl;
        if (null == url) {
            callback.onSuccess(false);
            return;
        }
        Logger.v(TAG, "Stopping " + url);
        AsyncHttp.getInstance().delete(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // runUrl is cleared only on success. After a failed DELETE the URL is kept, so a
                // later stopApp retries it.
                runUrl = null;
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callback.onFailure(BelsarioError.newError("COMMAND_FAILED",
                        null != error ? error.getLocalizedMessage() : "DIAL stop error"));
            }
        });
    }

    @Override
    public void checkInstalled(ICommandCallback<Boolean> callback) {
        isAppInstalled(callback);
    }

    @Override
    public String getAppId() {
        return dialName;
    }

    /**
     * The app's state, or null when the device does not have the app (404).
     */
    private void queryState(final ICommandCallback<String> callback) {
        // A fresh parser for each query keeps text from an earlier response from carrying over
        // into this result.
        final StateParser parser = new StateParser();
        AsyncHttp.getInstance().getFast(launchUrl, new AsyncXMLHttpResponseHandler<StateParser>(parser) {
            @Override
            public void onSuccess(int statusCode, Header[] headers) {
                // An empty or absent state element gives "" rather than null, so only a 404 means
                // the app is missing.
                callback.onSuccess(parser.state.toString().trim());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error) {
                // A 404 is reported as success with a null state, meaning the device does not have
                // the app. Other statuses are reported as failures.
                if (statusCode == 404) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(BelsarioError.newError("COMMAND_FAILED",
                            null != error ? error.getLocalizedMessage() : "DIAL query error"));
                }
            }
        });
    }

    /**
     * Keeps the text of the service's state element.
     */
    private static class StateParser extends DefaultHandler {

        final StringBuilder state = new StringBuilder();
        private boolean inState;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Only localName is compared, and SAX fills that in when namespace processing is on.
            // Any start tag resets the flag, so text inside elements nested in state is not kept.
            inState = "state".equals(localName);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            inState = false;
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (inState) {
                // The parser may deliver one element's text in several chunks, so the text is
                // appended. The builder is never cleared within one parse.
                state.append(ch, start, length);
            }
        }
    }
}
