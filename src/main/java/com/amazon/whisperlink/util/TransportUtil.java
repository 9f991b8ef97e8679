package com.amazon.whisperlink.util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Utility class for transport -related operations.
 */
public class TransportUtil {
    private static final String TAG = "TransportUtil";

    /** Size of the chunks in which string bytes are read from a transport. */
    private static final int READ_CHUNK_SIZE = 8192;

    /**
     * Converts an integer to a byte array.
     *
     * @param outArr
     * @param num
     * @return the specified byte array,for chaining.
     */
    public static final byte[] toByteArr(byte[] outArr, int num) {
        // Big-endian: the most significant byte goes first, so 0x01020304 writes {1, 2, 3, 4}.
        // outArr must hold at least 4 bytes, and only indexes 0..3 are written.
        outArr[0] = (byte) (num >>> 24);
        outArr[1] = (byte) (num >>> 16);
        outArr[2] = (byte) (num >>> 8);
        outArr[3] = (byte) num;
        return outArr;
    }

    /**
     * Converts a byte to a byte array.
     *
     * @param outArr
     * @param num
     * @return the specified byte array,for chaining.
     */
    public static final byte[] toByteArr(final byte[] outArr, byte num) {
        outArr[0] = num;
        return outArr;
    }

    /**
     * Converts a long to a byte array.
     *
     * @param outArr
     * @param num
     * @return the specified byte array,for chaining.
     */
    public static byte[] toByteArr(final byte[] outArr, long num) {
        // Big-endian over 8 bytes, matching toLong(byte[]). outArr must hold at least 8 bytes.
        outArr[0] = (byte) (num >>> 56);
        outArr[1] = (byte) (num >>> 48);
        outArr[2] = (byte) (num >>> 40);
        outArr[3] = (byte) (num >>> 32);
        outArr[4] = (byte) (num >>> 24);
        outArr[5] = (byte) (num >>> 16);
        outArr[6] = (byte) (num >>> 8);
        outArr[7] = (byte) (num >>> 0);
        return outArr;
    }

    /**
     * @param arr must have size 8.
     * @return the long represented by next 8 bytes.
     */
    public static final long toLong(byte[] arr) {
        // Only arr[0] keeps its sign; it supplies the top byte. The other bytes are masked with
        // 0xFF so sign extension does not spread into the higher bits. For example,
        // {0,0,0,0,0,0,0,(byte)0xFF} gives 255, not -1.
        return (((long) arr[0]) << 56)
                + (((long) (arr[1] & 0xFF)) << 48)
                + (((long) (arr[2] & 0xFF)) << 40)
                + (((long) (arr[3] & 0xFF)) << 32)
                + (((long) (arr[4] & 0xFF)) << 24)
                + (((long) (arr[5] & 0xFF)) << 16)
                + (((long) (arr[6] & 0xFF)) << 8)
                + (((long) (arr[7] & 0xFF)) << 0);
    }

    /**
     * Reads a long from given transport.
     *
     * @param trans
     * @param arr   byte array to use for reading. must have size 8.
     * @return the long represented by next 8 bytes.
     * @throws TTransportException
     */
    public static final long toLong(TTransport trans, byte[] arr) throws TTransportException {
        // This calls readAll, so all 8 bytes of arr are filled from the stream before decoding.
        trans.readAll(arr, 0, 8);
        return toLong(arr);
    }

    /**
     * @param arr
     * @return an integer corresponding to given byte array.
     */
    public static final int toInt(byte[] arr) {
        // Same masking rule as toLong: {0xFF,0xFF,0xFF,0xFE} decodes to -2. Only the first 4 bytes
        // are used.
        return ((arr[0]) << 24)
                | ((arr[1] & 0xFF) << 16)
                | ((arr[2] & 0xFF) << 8)
                | ((arr[3] & 0xFF));
    }

    /**
     * Reads an integer from given transport.
     *
     * @param trans
     * @param arr   byte array to use for reading.
     * @return the int represented by next 4 bytes.
     * @throws TTransportException
     */
    public static final int toInt(TTransport trans, byte[] arr) throws TTransportException {
        // This reads arr.length bytes, so arr must be exactly 4 bytes long. A longer array
        // consumes extra stream bytes that are never decoded.
        trans.readAll(arr, 0, arr.length);
        return toInt(arr);
    }

    /**
     * Reads a byte from given transport.
     *
     * @param trans
     * @param arr   byte array to use for reading.
     * @return the byte represented by next byte.
     * @throws TTransportException
     */
    public static final byte toByte(TTransport trans, byte[] arr) throws TTransportException {
        // As in toLong, this uses readAll.
        trans.readAll(arr, 0, 1);
        return arr[0];
    }

    /**
     * Reads a byte from given transport.
     *
     * @param trans
     * @param arr   byte array to use for reading.
     * @return the byte represented by next byte.
     * @throws TTransportException
     */
    public static byte readByte(TTransport trans, byte[] arr) throws TTransportException {
        return toByte(trans, arr);
    }

    /**
     * Writes a byte to given transport.
     *
     * @param val
     * @param trans
     * @param arr   byte array to use for writing.
     * @throws TTransportException
     */
    public static void writeByte(byte val, TTransport trans, byte[] arr) throws TTransportException {
        arr[0] = val;
        trans.write(arr, 0, 1);
    }

