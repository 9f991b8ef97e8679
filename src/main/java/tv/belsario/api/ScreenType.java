package tv.belsario.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * The kind of screen a video is played on: its type name (the device type's config name) and the
 * stream info of its config (e.g. {"protocols": ["HLS", "DASH"]}), which tells the stream
 * protocols the screen's app can play.
 */
public class ScreenType {

    /**
     * Stream protocols, with the values the sync and Cast messages carry. MP4 (progressive) is
     * what a stream without one of the adaptive protocols is played as.
     */
    public enum Protocol {
        /**
         * These numbers are what the sync and Cast messages carry. Keep each constant's number
         * when adding, removing or reordering constants.
         */
        MP4(0),
        HLS(1),
        SMOOTH_STREAMING(2),
        DASH(3);

        private final int value;

        Protocol(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The protocol of the name (any case, e.g. "hls"); MP4 for a null or unknown name.
         */
        public static Protocol fromName(String name) {
            // equalsIgnoreCase is false for a null argument, so a null name needs no check and
            // ends at MP4.
            for (Protocol protocol : values()) {
                if (protocol.name().equalsIgnoreCase(name)) {
                    return protocol;
                }
            }
            return MP4;
        }
    }

    private String typeName = "";
    private Map<String, Object> streamInfo = new HashMap<>();

    public ScreenType() {
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Map<String, Object> getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(Map<String, Object> streamInfo) {
        // The map is kept as given, not copied. A null map becomes empty, so getProtocols never
        // reads a null map.
        this.streamInfo = null != streamInfo ? streamInfo : new HashMap<String, Object>();
    }

    /**
     * The protocols listed under "protocols" in the stream info (a list or a JSON array of names);
     * empty when the config names none, which means any protocol.
     */
    public List<Protocol> getProtocols() {
        List<Protocol> protocols = new ArrayList<>();
        // Any other value, such as a single string, yields an empty list, which supports() reads
        // as any protocol.
        Object names = streamInfo.get("protocols");
        if (names instanceof JSONArray) {
            JSONArray array = (JSONArray) names;
            for (int i = 0; i < array.length(); i++) {
                // A blank or unmatched entry becomes MP4, so an unknown name in the config counts
                // as MP4 support. Duplicates are kept.
                protocols.add(Protocol.fromName(array.optString(i)));
            }
        } else if (names instanceof Iterable) {
            for (Object name : (Iterable<?>) names) {
                protocols.add(Protocol.fromName(String.valueOf(name)));
            }
        }
        return protocols;
    }

    public boolean supports(Protocol protocol) {
        List<Protocol> protocols = getProtocols();
        // For example, a config with no "protocols" key supports DASH.
        return protocols.isEmpty() || protocols.contains(protocol);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%-20s: %s\n%-20s: %s", "Screen type", typeName,
                "Stream info", streamInfo);
    }
}
