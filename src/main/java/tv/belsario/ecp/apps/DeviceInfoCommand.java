/*
 * Fetches the device's ECP device-info XML with AsyncHttp's fast GET, lets FieldParser gather each
 * element's text by name, then writes chosen values onto the SsdpDevice record in place, so
 * callers holding that record see them. A value is written only when the reply has a non-empty
 * one; otherwise the record keeps its own. The callback gets true when any element was parsed, or
 * a COMMAND_FAILED error when the request fails.
 */
package tv.belsario.ecp.apps;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncXMLHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;

/**
 * ECP query/device-info: completes the device record with the names, serial number and MAC
 * address the device reports about itself.
 */
public class DeviceInfoCommand extends Command<Boolean> {

    private static final String DEVICE_INFO_PATH = "query/device-info";

    private final SsdpDevice device;

    public DeviceInfoCommand(SsdpDevice device) {
        this.device = device;
    }

    @Override
    protected void action(final ICommandCallback<Boolean> callback) {
        final FieldParser parser = new FieldParser();
        // The path has no leading slash, so controlUrl must end with one: "base/" gives
        // "base/query/device-info".
        AsyncHttp.getInstance().getFast(device.controlUrl + DEVICE_INFO_PATH,
                new AsyncXMLHttpResponseHandler<FieldParser>(parser) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers) {
                        // By the time onSuccess runs, the map holds what the parser collected from
                        // the reply.
                        Map<String, String> info = parser.fields;
                        // Keys are tried in order: an empty user-device-name with
                        // friendly-device-name "Den TV" gives "Den TV"; neither keeps the current
                        // name.
                        device.friendlyName = pick(info, device.friendlyName, "user-device-name", "friendly-device-name");
                        device.manufacturer = pick(info, device.manufacturer, "vendor-name");
                        device.modelName = pick(info, device.modelName, "model-name");
                        device.modelNumber = pick(info, device.modelNumber, "model-number");
                        device.serialNumber = pick(info, device.serialNumber, "serial-number");
                        device.macAddress = pick(info, device.macAddress, "wifi-mac", "ethernet-mac");
                        // True as soon as any element was parsed, even when none of the keys above
                        // was among them.
                        callback.onSuccess(!info.isEmpty());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error) {
                        callback.onFailure(BelsarioError.newError("COMMAND_FAILED",
                                null != error ? error.getLocalizedMessage() : "ECP device-info error"));
                    }
                });
    }

    /**
     * The first of the keys the device reported, else the value the record has.
     */
    private static String pick(Map<String, String> info, String current, String... keys) {
        // Empty strings count as absent, so a blank element cannot wipe out a value the record
        // already has.
        for (String key : keys) {
            String value = info.get(key);
            if (null != value && !value.isEmpty()) {
                return value;
            }
        }
        return current;
    }

    /**
     * Keeps the text of each element by its name.
     */
    static class FieldParser extends DefaultHandler {

        final Map<String, String> fields = new HashMap<>();
        private final StringBuilder text = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Starting each element afresh keeps a parent's leading text out of its children.
            text.setLength(0);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // A parent keeps only the text after its last child, usually whitespace that trims to
            // "". A repeated element name keeps its last value.
            fields.put(localName, text.toString().trim());
            text.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }
    }
}