    /**
     * Reads a string from given transport.
     *
     * @param trans
     * @return the string read from given transport, or null if string was null.
     * @throws TTransportException
     */
    public static String readString(TTransport trans) throws TTransportException {
        return readString(trans, null);
    }

    /**
     * Reads a string from given transport.
     *
     * @param trans
     * @param arr   optional byte array to use for reading length. must be at least 4 bytes, or
     *              null.
     * @return the string read from given transport, or null if string was null.
     * @throws TTransportException if unable to read.
     */
    public static String readString(TTransport trans, byte[] arr) throws TTransportException {
        if (arr == null) {
            arr = new byte[4];
        }
        // The 4-byte big-endian prefix is the length of the UTF-8 encoded bytes, not a count of
        // characters.
        int size = toInt(trans, arr);
        // Length 0 decodes to null, so an empty string written by writeString comes back as null.
        if (size == 0) {
            return null;
        }
        // A negative prefix can only come from a corrupt or hostile stream. It is rejected before
        // anything is allocated.
        if (size < 0) {
            throw new TTransportException("Invalid string length: " + size);
        }
        // Read in chunks so that memory grows only with the bytes actually received.
        byte[] chunk = new byte[Math.min(size, READ_CHUNK_SIZE)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = size;
        // With size 20000, the loop reads 8192, then 8192, then 3616 bytes.
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            trans.readAll(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return WhisperLinkUtil.newUTF8String(out.toByteArray());
    }

    /**
     * Writes given string to transport.
     *
     * @param str
     * @param trans
     * @throws TTransportException if unable to write.
     */
    public static void writeString(String str, TTransport trans) throws TTransportException {
        writeString(str, trans, null);
    }

    /**
     * Writes given string to transport.
     *
     * @param str
     * @param trans
     * @param arr   optional byte array to use for writing length. if needed, must be at least 4
     *              bytes, else can be null.
     * @throws TTransportException if unable to write.
     */
    public static void writeString(String str, TTransport trans, byte[] arr) throws TTransportException {
        if (arr == null) {
            arr = new byte[4];
        }
        // The length prefix counts encoded bytes, as readString expects.
        byte[] strBytes = (str == null) ? null : WhisperLinkUtil.getBytes(str);
        int size = (strBytes == null) ? 0 : strBytes.length;
        // Writes the whole array. arr must be exactly 4 bytes long, or the prefix will carry extra
        // bytes.
        trans.write(toByteArr(arr, size));
        if (str != null) {
            trans.write(strBytes);
        }
    }

    /**
     * Writes int to transport.
     *
     * @param val
     * @param delegate
     * @throws TTransportException if unable to write.
     */
    public static void writeInt(int val, TTransport delegate) throws TTransportException {
        delegate.write(toByteArr(new byte[4], val));
    }

    /**
     * Reads int from given transport.
     *
     * @param trans
     * @return the read integer.
     * @throws TTransportException
     */
    public static int readInt(TTransport trans) throws TTransportException {
        // A fresh array is allocated per call so this method needs no shared buffer.
        byte[] arr = new byte[4];
        return toInt(trans, arr);
    }

    /**
     * @param explorerId
     * @return the transport id of given transport explorer id, or null if unknown explorer id.
     */
    public static String getTransportIdByExplorerId(String explorerId) {
        if (StringUtil.isEmpty(explorerId)) {
            return null;
        }
        // Both "mdns" and "tclocal" map to "inet". The reverse mapping sends "inet" only to
        // "mdns", so the two methods are not inverses.
        if ("mdns".equals(explorerId)) {
            return "inet";
        } else if ("tcomm".equals(explorerId)) {
            return "cloud";
        } else if ("bt".equals(explorerId)) {
            return "bt";
        } else if ("dial".equals(explorerId)) {
            return "dial";
        } else if ("tclocal".equals(explorerId)) {
            return "inet";
        } else if ("ssdp".equals(explorerId)) {
            return "ssdp";
        }
        return null;
    }

    /**
     * @param transportId
     * @return explorer id for the given transport id, or null if unknown transport id.
     */
    public static String getExplorerIdByTransportId(String transportId) {
        if (StringUtil.isEmpty(transportId)) {
            return null;
        }
        if ("inet".equals(transportId)) {
            return "mdns";
        } else if ("cloud".equals(transportId)) {
            return "tcomm";
        } else if ("bt".equals(transportId)) {
            return "bt";
        } else if ("dial".equals(transportId)) {
            return "dial";
        } else if ("ssdp".equals(transportId)) {
            return "ssdp";
        }
        return null;
    }

    /**
     * Returns an immutable empty list for null or empty input. Unknown ids become null entries, so
     * the output always has the same size and order as the input.
     */
    public static List<String> getExplorerIdsByTransportIds(List<String> transportIds) {
        if (transportIds == null || transportIds.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> explorerIds = new ArrayList<String>(transportIds.size());
        for (String transportId : transportIds) {
            explorerIds.add(getExplorerIdByTransportId(transportId));
        }
        return explorerIds;
    }
}
