package com.amazon.whisperlink.service.securekeyexchange;

import com.amazon.whisperlink.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AESGCM or AESGCMNoPadding Algorithm should be used by callers who want to
 * Encrypt/Decrypt a Byte Array using AES with a shared stored key.
 * <p>
 * This <b>implementation</b> class is thread safe. Threads can share an
 * instance of the class.
 *
 */
public class AesGcmCipher {
	/**
	 * A single SecureRandom is shared by all instances and seeds each instance's starting nonce.
	 */
	public static final Random randomGenerator = new SecureRandom();
	private static final String TAG = "AesGcmCypher";
	private static final String KEY_SPEC_ALGORITHM = "AES";
	private static final String CYPHER_ALGORITHM = "AES/GCM/NoPadding";
	private static final int KEY_NUM_BYTES = 32;
	private static final String base64code = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	private byte[] key;
	private long nonce;
	private static int[] reverseBase64code = buildReverseBase64code();

	private static int[] buildReverseBase64code() {
		// The table is sized 123 so any char up to 'z' (122) can index it. A higher char throws
		// ArrayIndexOutOfBoundsException, which is caught below. Chars not in the alphabet,
		// including '=', decode as 0.
		int[] reverseBase64code = new int[123];
		for (int i = 0; i < 64; i++) {
			reverseBase64code[base64code.charAt(i)] = i;
		}
		return reverseBase64code;
	}

	/**
	 * AESGCM or AESGCMNoPadding Algorithm should be used by callers who want to
	 * Encrypt/Decrypt a Byte Array using AES with a Base64 encoded stored key.
	 *
	 * @param keyBase64
	 *            A Base64 encoded 32Byte key
	 * @throws CryptoException
	 *             if keyBase64 is not a Base64 encoded key.
	 */
	public AesGcmCipher(String keyBase64) throws CryptoException {
		// The key must decode to exactly 32 bytes (AES-256). Other lengths fail here rather than
		// at cipher init.
		this.key = base64Decode(keyBase64);
		if (this.key.length != KEY_NUM_BYTES) {
			throw new CryptoException("Key is not base64 encoded!"
					+ " Decoded key is not 32 bytes long.");
		}
		nonce = randomGenerator.nextLong();
	}

	/**
	 * Encrypt a Byte Array using the key specified in the constructor and
	 * embeds the 64Bit nonce used for encryption into the returned byte array.
	 *
	 * @param data
	 *            plain text data in a Byte Array of any size.
	 *
	 * @return A Base64 encoded of cipher text encoded byte array containing the
	 *         nonce of the encryption.
	 *
	 * @throws CryptoException
	 *             If a Crypto Error happens internally. These are typically not
	 *             Recoverable. Instead the upper layer should simply retry. If
	 *             the problem persists, the user should contact support or
	 *             reinstall the application.
	 */
	public synchronized String encrypt(byte[] data) throws CryptoException {
		String result;
		try {
			// The counter is bumped inside this synchronized method before every encryption, so
			// each call on this instance uses a different nonce. The starting value is random per
			// instance.
			nonce++;
			// The nonce is written as 8 big-endian bytes, so nonce 1 becomes 00 00 00 00 00 00 00
			// 01. These bytes are the IV.
			byte[] nonceBytes = ByteBuffer.allocate(8).putLong(nonce).array();
			SecretKeySpec cryptoKey = new SecretKeySpec(key, KEY_SPEC_ALGORITHM);
			IvParameterSpec ivSpec = new IvParameterSpec(nonceBytes);
			// The provider is requested by name, so encrypt and decrypt fail with a
			// CryptoException if "BC" is not registered.
			Cipher cipher = Cipher.getInstance(CYPHER_ALGORITHM, "BC");
			cipher.init(Cipher.ENCRYPT_MODE, cryptoKey, ivSpec);
			byte[] cipherText = cipher.doFinal(data);

			// Return a single byte array with the real nonce value and the
			// encrypted text
			ByteArrayOutputStream ret = new ByteArrayOutputStream();
			// The nonce must come first because decrypt takes exactly the first 8 decoded bytes as
			// the IV.
			ret.write(nonceBytes);
			ret.write(cipherText);
			result = base64Encode(ret.toByteArray());
		} catch (Exception e) {
			throw new CryptoException(e);
		}
		return result;
	}

