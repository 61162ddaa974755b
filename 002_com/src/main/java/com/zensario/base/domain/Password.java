/*
 * Stores one user's password as a salted PBKDF2-HMAC-SHA256 string and verifies candidates against
 * it. setValue builds the stored form "PBKDF2:<iterations>:<salt hex>:<hash hex>". checkPassword
 * splits that form back apart, rehashes the candidate with the same salt and iteration count, and
 * compares the results. A stored value without the PBKDF2 prefix is instead compared with
 * LicenseCodec.sha1Hash of the candidate.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.license.LicenseCodec;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppUtils;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.lang3.StringUtils;

public class Password extends VersionedModel implements Serializable {

    private static final long serialVersionUID = -9028097950675583603L;

    private static final String PBKDF2 = "PBKDF2:";
    private static final int ITERATIONS = 600000;

    /**
     * Removes every Password row whose USER_ID is the user's id; UserAfterDelete calls this.
     */
    public static void deleteByUser(User user) {
        WhereCondition condition = new WhereCondition();
        condition.equalTo("USER_ID", user.getId());
        EntityDao.deleteWhere(Password.class, condition);
    }

    private String password;

    public String getPassword() {
        return password;
    }

    /**
     * Stores an already formatted value as is, without hashing it.
     */
    final void setPasswordHash(String aHash) {
        password = aHash;
    }

    public final void setValue(String aValue) {
        // A fresh 16-byte random salt is drawn on each call, so setting the same password twice
        // gives different stored strings.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        password = PBKDF2 + ITERATIONS + ":" + AppUtils.bytesToHex(salt) + ":" + pbkdf2(aValue, salt, ITERATIONS);
    }

    public final boolean checkPassword(String aPassword) {
        if (StringUtils.isNotEmpty(password) && password.startsWith(PBKDF2)) {
            String[] parts = password.split(":");
            // The iteration count is read from the stored string rather than from ITERATIONS, so
            // values written with another count still verify.
            String hash = pbkdf2(aPassword, AppUtils.hexToBytes(parts[2]), Integer.parseInt(parts[1]));
            return MessageDigest.isEqual(parts[3].getBytes(), hash.getBytes());
        }
        if (StringUtils.isNotEmpty(password) && password.equals(LicenseCodec.sha1Hash(aPassword))) {
            return true;
        }
        return false;
    }

    private static String pbkdf2(String aPassword, byte[] salt, int iterations) {
        try {
            // A 256-bit key is 32 bytes, which becomes 64 upper-case hex characters, the same form
            // setValue stored.
            PBEKeySpec spec = new PBEKeySpec(aPassword.toCharArray(), salt, iterations, 256);
            return AppUtils.bytesToHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded()).toUpperCase();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }
}
