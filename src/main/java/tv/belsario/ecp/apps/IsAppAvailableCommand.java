/*
 * Asks the device for its installed-app list with a fast GET, has AppListParser collect every app
 * element's id attribute into a set, and reports whether the wanted channel id is in that set. A
 * reply that parses but lists no matching app gives false, not an error. A failed request gives a
 * COMMAND_FAILED error carrying the error's message, or a fixed text when there is none.
 */
package tv.belsario.ecp.apps;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncXMLHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * ECP query/apps: true when the device lists the app (by its channel id) among its installed apps.
 */
public class IsAppAvailableCommand extends Command<Boolean> {

    private final SsdpDevice device;
    private final String appId;

    public IsAppAvailableCommand(SsdpDevice device, String appId) {
        this.device = device;
        this.appId = appId;
    }

    @Override
    protected void action(final ICommandCallback<Boolean> callback) {
        final AppListParser parser = new AppListParser();
        AsyncHttp.getInstance().getFast(device.controlUrl + AppCommands.APPS_QUERY_PATH,
                new AsyncXMLHttpResponseHandler<AppListParser>(parser) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers) {
                        // The comparison is exact, so the id must match the device's spelling
                        // character for character.
                        boolean available = parser.appIds.contains(appId);
                        Logger.v(LOG_TAG, "App " + appId + " available = " + available);
                        callback.onSuccess(available);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error) {
                        // Falls back to the fixed text when the handler reports no Throwable.
                        callback.onFailure(BelsarioError.newError("COMMAND_FAILED",
                                null != error ? error.getLocalizedMessage() : "ECP query apps error"));
                    }
                });
    }

    /**
     * Keeps the id attribute of each app element.
     */
    private static class AppListParser extends DefaultHandler {

        final Set<String> appIds = new HashSet<>();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Only app elements with an id are kept; a duplicate id collapses in the set.
            if ("app".equals(localName) && null != attributes.getValue("id")) {
                appIds.add(attributes.getValue("id"));
            }
        }
    }
}
