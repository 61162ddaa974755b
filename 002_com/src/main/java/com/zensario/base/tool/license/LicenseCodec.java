package com.zensario.base.tool.license;

import com.zensario.base.license.License;
import com.zensario.base.license.LicenseType;
import com.zensario.util.StreamUtils;
import com.zensario.util.AppUtils;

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
 * codec to parse license file to license object
 */
public final class LicenseCodec {
	/**
	 * logger
	 */
	private static Logger log = Logger.getLogger(License.class.getName());

	private static String rsaAlgorithm = "RSA";
	private static final String desAlgorithm = "DES";

	private static final String sha1Algorithm = "SHA-1";

	/**
	 * load license file and parse it to a instance of license
	 * 
	 * @param licenseFile
	 *            - license file
	 * @return a instance of license
	 */
	@SuppressWarnings("resource")
	public static License loadLicense(File licenseFile) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(licenseFile));
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}

			return parseLicense(builder.toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			StreamUtils.closeAll(reader);
		}
	}

	/**
	 * parse the licenseText to a instance of a license.
	 * 
	 * @param licenseContent
	 *            - license file/text
	 * @return a instance of license
	 */
	public static License parseLicense(String licenseContent) {
		String licenseText = licenseContent;

		try {
			licenseText = licenseText.replaceAll("\\s\\s+|\\n|\\r", "")
					.replaceAll(" ", "");
			String[] segments = licenseText.split("/");

			Cipher cipher = Cipher.getInstance(LicenseCodec.rsaAlgorithm);
			cipher.init(Cipher.DECRYPT_MODE, createPrivateKey(segments));

			byte[] deciphered;
			try {
				deciphered = cipher.doFinal(AppUtils
						.hexToBytes(segments[2]));
			} catch (BadPaddingException bpe) {
				cipher.init(Cipher.DECRYPT_MODE, createPublicKey(segments));
				deciphered = cipher.doFinal(AppUtils
						.hexToBytes(segments[2]));
			}
			String[] dechiperSegments = new String(deciphered).split("/");

			License license = new License(dechiperSegments[0],
					dechiperSegments[1]);
			license.setServerId(dechiperSegments[2]);
			license.setUserLimit(Integer.parseInt(dechiperSegments[3]));
			license.setBookLimit(Integer.parseInt(dechiperSegments[4]));
			LicenseType type;
			try {
				type = LicenseType.valueOf(dechiperSegments[5]);
			} catch (IllegalArgumentException ille) {
				// unknown types fall back to PERSONAL
				type = LicenseType.PERSONAL;
			}
			license.setType(type);
			if (LicenseType.TRIAL.equals(type)) {
				license.setTrialEnd(Long.parseLong(dechiperSegments[6]));
			}
			license.setIssuedTime(Long.parseLong(dechiperSegments[7]));
			return license;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * create a instance of PrivateKey for RSA Cipher
	 * 
	 * @param params
	 *            - parameters from license file
	 * @return the instance of PrivateKey
	 */
	@SuppressWarnings("unused")
	private static PrivateKey createPrivateKey(String[] params) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(rsaAlgorithm);
			BigInteger mod = new BigInteger(params[0]);
			BigInteger key = new BigInteger(params[1]);
			PrivateKey privateKey = keyFactory.generatePrivate(new RSAPrivateKeySpec(
					mod, key));
			return privateKey;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static PublicKey createPublicKey(String[] params) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(rsaAlgorithm);
			BigInteger mod = new BigInteger(params[0]);
			BigInteger key = new BigInteger(params[1]);
			PublicKey publicKey = keyFactory.generatePublic(new RSAPublicKeySpec(
					mod, key));
			return publicKey;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * get sha1 of the text
	 * 
	 * @param text
	 *            - input text
	 * @return sha1 related to the text
	 */
	public static String sha1Hash(String text) {
		MessageDigest sha1 = null;
		try {
			sha1 = MessageDigest.getInstance(sha1Algorithm);
		} catch (NoSuchAlgorithmException nsa) {
			throw new RuntimeException(nsa);
		}
		sha1.update(text.getBytes());
		byte[] hashed = sha1.digest();
		return AppUtils.bytesToHex(hashed).toUpperCase();
	}

	/**
	 * get the machine code of the server. The machine code is basically encrypted hardware address of the first network interface
	 * 
	 * @return the encrypted hardware address of the first network interface
	 * @see NetworkInterface
	 * @see #desEncrypt(String, String)
	 */
	public static String getMachineCode() {
		StringBuilder resultCode = new StringBuilder();
		List addresses = listMacAddresses();
		if (addresses.size() == 0) {
			throw new RuntimeException("There is no network interfaces");
		}
		String mac = (String) addresses.get(0);

		String encrypted = desEncrypt("0000000000000000", mac);
		resultCode.append(encrypted.substring(0, 8) + "-");
		resultCode.append(encrypted.substring(8, 12) + "-");
		resultCode.append(encrypted.substring(12, 16) + "-");
		resultCode.append(encrypted.substring(16, 20) + "-");
		resultCode.append(encrypted.substring(20));
		return resultCode.toString();
	}

	/**
	 * decode the user's activation code to plain text
	 * 
	 * @param activationCode
	 *            - activation code from user
	 * @return plain text build from provided activation code
	 */
	public static String decodeActivationCode(String activationCode) {
		return desDecrypt("0000000000000000",
				activationCode.replaceAll("-", ""));
	}

	/**
	 * generate a DES key
	 * 
	 * @return a key to encrypt/decrypte text
	 */
	public static String generateDesKey() {
		KeyGenerator keyGen = null;
		try {
			keyGen = KeyGenerator.getInstance(desAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		SecretKey secretKey = keyGen.generateKey();
		return AppUtils.bytesToHex(secretKey.getEncoded()).toUpperCase();
	}

	/**
	 * encrypt the text with DES key
	 * 
	 * @param desKey
	 *            - a key to encrypt the text
	 * @param text
	 *            - the text want to be encrypted
	 * @return the encrypted text
	 */
	private static String desEncrypt(String desKey, String text) {
		try {
			Cipher desCipher = Cipher.getInstance(desAlgorithm);
			desCipher.init(Cipher.ENCRYPT_MODE, createDesKey(desKey));
			byte[] encrypted = desCipher.doFinal(text.getBytes());
			return AppUtils.bytesToHex(encrypted).toUpperCase();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * decrypte the text with DES key
	 * 
	 * @param desKey
	 *            - key to decrypt the text
	 * @param text
	 *            - the encrypted text want to be decrypted
	 * @return the original text
	 */
	private static String desDecrypt(String desKey, String text) {
		try {
			Cipher desCipher = Cipher.getInstance(desAlgorithm);
			desCipher.init(Cipher.DECRYPT_MODE, createDesKey(desKey));
			byte[] decrypted = desCipher.doFinal(AppUtils
					.hexToBytes(text));
			return new String(decrypted);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unused")
	private static Cipher getRsaCipher() throws NoSuchAlgorithmException,
			NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(rsaAlgorithm);
		return cipher;
	}

	private static Cipher getDesCipher() throws NoSuchAlgorithmException,
			NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(desAlgorithm);
		return cipher;
	}

	private static SecretKey createDesKey(String desKey)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException {
		DESKeySpec dks = new DESKeySpec(AppUtils.hexToBytes(desKey));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(dks);
		return key;
	}

	/**
	 * get the hardware address of the first net work interface
	 * 
	 * @return the hardware address of the first net work interface
	 */
	@SuppressWarnings("unused")
	private static String getFirstMacAddress() {
		List arrayList = listMacAddresses();
		if (arrayList.size() == 0) {
			throw new RuntimeException("There is no network interfaces");
		}
		return (String) arrayList.get(0);
	}

	/**
	 * get the list of the hardware address of all net work interfaces
	 * 
	 * @return the list of the hardware address of all net work interfaces
	 */
	public static List listMacAddresses() {
		List arrayList = new ArrayList();
		try {
			Enumeration enumInterfaces = NetworkInterface
					.getNetworkInterfaces();
			if (enumInterfaces != null) {
				while (enumInterfaces.hasMoreElements()) {
					NetworkInterface anInterface = (NetworkInterface) enumInterfaces
							.nextElement();
					byte[] macAddress = anInterface.getHardwareAddress();
					if ((macAddress != null) && (macAddress.length == 6)
							&& (macAddress[1] != -1)) {
						arrayList.add(AppUtils.bytesToHex(macAddress));
					}
				}
			}
		} catch (SocketException e) {
			log.severe(AppUtils.stackTraceToString(e));
		}
		return arrayList;
	}
}
