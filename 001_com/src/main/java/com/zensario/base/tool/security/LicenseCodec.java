/*
 * Reads license text, derives a machine code from a network hardware address, and offers hashing
 * and DES helpers, all as static methods. A license file is read and joined into one string;
 * parseLicense strips whitespace, splits it on "/" into an RSA modulus, an exponent and hex
 * ciphertext, decrypts that, and splits the plaintext on "/" into license fields. machineCode
 * DES-encrypts the first address from getMacAddresses and groups the hex with dashes, and
 * decryptSerial and decryptText undo that DES step with the same key text. Checked failures are
 * rethrown as RuntimeException.
 */
package com.zensario.base.tool.security;

import com.zensario.base.license.License;
import com.zensario.base.license.LicenseType;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * License codec.
 * 
 */
public final class LicenseCodec {

	private static Logger logger = Logger.getLogger(License.class.getName());

	/**
	 * @return license read from the file
	 */
	public static License loadLicense(File file) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));

			StringBuilder builder = new StringBuilder();
			String line;
			// readLine drops line terminators, so the lines are joined with no separator between
			// them.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			return parseLicense(builder.toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Runs on both the success and the failure path, so the reader is handed to closeAll
			// even when parsing throws.
			StreamUtils.closeAll(reader);
		}
	}

	/**
	 * @param data License text
	 * @return License parsed from the text.
	 */
	public static License parseLicense(String data) {

		try {
			// This pass removes runs of two or more whitespace characters plus any CR or LF, and
			// the next removes single spaces; for example "12  34\n/5 6" becomes "1234/56". A lone
			// tab survives both passes.
			String removedSpace = data.replaceAll("\\s\\s+|\\n|\\r", "");
			removedSpace = removedSpace.replaceAll(" ", "");
			// Fewer than three parts makes values[2] throw ArrayIndexOutOfBoundsException, which
			// the outer catch wraps.
			String[] values = removedSpace.split("/");

			Cipher cipher = rsaCipher();
			// The same modulus and exponent pair is tried first as a private key and, on
			// BadPaddingException, as a public key.
			cipher.init(Cipher.DECRYPT_MODE, privateKey(values));
			byte[] decryptedText;
			try {
				decryptedText = cipher.doFinal(AppUtils.hexToBytes(values[2]));
			} catch (BadPaddingException bpe) {
				// The text may be encrypted with either key of the
				// pair, so retry with the public key
				cipher.init(Cipher.DECRYPT_MODE, publicKey(values));
				decryptedText = cipher.doFinal(AppUtils.hexToBytes(values[2]));
			}
			// Uses the platform default charset to turn the decrypted bytes into text.
			String text = new String(decryptedText);

			String[] datum = text.split("/");
			int idx = 0;
			// The first two fields go to the constructor, and the following three are server id,
			// user limit and book limit; a non-numeric limit throws NumberFormatException.
			License license = new License(datum[idx++], datum[idx++]);
			license.setServerId(datum[idx++]);
			license.setUserLimit(Integer.parseInt(datum[idx++]));
			license.setBookLimit(Integer.parseInt(datum[idx++]));

			LicenseType type;
			try {
				type = LicenseType.valueOf(datum[idx++]);
			} catch (IllegalArgumentException e) {
				// Not a valid type, use PERSONAL
				type = LicenseType.PERSONAL;
			}

			license.setType(type);

			// The trial end field is always present, issued time
			// follows it
			if (license.isTrialOrBookPlus()) {
				// idx is 6 here, so datum[6] is read as the trial end only for trial or book-plus
				// types, while datum[7] is always the issued time; "x/y/s/5/10/PERSONAL/0/42"
				// therefore yields issued time 42 with field 6 unused.
				license.setTrialEnd(Long.parseLong(datum[idx]));
			}
			license.setIssuedTime(Long.parseLong(datum[idx + 1]));
			return license;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static PrivateKey privateKey(String[] values) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(Algorithm.RSA.get());
			// BigInteger(String) parses base-10 digits, so both key parts must be decimal text.
			RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(new BigInteger(values[0]), new BigInteger(values[1]));
			return keyFactory.generatePrivate(keySpec);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static PublicKey publicKey(String[] values) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(Algorithm.RSA.get());
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(new BigInteger(values[0]), new BigInteger(values[1]));
			return keyFactory.generatePublic(keySpec);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String sha1(String password) {
		return digest(password, Algorithm.SHA_1);
	}

	public static String digest(String password, Algorithm algorithm) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance(algorithm.get());
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}

		// getBytes uses the platform default charset, so non-ASCII input can hash differently
		// under different defaults.
		digest.update(password.getBytes());
		byte[] bytes = digest.digest();
		// SHA-1 yields 20 bytes, so the result is 40 characters when bytesToHex emits two per
		// byte.
		return AppUtils.bytesToHex(bytes).toUpperCase();
	}

	/**
	 * @return Machine code identifies PC on which this program
	 *         is running.
	 */
	public static String machineCode() {
		StringBuilder buffer = new StringBuilder();

		// Use MAC address of the first network interface
		List<String> macs = getMacAddresses();
		if (macs.size() == 0) {
			throw new RuntimeException("There is no network interfaces");
		}

		// Encrypt the value
		String encrypted = encryptDes("0000000000000000", macs.get(0));
		// The result needs at least 20 hex characters; a 12-character address padded to one 8-byte
		// block pair gives 16 bytes, or 32 hex characters, grouped 8-4-4-4-12.
		buffer.append(encrypted.substring(0, 8) + "-");
		buffer.append(encrypted.substring(8, 12) + "-");
		buffer.append(encrypted.substring(12, 16) + "-");
		buffer.append(encrypted.substring(16, 20) + "-");
		buffer.append(encrypted.substring(20));
		return buffer.toString();
	}

	/**
	 * @return Decrypted serial key. MAC address is encrypted
	 *         in it.
	 */
	public static String decryptSerial(String serialKey) {
		// Removing the dashes reverses the grouping from machineCode before the hex is decoded.
		return decryptDes("0000000000000000", serialKey.replaceAll("-", ""));
	}

	/**
	 * @return Generate DES key used for encryption.
	 */
	public static String generateDesKey() {

		KeyGenerator keyGenerator;
		try {
			keyGenerator = KeyGenerator.getInstance(Algorithm.DES.get());
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}

		// A DES key encodes to 8 bytes, the length desKey expects when the hex is later decoded.
		SecretKey key = keyGenerator.generateKey();
		byte[] bytes = key.getEncoded();
		return AppUtils.bytesToHex(bytes).toUpperCase();
	}

	private static String encryptDes(String keyText, String text) {
		Cipher cipher;
		try {
			cipher = desCipher();
			cipher.init(Cipher.ENCRYPT_MODE, desKey(keyText));

			byte[] bytes = cipher.doFinal(text.getBytes());
			return AppUtils.bytesToHex(bytes).toUpperCase();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String decryptText(String encryptedText) {
		return decryptDes("0000000000000000", encryptedText);
	}

	private static String decryptDes(String keyText, String text) {
		try {
			Cipher cipher = desCipher();
			cipher.init(Cipher.DECRYPT_MODE, desKey(keyText));

			byte[] bytes = AppUtils.hexToBytes(text);
			byte[] decrypted = cipher.doFinal(bytes);
			return new String(decrypted);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Cipher rsaCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
		// A bare "RSA" name takes the provider's default mode and padding, and parseLicense reuses
		// this one Cipher for both decryption attempts.
		return Cipher.getInstance(Algorithm.RSA.get());
	}

	private static Cipher desCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
		return Cipher.getInstance(Algorithm.DES.get());
	}

	private static SecretKey desKey(String hexString) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException {
		// DESKeySpec reads the first 8 bytes and throws InvalidKeyException if fewer are supplied.
		DESKeySpec keySpec = new DESKeySpec(AppUtils.hexToBytes(hexString));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(Algorithm.DES.get());
		return keyFactory.generateSecret(keySpec);
	}

	/**
	 * @return List of physical addresses of network
	 *         interfaces.
	 */
	public static List<String> getMacAddresses() {

		List<String> macs = new ArrayList<String>();

		try {
			Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
			if (enumeration != null) {
				while (enumeration.hasMoreElements()) {
					NetworkInterface ni = enumeration.nextElement();
					byte[] bytes = ni.getHardwareAddress();
					// Interfaces with no hardware address or with one not 6 bytes long are
					// skipped.
					if (bytes == null || bytes.length != 6) {
						continue;
					}

					// ff:ff:ff:ff:ff:ff for example. Don't take
					// this value
					if (bytes[1] == (byte)255) {
						continue;
					}

					// Entries keep the enumeration order, and machineCode takes the first.
					macs.add(AppUtils.bytesToHex(bytes));
				}
			}
		} catch (SocketException e) {
			// After a SocketException the list gathered so far, possibly empty, is still returned,
			// and an empty list makes machineCode throw.
			logger.severe(AppUtils.stackTraceToString(e));
		}
		return macs;
	}
}
