/*
 * Reads a UPnP device description as a SAX handler and writes the root device's fields into the
 * SsdpDevice it was built with. startElement tracks how deeply device elements are nested and
 * clears the text buffer. characters copies the gathered text into the field that matches the
 * current element. endElement runs vendor-specific post-processing once the outermost device
 * element closes. ProductCap and the two X_DIALEX values stay in this handler instead of on the
 * device, and only that post-processing reads them.
 */
package tv.belsario.ssdp;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import tv.belsario.utils.Logger;
import tv.belsario.device.ssdp.SsdpDevice;

public class DeviceDescriptionParser extends DefaultHandler
{
    public static String TAG = DeviceDescriptionParser.class.getSimpleName();

    /**
     * True only while the parser is directly inside the outermost device element; characters
     * ignores all text while it is false.
     */
    boolean insideDevice = false;
    /**
     * Count of open device elements: 1 inside the root device, 2 or more inside an embedded device
     * such as one in a deviceList.
     */
    private int deviceDepth = 0;
    private String currentElement = null;
    private final StringBuilder text = new StringBuilder();

    private SsdpDevice device;
    /**
     * These three start as the sentinel "UNKNOWN", and the post-processing checks rely on that.
     * For example, with no ProductCap element productCap stays "UNKNOWN", so a Samsung device is
     * labelled Orsay.
     */
    private String sonyDialId;
    private String sonyDialType;
    private String productCap;

    public DeviceDescriptionParser(SsdpDevice device) {

        super();

        this.device = device;
        this.sonyDialId = "UNKNOWN";
        this.sonyDialType = "UNKNOWN";
        this.productCap = "UNKNOWN";
    }
    public SsdpDevice getDevice() {
        return device;
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        currentElement = localName;
        text.setLength(0);
        if (currentElement.equalsIgnoreCase("device")) {
            // Only text of the root device is read; embedded devices are skipped.
            insideDevice = ++deviceDepth == 1;
        }
    }

    @Override
    public void endElement(String pNamespaceURI, String localName, String pQualifiedName)
            throws SAXException {

        // Because of short-circuit evaluation, only device tags decrement the count. Example:
        // opening the root gives depth 1 and opening an embedded device gives depth 2, where text
        // is ignored. Closing the embedded device gives depth 1, so insideDevice turns true again.
        // Closing the root gives depth 0 and takes the else branch.
        if (localName.equalsIgnoreCase("device") && --deviceDepth > 0) {
            insideDevice = deviceDepth == 1;
        } else if (localName.equalsIgnoreCase("device")) {
            insideDevice = false;

            // Post processing - this must be done at the end (after all elements)
            // This is a HACK for Vizio and Amazon fetching service ID from UUID
            // these might be handy if you need to over-ride any of the parsed values

            applyVendorServiceId();
            applySamsungLabel();
            logAndApplySonyId();

        }

        // Cleared at every end tag, so whitespace between a closing tag and the next opening tag
        // is never appended to a field.
        currentElement = null;
    }

    /**
     * When the manufacturer contains vizio or amazon in any case, usn and registryKey are replaced
     * by the device UUID, unless getUuid returns "NONE".
     */
    private void applyVendorServiceId() {

        if (device.manufacturer.toLowerCase().contains("vizio") || device.manufacturer.toLowerCase().contains("amazon")) {
            String uuid = device.getUuid();
            if (!uuid.equalsIgnoreCase("NONE")) {
                device.usn = uuid;
                device.registryKey = device.usn;
            }
        }
    }

    private void applySamsungLabel() {
        final String SAMSUNG = "samsung";
        if (device.manufacturer.toLowerCase().contains(SAMSUNG)) {
            final String TIZEN = "tizen";
            // Only the ProductCap text decides the label: if it contains "tizen" the Tizen label
            // is used, and anything else, including the "UNKNOWN" default, gives Orsay.
            device.productLabel = productCap.toLowerCase().contains(TIZEN) ? "Samsung Tizen TV" : "Samsung Orsay TV";
        }
    }

    private void logAndApplySonyId() {
        Logger.i(TAG,  String.format("FN=%s manufacturer=%s serviceURL=%s SonyDialEX_DIAL=%s SonyDialEX_DeviceType=%s", device.friendlyName, device.manufacturer, device.xmlUrl, sonyDialId, sonyDialType));
        // Three conditions must all hold: a Sony manufacturer, the DIAL device type BDP_DIAL, and
        // a DIAL device ID actually read from the XML. Because this runs last, the ID overrides
        // any registryKey set by applyVendorServiceId.
        if (device.manufacturer.toLowerCase().contains("sony") && sonyDialType.equalsIgnoreCase("BDP_DIAL") &&
                !sonyDialId.equalsIgnoreCase("UNKNOWN")) {

            Logger.i(TAG, "Updating belsarioUniqueID for Sony BDP device to " + sonyDialId);

            // Sony BDP devices are keyed by their DIAL device ID
            device.registryKey = sonyDialId;
            device.productLabel = "Sony Blu-ray Player";

        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        if (!insideDevice || null == currentElement)
            return;

        // SAX may split one text node across several calls; chunks are gathered so the field
        // holds the whole text.
        text.append(ch, start, length);
        // Each field receives the whole text gathered so far, so after the last chunk it holds the
        // complete value.
        String value = text.toString();

        // Names are compared case-insensitively with the local name, and elements not listed here
        // are ignored.
        if (currentElement.equalsIgnoreCase("deviceType")) {
            device.deviceType = value;
        }
        else if (currentElement.equalsIgnoreCase("manufacturer")) {
            device.manufacturer = value;
        }
        else if (currentElement.equalsIgnoreCase("modelName")) {
            device.modelName = value;
        }
        else if (currentElement.equalsIgnoreCase("modelNumber")) {
            device.modelNumber = value;
        }
        else if (currentElement.equalsIgnoreCase("modelDescription")) {
            device.modelDescription = value;
        }
        else if (currentElement.equalsIgnoreCase("friendlyName")) {
            device.friendlyName = value;
        }
        else if (currentElement.equalsIgnoreCase("UDN")) {
            device.udn = value;
        }
        else if (currentElement.equalsIgnoreCase("serialNumber")) {
            device.serialNumber = value;
        }
        else if (currentElement.equalsIgnoreCase("ProductCap")) {
            productCap = value;
        }
        else if (currentElement.equalsIgnoreCase("X_DIALEX_DeviceID")) {
            sonyDialId = value;
        }
        else if (currentElement.equalsIgnoreCase("X_DIALEX_DeviceType")) {
            sonyDialType = value;
        }

    }

}
