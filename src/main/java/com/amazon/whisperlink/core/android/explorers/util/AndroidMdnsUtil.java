package com.amazon.whisperlink.core.android.explorers.util;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The mDNS record of a device. Its service instance name is
 * {@code <sid>_<uuid>_<services hash>_<sequence>}: the sequence changes whenever the device or its
 * services change, so peers see a new instance; the hash (at most 10 characters, the length of a
 * services hash) lets peers that know it skip asking for the services. The TXT record carries the
 * rest of the device's identity.
 */
public class AndroidMdnsUtil {
    public static final String TXT_UUID = "u";
    public static final String TXT_FRIENDLY_NAME = "n";
    public static final String TXT_DEVICE_TYPE = "t";
    public static final String TXT_PROTOCOL = "p";
    public static final String TXT_ACCOUNT_HINT = "a";
    public static final String TXT_EXT_PROTOCOL_VERSION = "x";
    public static final String TXT_SERVICE_VERSION = "v";
    public static final String TXT_SECURE_PORT = "s";

    private static final char SEPARATOR = '_';
    private static final int MAX_SEQUENCE = 1000;
    private static final int MAX_HASH_LENGTH = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AndroidMdnsUtil() {
    }

    /**
     * The first sequence is drawn from 0..999, so a restarted device is unlikely to publish the
     * same instance name it used before.
     */
    public static int createRandomSequence() {
        return RANDOM.nextInt(MAX_SEQUENCE);
    }

    /**
     * Wraps within 0..999: 998 gives 999, and 999 gives 0.
     */
    public static int getNextSequence(int sequence) {
        return (sequence + 1) % MAX_SEQUENCE;
    }

    /** @return the local device's account hint, the subtype its record is published under */
    public static String getAccountHint() {
        Device local = WhisperLinkUtil.getLocalDevice(false);
        return local == null ? null : local.getAccountHint();
    }

    /**
     * Only the first 10 characters of the hash go into the name, and a null hash leaves an empty
     * field; sid "s", uuid "u", hash "0123456789abcdef" and sequence 7 give "s_u_0123456789_7".
     */
    public static String compileAvahiServiceName(String sid, String uuid, String hash, int sequence) {
        String shortHash = hash == null ? "" : hash.substring(0, Math.min(MAX_HASH_LENGTH, hash.length()));
        return sid + SEPARATOR + uuid + SEPARATOR + shortHash + SEPARATOR + sequence;
    }

    /**
     * The parts of a service instance name made by {@link #compileAvahiServiceName}.
     */
    public static class ServiceName {
        public final String sid;
        public final String uuid;
        public final String hash;
        public final int sequence;

        private ServiceName(String sid, String uuid, String hash, int sequence) {
            this.sid = sid;
            this.uuid = uuid;
            this.hash = hash;
            this.sequence = sequence;
        }
    }

    /** @return the parts of the name, or null when it is not a name of this format */
    public static ServiceName parseAvahiServiceName(String name) {
        if (name == null) {
            return null;
        }
        // Splits on the last three separators, so the uuid and hash must not contain '_' while the
        // sid may: "a_b_u_h_5" gives sid "a_b". A separator at index 0 counts as missing, so the
        // sid must be non-empty, but the hash may be empty.
        int seqAt = name.lastIndexOf(SEPARATOR);
        int hashAt = seqAt > 0 ? name.lastIndexOf(SEPARATOR, seqAt - 1) : -1;
        int uuidAt = hashAt > 0 ? name.lastIndexOf(SEPARATOR, hashAt - 1) : -1;
        if (uuidAt <= 0) {
            return null;
        }
        try {
            // An empty or non-numeric sequence makes parseInt throw and the name is rejected; a
            // signed value such as "-3" is accepted.
            int sequence = Integer.parseInt(name.substring(seqAt + 1));
            String uuid = name.substring(uuidAt + 1, hashAt);
            if (StringUtil.isEmpty(uuid)) {
                return null;
            }
            return new ServiceName(name.substring(0, uuidAt), uuid, name.substring(hashAt + 1, seqAt), sequence);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @param protocol the transport protocol of the record ("tcp")
     * @param securePort the secure port as text, or null when the device has none
     */
    public static Map<String, String> compileAvahiTxtRecordPairs(String protocol, String securePort, Device device,
            Description description) {
        // A null secure port or account hint is stored as a null value under its key, not left
        // out.
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put(TXT_UUID, device.getUuid());
        pairs.put(TXT_FRIENDLY_NAME, device.getFriendlyName());
        pairs.put(TXT_DEVICE_TYPE, String.valueOf(device.getDeviceType()));
        pairs.put(TXT_PROTOCOL, protocol);
        pairs.put(TXT_ACCOUNT_HINT, device.getAccountHint());
        pairs.put(TXT_EXT_PROTOCOL_VERSION, String.valueOf(device.getExtProtocolVersion()));
        pairs.put(TXT_SERVICE_VERSION, String.valueOf(description.getVersion()));
        pairs.put(TXT_SECURE_PORT, securePort);
        return pairs;
    }
}