	/**
	 * Given an AES/GCM encrypted Byte Array that has the 64Bit nonce
	 * prepended, It use the key specified in the constructor to extract the
	 * nonce, decrypt and return the plain text data.
	 *
	 * @param dataWithNonce
	 *            Base64 encoded of cipher text concatenated byte array
	 * @return plainText byte array
	 * @throws CryptoException
	 *             If the dataWithNonce does not have enough bytes for a nonce
	 *             or if the byte array could not be successfully decrypted.
	 */
	public synchronized byte[] decrypt(String dataWithNonce) throws CryptoException {
		try {
			// Grab the cipher text and nonce from the transmitted byte array.
			ByteArrayInputStream tmp = new ByteArrayInputStream(base64Decode(dataWithNonce));
			byte[] nonceBytes = new byte[8];
			// Everything after the 8 nonce bytes is handed to GCM as ciphertext, including its
			// tag.
			if (8 != tmp.read(nonceBytes)) {
				throw new CryptoException("Failed to read nonce bytes from data.");
			}
			byte[] cipherText = new byte[tmp.available()];
			if (cipherText.length != tmp.read(cipherText)) {
				throw new CryptoException("Failed to read encrypted bytes from data.");
			}

			// Decrypt
			SecretKeySpec cryptoKey = new SecretKeySpec(key, KEY_SPEC_ALGORITHM);
			IvParameterSpec ivSpec = new IvParameterSpec(nonceBytes);
			Cipher cipher = Cipher.getInstance(CYPHER_ALGORITHM, "BC");
			cipher.init(Cipher.DECRYPT_MODE, cryptoKey, ivSpec);
			// May raise Authentication Exception
			return cipher.doFinal(cipherText);
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}

	private byte[] base64Decode(String str) throws CryptoException {
		byte[] out;
		// Null, empty and strings under one 4-char group are rejected before any indexing.
		if (str == null || str.length() < 4) {
			throw new CryptoException("Encoded String too short");
		}
		// Every 4 chars give 3 bytes. "QUJD" gives 3 bytes, and "QUI=" is cut to 2 below.
		int resultLength = ((str.length()) / 4) * 3; // Storing result length
		int initXterm = 0; // Bytes decoded from the padded last group (0, 1 or 2)

		// Compensate for chars at end of string
		if (str.charAt(str.length() - 1) == '=') {
			if (str.charAt(str.length() - 2) == '=') {
				resultLength -= 2;
				initXterm = 1; // Trailing double '=='
			} else {
				resultLength--;
				initXterm = 2; // Trailing single '='
			}
		}

		out = new byte[resultLength];
		int cOut = 0;
		int cIn = 0;
		try {
			// The loop stops before the padded last group. For 8 chars ending in "==",
			// resultLength is 4, so one full group fills 3 bytes and the tail adds 1. With a
			// single "=", resultLength is 5 and the tail adds 2.
			for (; cOut < resultLength - initXterm; cIn += 4) {
				int bits = (reverseBase64code[str.charAt(cIn)] << 18)
						+ (reverseBase64code[str.charAt(cIn + 1)] << 12)
						+ (reverseBase64code[str.charAt(cIn + 2)] << 6)
						+ (reverseBase64code[str.charAt(cIn + 3)]);

				out[cOut++] = (byte) ((bits >> 16) & 0xFF);
				out[cOut++] = (byte) ((bits >> 8) & 0xFF);
				out[cOut++] = (byte) (bits & 0xFF);
			}

			// Compensate for chars at end of string
			if (resultLength != ((str.length()) / 4) * 3) {
				int bits = (reverseBase64code[str.charAt(cIn)] << 18)
						+ (reverseBase64code[str.charAt(cIn + 1)] << 12);
				if (initXterm == 2) {
					bits += (reverseBase64code[str.charAt(cIn + 2)] << 6);
				}
				out[cOut++] = (byte) ((bits >> 16) & 0xFF);
				// A second byte is written only when the group ended with a single '='.
				if (cOut < out.length) {
					out[cOut++] = (byte) ((bits >> 8) & 0xFF);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// Any index past the table or past the string lands here, and the caller gets a
			// CryptoException.
			Log.error(TAG, "Illegal base64 character "
					+ "(something over 'z') found while decoding");
			throw new CryptoException("Illegal encoding character in base64 string to decode");
		}
		return out;

	}

	/**
	 * @param data
	 *            bytes to encode
	 * @return a string containing the data encoded in Base64
	 */
	private String base64Encode(byte[] data) {
		String base64Result = "";
		// This is the count of zero bytes needed to reach a multiple of 3. For 4 input bytes, 4 %
		// 3 = 1, giving 2 padding bytes and 2 '=' chars.
		int numPadding = data.length % 3;
		if (numPadding != 0) {
			numPadding = 3 - numPadding;
		}

		byte[] dataPadded = new byte[data.length + numPadding];
		System.arraycopy(data, 0, dataPadded, 0, data.length);

		// First we will encode 3 bytes of input into 4 base64 Characters
		// 3 Bytes stored in integer...
		int bits = 0;
		// This is the MASK used to strip off the 6 bits, we want.
		int base64Mask = 0x3f;
		for (int i = 0; i < dataPadded.length; i += 3) {
			// This takes the next 3 bytes and puts it into an integer.
			bits = (dataPadded[i] & 0xff) << 16;
			bits += (dataPadded[i + 1] & 0xff) << 8;
			bits += dataPadded[i + 2] & 0xff;

			// This strips off 6 bits at a time with the mask and converts that
			// value into base64 Characters.
			base64Result += base64code.charAt((bits >> 18) & base64Mask);
			base64Result += base64code.charAt((bits >> 12) & base64Mask);
			base64Result += base64code.charAt((bits >> 6) & base64Mask);
			base64Result += base64code.charAt(bits & base64Mask);
		}

		// The last chars encode only the zero padding, so they are dropped and replaced by the
		// same number of '='.
		base64Result = base64Result.substring(0, base64Result.length() - numPadding);
		base64Result += "==".substring(0, numPadding);
		return base64Result;

	}

	/**
	 * Class for exceptions raised during crypto operations.
	 */
	public static class CryptoException extends Exception {
		public CryptoException(String msg) {
			super(msg);
		}

		public CryptoException(String msg, Exception cause) {
			super(msg, cause);
		}

		public CryptoException(Exception cause) {
			super(cause);
		}
	}
}
