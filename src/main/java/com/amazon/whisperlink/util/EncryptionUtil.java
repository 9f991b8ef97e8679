/*
 * Provides HMAC signing, a Base64 codec and a shared SecureRandom. The hmacEncrypt overloads get a
 * javax.crypto Mac for the named algorithm (HmacSHA256 when null) and key it with the given bytes.
 * They return the Base64 text of the digest, and checked failures are wrapped in
 * EncryptionException. The string overload can first feed an 8-byte big-endian nonce, and the
 * deprecated oneWayHash methods reuse that path with the nonce bytes as the key. The Base64 lookup
 * table and the random generator are both set up during class initialization, so they are ready
 * before any method runs.
 */
package com.amazon.whisperlink.util;

import com.amazon.whisperlink.transport.EncryptionException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {
    /**
     * Public and mutable. It is set during class initialization by initializeRandomGenerator and
     * read by oneWayHash(String) for its fallback result.
     */
    public static Random randomGenerator;

    private static final String TAG = "EncryptionUtil";

    @Deprecated
    private static final String NATIVE_RAND_ALGORITHM = "NativePRNG";
    private static final String DEFAULT_RAND_ALGORITHM = "SHA1PRNG";

    /**
     * The standard Base64 alphabet: each character's index is its 6-bit value.
     */
    private static final String base64code = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    /**
     * Maps a character code back to its 6-bit value. It is built from base64code, which as a
     * compile-time constant is already set when this initializer runs.
     */
    private static int[] reverseBase64code = buildReverseBase64code();

    static {
        initializeRandomGenerator();
    }

    /**
     * Initialize rand number algorithm
     */
    private static void initializeRandomGenerator() {
        // Tries NativePRNG, then SHA1PRNG, then the platform default SecureRandom, so
        // randomGenerator is non-null once class initialization finishes.
        try {
            randomGenerator = SecureRandom.getInstance(NATIVE_RAND_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            Log.warning(TAG, String.format("No random generator algorithm %s available, fall back to %s", NATIVE_RAND_ALGORITHM, DEFAULT_RAND_ALGORITHM));
            try {
                randomGenerator = SecureRandom.getInstance(DEFAULT_RAND_ALGORITHM);
            } catch (NoSuchAlgorithmException e1) {
                Log.error(TAG, String.format("No default random generator algorithm %s, security may be compromised", DEFAULT_RAND_ALGORITHM));
                randomGenerator = new SecureRandom();
            }
        }
    }

    private static int[] buildReverseBase64code() {
        // Size 123 covers codes up to 'z' (122), the highest character in base64code. Other codes
        // up to 122 keep the value 0, and codes above 122 index past the end, which base64Decode
        // turns into an EncryptionException.
        int[] reverse = new int[123];
        for (int i = 0; i < 64; i++) reverse[base64code.charAt(i)] = i;
        return reverse;
    }

    /**
     * Signs the raw bytes in one doFinal call. An unknown algorithm, or a key the Mac rejects, is
     * rethrown as EncryptionException.
     */
    public static String hmacEncrypt(byte[] dataArray, byte[] sharedKey, String algorithm) throws EncryptionException {
        if (algorithm == null) {
            // use default algorithm
            algorithm = "HmacSHA256";
        }
        SecretKeySpec secret = new SecretKeySpec(sharedKey, algorithm);
        Mac mac = null;
        try {
            mac = Mac.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptionException(e);
        }
        try {
            mac.init(secret);
        } catch (InvalidKeyException e) {
            throw new EncryptionException(e);
        }
        return base64Encode(mac.doFinal(dataArray));
    }

    /**
     * Feeds the nonce (when non-zero) and then each non-null string as UTF-8 into one Mac. The
     * digest therefore covers the strings joined end to end with no separators, and null entries
     * are skipped; a null array throws NullPointerException at the loop.
     */
    public static String hmacEncrypt(String[] dataArray, long nonce, byte[] sharedKey, String algorithm) throws EncryptionException {
        if (algorithm == null) {
            // use default algorithm
            algorithm = "HmacSHA256";
        }
        byte[] nonceArray = null;
        // A nonce of 0 means no nonce: nothing is prepended, so the result equals the digest of
        // the strings alone.
        if (nonce != 0) {
            nonceArray = new byte[8];
            // Splits the long into big-endian bytes, most significant first; for example a nonce
            // of 1 gives 00 00 00 00 00 00 00 01.
            nonceArray[0] = (byte) (nonce >>> 56);
            nonceArray[1] = (byte) (nonce >>> 48);
            nonceArray[2] = (byte) (nonce >>> 40);
            nonceArray[3] = (byte) (nonce >>> 32);
            nonceArray[4] = (byte) (nonce >>> 24);
            nonceArray[5] = (byte) (nonce >>> 16);
            nonceArray[6] = (byte) (nonce >>> 8);
            nonceArray[7] = (byte) nonce;
        }

        SecretKeySpec secret = new SecretKeySpec(sharedKey, algorithm);
        Mac mac = null;
        try {
            mac = Mac.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptionException(e);
        }
        try {
            mac.init(secret);
        } catch (InvalidKeyException e) {
            throw new EncryptionException(e);
        }
        // The nonce has to be fed before the strings, so the Mac input is the nonce followed by
        // the data.
        if (nonce != 0) {
            mac.update(nonceArray);
        }
        for (String data : dataArray) {
            if (data != null) {
                try {
                    mac.update(data.getBytes("UTF-8"));
                } catch (IllegalStateException e) {
                    throw new EncryptionException(e);
                } catch (UnsupportedEncodingException e) {
                    throw new EncryptionException(e);
                }
            }
        }

        return base64Encode(mac.doFinal());
    }

    /**
     * Same as the four-argument form, with the default HmacSHA256.
     */
    public static String hmacEncrypt(String[] dataArray, long nonce, byte[] sharedKey) throws EncryptionException {
        return hmacEncrypt(dataArray, nonce, sharedKey, null);
    }

    /**
     * @deprecated {@link #hmacEncrypt(String[], long, byte[])} instead
     */
    @Deprecated
    public static String oneWayHash(String key, long nonce) throws EncryptionException {
        // Wraps the key in a one-element array; a null key then reaches hmacEncrypt as an entry
        // that gets skipped.
        return oneWayHash(new String[]{key}, nonce);
    }

    /**
     * @deprecated {@link #hmacEncrypt(String[], long, byte[])} instead
     */
    @Deprecated
    public static String oneWayHash(String[] keyArray, long nonce) throws EncryptionException {
        // Only the array itself is checked here; null elements are skipped later by hmacEncrypt.
        if (keyArray == null || keyArray.length == 0) {
            InvalidParameterException e = new InvalidParameterException("Cannot hash null data");
            throw new EncryptionException(e);
        }
        byte[] nonceArray = new byte[8];
        nonceArray[0] = (byte) (nonce >>> 56);
        nonceArray[1] = (byte) (nonce >>> 48);
        nonceArray[2] = (byte) (nonce >>> 40);
        nonceArray[3] = (byte) (nonce >>> 32);
        nonceArray[4] = (byte) (nonce >>> 24);
        nonceArray[5] = (byte) (nonce >>> 16);
        nonceArray[6] = (byte) (nonce >>> 8);
        nonceArray[7] = (byte) nonce;

        // The nonce's 8 bytes become the HMAC key and the strings become the message. Passing 0 as
        // the nonce keeps hmacEncrypt from prepending anything further.
        return hmacEncrypt(keyArray, 0, nonceArray, null);
    }

    /**
     * @deprecated {@link #hmacEncrypt(String[], long, byte[])} instead
     */
    @Deprecated
    public static String oneWayHash(String key) {
        // Any EncryptionException is swallowed. The method then returns the Base64 of a random
        // long's decimal text, so it never throws, but in that case the result cannot be repeated.
        try {
            return oneWayHash(key, 0);
        } catch (EncryptionException e) {
            // Something seriously wrong happened.
            // Just return Base64 of a random number
            return base64Encode(String.valueOf(randomGenerator.nextLong()).getBytes());
        }
    }

    /**
     * Convert a Base64 encoded String to a byte array.
     *
     * @param encodedString The encoded string to decode
     * @return The byte array generated from translating the encoded chars.
     * @throws EncryptionException if the string is null or shorter than 4 chars, or holds an illegal character
     */
    public static byte[] base64Decode(String encodedString) throws EncryptionException {
        if (encodedString == null || encodedString.length() < 4) {
            throw new EncryptionException("Encoded String too short");
        }
        // Every 4 characters give 3 bytes, and each trailing '=' removes one. For example "QQ=="
        // gives 3, then 2, then 1.
        int nBytes = (encodedString.length() / 4) * 3;
        // Ends as the number of bytes in the final partial group: 2 for one '=', 1 for two, 0 when
        // unpadded.
        int pad = 0;
        if (encodedString.charAt(encodedString.length() - 1) == '=') {
            nBytes--;
            pad = 2;
            if (encodedString.charAt(encodedString.length() - 2) == '=') {
                nBytes--;
                pad = 1;
            }
        }
        byte[] result = new byte[nBytes];

        int encIndex = 0;
        int i = 0;
        // A character above 'z' indexes past reverseBase64code; the resulting
        // ArrayIndexOutOfBoundsException is converted into an EncryptionException below.
        try {
            // Decodes the whole 4-character groups; nBytes - pad is the number of bytes they
            // cover. For "QUI=", nBytes is 2 and pad is 2, so this loop is skipped.
            while (i < nBytes - pad) {
                int pos = (reverseBase64code[encodedString.charAt(encIndex)] << 18) + (reverseBase64code[encodedString.charAt(encIndex + 1)] << 12) + (reverseBase64code[encodedString.charAt(encIndex + 2)] << 6) + reverseBase64code[encodedString.charAt(encIndex + 3)];
                result[i++] = (byte) ((pos >> 16) & 0xFF);
                result[i++] = (byte) ((pos >> 8) & 0xFF);
                result[i++] = (byte) ((pos) & 0xFF);
                encIndex += 4;
            }
            // Handles a padded final group. Its first two characters give one byte, and with pad 2
            // the third character supplies the second byte.
            if (i < nBytes) {
                int pos = (reverseBase64code[encodedString.charAt(encIndex)] << 18) + (reverseBase64code[encodedString.charAt(encIndex + 1)] << 12);
                if (pad == 2) {
                    pos += (reverseBase64code[encodedString.charAt(encIndex + 2)] << 6);
                }
                result[i++] = (byte) ((pos >> 16) & 0xFF);
                if (i < nBytes) {
                    result[i++] = (byte) ((pos >> 8) & 0xFF);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.error(TAG, "Illegal base64 character (something over 'z') found while decoding");
            throw new EncryptionException("Illegal encoding character in base64 string to decode");
        }
        return result;
    }

    /**
     * Convert a byte array to Base64 String.
     *
     * @param binaryData A byte array to be encoded
     * @return The generated string
     */
    public static String base64Encode(byte[] binaryData) {
        // Builds the result by string concatenation, one 3-byte group at a time.
        String ret = "";
        // A null array throws NullPointerException here.
        int unalignedLength = binaryData.length % 3;
        // Zero bytes fill the input to a multiple of 3; for example 4 bytes give unalignedLength 1
        // and padLength 2.
        int padLength = unalignedLength != 0 ? (3 - unalignedLength) : 0;
        byte[] fill = new byte[binaryData.length + padLength];
        System.arraycopy(binaryData, 0, fill, 0, binaryData.length);
        // Each group packs 3 bytes into a 24-bit int and emits four 6-bit indices. Afterwards, as
        // many characters as there were fill bytes are cut and replaced by '='. So 1 byte yields 2
        // characters plus "==", and an empty array yields an empty string.
        for (int i = 0; i < fill.length; i += 3) {
            int pos = ((fill[i] & 0xFF) << 16) + ((fill[i + 1] & 0xFF) << 8) + (fill[i + 2] & 0xFF);
            ret += base64code.charAt((pos >> 18) & 0x3F);
            ret += base64code.charAt((pos >> 12) & 0x3F);
            ret += base64code.charAt((pos >> 6) & 0x3F);
            ret += base64code.charAt((pos) & 0x3F);
        }
        // Take out any pads from the end of the buffer
        return ret.substring(0, ret.length() - padLength) + "==".substring(0, padLength);
    }
}
