package com.zensario.tomcat;

import com.zensario.base.tool.security.Algorithm;
import com.zensario.util.AppUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the database connection settings stored in preference.properties, in the form that
 * LicenseCodec.decryptText reads back when EncryptedDataSourceFactory builds the data source:
 * DES with the all-zero key, written as upper-case hex.
 */
public final class Encryptor {

	public final String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance(Algorithm.DES.get());
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance(Algorithm.DES.get())
					.generateSecret(new DESKeySpec(AppUtils.hexToBytes("0000000000000000"))));
			return AppUtils.bytesToHex(cipher.doFinal(text.getBytes())).toUpperCase();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
