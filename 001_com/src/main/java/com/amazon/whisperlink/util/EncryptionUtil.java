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

import org.apache.thrift.protocol.TBase64Utils;

/**
 * {@hide} Utility class for HMAC hashing and base64 encoding and decoding.
 */
public class EncryptionUtil {
    private static final String TAG = "EncryptionUtil";
    /**
     * Public and mutable; filled once by the static initializer.
     */
    public static Random randomGenerator;

    @Deprecated
    private static final String NATIVE_RAND_ALGORITHM = "NativePRNG";

    private static final String DEFAULT_RAND_ALGORITHM = "SHA1PRNG";

    static {
        initializeRandomGenerator();
    }

    /**
     * Tries each algorithm in turn and falls back to the platform default SecureRandom, so the
     * field is never left null.
     */
    private static void initializeRandomGenerator() {
        try {
            randomGenerator = SecureRandom.getInstance(NATIVE_RAND_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            Log.warning(TAG, String.format("No random generator algorithm %s available, fall back to %s", NATIVE_RAND_ALGORITHM,
                    DEFAULT_RAND_ALGORITHM));
            try {
                randomGenerator = SecureRandom.getInstance(DEFAULT_RAND_ALGORITHM);
            } catch (NoSuchAlgorithmException e1) {
                Log.error(TAG, String.format("No default random generator algorithm %s, security may be compromised", DEFAULT_RAND_ALGORITHM));
                randomGenerator = new SecureRandom(); // get whatever's the default
            }
        }
    }

    /* Base 64 alphabet to which sets of 4 sextets are converted */
    private static final String base64code = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "0123456789+/";

    // Reverse lookup table for base64 decoding, indexed by character.
    // Characters not in base64 map to zero (like char '=')
    private static int[] reverseBase64code = buildReverseBase64code();

    /**
     * Size 123 covers indices up to 'z' (122), the highest base64 character; a character above
     * that overflows the array.
     */
    private static int[] buildReverseBase64code() {
        final int bound = 123;
        int[] array = new int[bound];
        for (int i = 0; i < base64code.length(); i++) {
            // Unset slots stay zero, so '=' and any non-alphabet character below 123 decode the
            // same as 'A'.
            array[base64code.charAt(i)] = i;
        }
        return array;
    }

    /**
     * Encrypt data by hashing using a hashing function
     *
     * @param dataArray the data to be encrypted
     * @param key the key used for encryption
     * @param alg the algorithm used to encrypt using the key, "HmacSHA256" if null
     * @return the hash of the data encoded in base64 as String
     * @throws EncryptionException in case of encryption error
     */
    public static String hmacEncrypt(byte[] dataArray, byte[] key, String alg) throws EncryptionException {
        // A null algorithm means HmacSHA256; the same name is used for the key spec and the Mac.
        if (alg == null) {
            alg = "HmacSHA256";
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, alg);

        Mac mac;
        try {
            mac = Mac.getInstance(alg);
        } catch (NoSuchAlgorithmException nsae) {
            throw new EncryptionException(nsae);
        }
        try {
            mac.init(secretKeySpec);
        } catch (InvalidKeyException ike) {
            throw new EncryptionException(ike);
        }

        // Hashes the whole array in one step; a null dataArray fails in doFinal, not here.
        return base64Encode(mac.doFinal(dataArray));
    }

    /**
     * Encrypt data by hashing using a hashing function. Encryption algorithm defaults to "HmacSHA256" when alg is null.
     *
     * @param dataArray the array of strings to be encrypted
     * @param nonce a random number added to make the encryption unique, ignored if 0
     * @param key the key used for encryption
     * @param alg the algorithm used to encrypt using the key
     * @return the hash of the data encoded in base64 as String
     * @throws EncryptionException in case of encryption error
     */
    public static String hmacEncrypt(String[] dataArray, long nonce, byte[] key, String alg) throws EncryptionException {
        if (alg == null) {
            alg = "HmacSHA256";
        }
        // get byte array for nonceLong
        byte[] nonceBytes = null;
        // A zero nonce adds no bytes, so nonce 0 and no nonce give the same hash.
        if (nonce != 0) {
            nonceBytes = new byte[8];
            // Big-endian: nonce 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08.
            nonceBytes[0] = (byte) (nonce >>> 56);
            nonceBytes[1] = (byte) (nonce >>> 48);
            nonceBytes[2] = (byte) (nonce >>> 40);
            nonceBytes[3] = (byte) (nonce >>> 32);
            nonceBytes[4] = (byte) (nonce >>> 24);
            nonceBytes[5] = (byte) (nonce >>> 16);
            nonceBytes[6] = (byte) (nonce >>> 8);
            nonceBytes[7] = (byte) (nonce);
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, alg);

        Mac mac;
        try {
            mac = Mac.getInstance(alg);
        } catch (NoSuchAlgorithmException nsae) {
            throw new EncryptionException(nsae);
        }
        try {
            mac.init(secretKeySpec);
        } catch (InvalidKeyException ike) {
            throw new EncryptionException(ike);
        }
        if (nonce != 0) {
            // The nonce goes into the MAC before the data, so moving it changes every result.
            mac.update(nonceBytes);
        }

        for (String data : dataArray) {
            // Null entries are skipped, so {"a", null, "b"} hashes the same as {"a", "b"} and as
            // {"ab"}.
            if (data != null) {
                try {
                    mac.update(data.getBytes("UTF-8"));
                } catch (IllegalStateException ise) {
                    throw new EncryptionException(ise);
                } catch (UnsupportedEncodingException e) {
                    throw new EncryptionException(e);
                }
            }
        }
        return base64Encode(mac.doFinal());
    }

    /**
     * Encrypt data by hashing using a hashing function. Encryption algorithm is set to "HmacSHA256".
     *
     * @param dataArray the array of strings to be encrypted
     * @param nonce a random number added to make the encryption unique, ignored if 0
     * @param key the key used for encryption
     * @return the SHA-256 hash of the data encoded in base64 as String
     * @throws EncryptionException in case of encryption error
     */
    public static String hmacEncrypt(String[] dataArray, long nonce, byte[] key) throws EncryptionException {
        return hmacEncrypt(dataArray, nonce, key, null);
    }

    /**
     * This method is deprecated.
     *
     * Encrypt data by hashing using a hashing function.
     *
     * @param data the data to be encrypted
     * @param nonceLong a random number added to make the encryption unique
     * @return the SHA-256 hash of the data encoded in base64 as String
     * @throws EncryptionException in case of encryption error
     */
    @Deprecated
    public static String oneWayHash(String data, long nonceLong) throws EncryptionException {
        String[] dataArray = { data };
        return oneWayHash(dataArray, nonceLong);
    }

    /**
     * This method is deprecated.
     *
     * Encrypt data by hashing using a hashing function.
     *
     * @param dataArray the data to be encrypted
     * @param nonceLong a random number added to make the encryption unique
     * @return the SHA-256 hash of the data encoded in base64 as String
     * @throws EncryptionException in case of encryption error
     */
    @Deprecated
    public static String oneWayHash(String[] dataArray, long nonceLong) throws EncryptionException {
        if (dataArray == null || dataArray.length == 0) {
            throw new EncryptionException(new InvalidParameterException("Cannot hash null data"));
        }
        // Here the nonce becomes the HMAC key, and the hash itself gets nonce 0.
        byte[] nonce = new byte[8];
        nonce[0] = (byte) (nonceLong >>> 56);
        nonce[1] = (byte) (nonceLong >>> 48);
        nonce[2] = (byte) (nonceLong >>> 40);
        nonce[3] = (byte) (nonceLong >>> 32);
        nonce[4] = (byte) (nonceLong >>> 24);
        nonce[5] = (byte) (nonceLong >>> 16);
        nonce[6] = (byte) (nonceLong >>> 8);
        nonce[7] = (byte) (nonceLong);

        // Passing 0 stops hmacEncrypt from adding the nonce a second time.
        return hmacEncrypt(dataArray, 0, nonce);
    }

    /**
     * This method is deprecated.
     *
     * Encrypt data by hashing using a hashing function. On encryption error
     * the base64 encoding of a random number is returned instead.
     *
     * @param data the data to be encrypted
     * @return the SHA-256 hash of the data encoded in base64 as String
     */
    @Deprecated
    public static String oneWayHash(String data) {
        try {
            // With nonce 0 the key is eight zero bytes.
            return oneWayHash(data, 0);
        } catch (EncryptionException e) {
            // The fallback differs on every call, so equal inputs then give unequal results.
            return base64Encode(String.valueOf(randomGenerator.nextLong()).getBytes());
        }
    }

    /**
     * Produces byte array from BASE64 String
     *
     * @param str String in base64
     * @return Byte array representation of str
     * @throws EncryptionException in case of input error (wrong base64 string)
     */
    public static byte[] base64Decode(String str) throws EncryptionException {
        byte[] result;
        int numCharsToDecode = 0;
        // Fewer than four characters cannot hold one group and are refused.
        if (str == null || str.length() < 4) {
            throw new EncryptionException("Encoded String too short");
        }
        int i = 0;
        int j = 0;
        // number of decoded bytes, first without and then with the padding taken into account
        int fullLength = str.length() / 4 * 3;
        numCharsToDecode = fullLength;
        // keeps the padded last group out of the main loop
        int c4 = 0;
        // Only the final one or two characters are checked for padding; an '=' elsewhere decodes
        // as zero.
        if ((str.charAt(str.length() - 1)) == '=') {
            numCharsToDecode--;
            // c4 keeps the last, padded group out of the main loop: for 8 chars with "=" the
            // target is 5, the loop stops at 3.
            c4 = 2;
            if ((str.charAt(str.length() - 2)) == '=') {
                numCharsToDecode--;
                c4 = 1;
            }
        }
        result = new byte[numCharsToDecode];
        try {
            // while 3 bytes can be encoded from current base64 string, takes 4 base64 digits
            // and produces 3 bytes;
            while (i < numCharsToDecode - c4) {

                int c = htoc(str.charAt(j), str.charAt(j + 1), str.charAt(j + 2), str.charAt(j + 3));
                result[i++] = (byte) ((c >> 16) & 0xFF);
                result[i++] = (byte) ((c >> 8) & 0xFF);
                result[i++] = (byte) ((c) & 0xFF);
                j += 4;
            }
            // Decode the remaining bytes; padding characters and 'A' decode to zero
            if (numCharsToDecode != fullLength) {
                // The fourth character is forced to 'A' (value 0) so the padding adds nothing.
                int c = htoc(str.charAt(j), str.charAt(j + 1), str.charAt(j + 2), 'A');
                result[i++] = (byte) ((c >> 16) & 0xFF);
                // With "==" only one byte remains, so the second is skipped.
                if (i < numCharsToDecode) {
                    result[i++] = (byte) ((c >> 8) & 0xFF);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.error(TAG, "Illegal base64 character (something over 'z') found while decoding");
            throw new EncryptionException("Illegal encoding character in base64 string to decode");
        }
        return result;
    }

    /**
     * Encodes a byte array into BASE64 String representation
     *
     * @param b Byte array to encode
     * @return String which is BASE64 representation of b
     */
    public static String base64Encode(byte b[]) {
        String str = null;
        // Bytes short of a full group: 4 input bytes leave 1, giving 2 pad characters.
        int numPadBytes = b.length % 3;
        if (numPadBytes != 0)
            numPadBytes = 3 - numPadBytes;
        // Output length without padding: 4 bytes give 4*2 - 2 = 6 characters before "==" is added.
        byte[] asciiData = new byte[(int) (4 * Math.ceil((double) b.length / 3) - numPadBytes)];
        int step = 3;
        int i = 0;
        int j = 0;
        // Stops before the last group, which may be short and is encoded after the loop.
        for (i = 0; i < b.length - step;) {
            TBase64Utils.encode(b, i, step, asciiData, j);
            i += step; // we've processed 3 bytes and encoded them into 4 bytes
            j += step + 1; // we've written 3+1 bytes of output. Increasing j by one to be ready for next iteration
        }
        // Encodes the final 1 to 3 bytes; an empty array is passed with length 0.
        TBase64Utils.encode(b, i, b.length - i, asciiData, j);
        try {
            str = new String(asciiData, "UTF8");
            // Appends 0, 1 or 2 '=' characters; str stays null if the charset is missing.
            str += "==".substring(0, numPadBytes);
        } catch (UnsupportedEncodingException e) {
            Log.error(TAG, e.toString());
        }
        return str;
    }

    /**
     * Packs four 6-bit values into 24 bits, the first character highest.
     */
    private static int htoc(char c1, char c2, char c3, char c4) throws ArrayIndexOutOfBoundsException {
        return ((reverseBase64code[c1] << 18) + (reverseBase64code[c2] << 12) + (reverseBase64code[c3] << 6) + reverseBase64code[c4]);
    }
}
