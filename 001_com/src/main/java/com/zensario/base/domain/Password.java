package com.zensario.base.domain;

import com.zensario.base.tool.security.Algorithm;
import com.zensario.base.tool.security.LicenseCodec;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * 비밀번호 저장 모델
 */
public class Password extends Model implements Serializable {
  
  private static final long serialVersionUID = -9028097950675583603L;

  /** 솔트를 붙인 비밀번호의 머리말과 PBKDF2 반복 횟수 */
  private static final String PBKDF2 = "PBKDF2:";
  private static final int ITERATIONS = 600000;

  /**
   * 사용자 정보 삭제 시 비밀번호 정보 삭제
   * @param user  사용자
   */
  public static void deleteByUser(User user) {
    Condition c = new Condition();
    c.addEqual("USER_ID", user.getId());
    ModelDao.deleteWhere(Password.class, c);
  }

  /** 암호화된 비밀번호 */
  private String password;

  /**
   * 기본 생성자
   */
  public Password() {
    
  }

  /**
   * 암호화된 비밀번호 반환
   * @return  암호화된 비밀번호
   */
  public String getPassword() {
    return password;
  }

  /**
   * 비밀번호 설정
   * 임의의 솔트를 붙인 PBKDF2(HMAC-SHA256)로 암호화하여 "PBKDF2:반복 횟수:솔트:해시"로 저장
   * @param password  원문 비밀번호
   */
  final public void setPassword(String password) {
    byte[] salt = new byte[16];
    new SecureRandom().nextBytes(salt);
    this.password = PBKDF2 + ITERATIONS + ":" + AppUtils.bytesToHex(salt) + ":" + pbkdf2(password, salt, ITERATIONS);
  }

  /**
   * 암호화된 비밀번호를 설정한다.
   * @param password 암호화된 비밀번호
   */
  final void setPasswordHash(String password) {
    this.password = password;
  }

  /**
   * 설정된 비밀번호와 입력된 비밀번호를 비교하여 반환한다.
   * 설정된 비밀번호가 "PBKDF2:"로 시작하면 그 반복 횟수와 솔트로 입력된 비밀번호를 암호화하여 비교하고,
   * 예전에 저장된 비밀번호가 40 글자이면 SHA-1로 암호화되어 있는 비밀번호로 판단하여 입력된 비밀번호를 SHA-1로 암호화하여 비교하고,
   * 그 외에는 입력된 비밀번호를 SHA-256로 암호화하여 비교한다.
   * @param password  원문 비밀번호
   * @return  true, 두 비밀번호 일치
   */
  final public boolean matches(String password) {
    if (StringUtils.isBlank(this.password) || StringUtils.isBlank(password)) return false;
    if (this.password.startsWith(PBKDF2)) {
      String[] parts = this.password.split(":");
      String hash = pbkdf2(password, AppUtils.hexToBytes(parts[2]), Integer.parseInt(parts[1]));
      return MessageDigest.isEqual(parts[3].getBytes(), hash.getBytes());
    }
    Algorithm algorithm = Algorithm.SHA_256;
    if (this.password.length() == 40) algorithm = Algorithm.SHA_1;
    return this.password.equals(LicenseCodec.digest(password, algorithm));
  }

  /**
   * 솔트와 반복 횟수로 PBKDF2WithHmacSHA256 해시를 만들어 대문자 16진수로 반환한다.
   */
  private static String pbkdf2(String password, byte[] salt, int iterations) {
    try {
      PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, 256);
      return AppUtils.bytesToHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded()).toUpperCase();
    } catch (GeneralSecurityException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The same as setPassword, under the name that the other part's callers use.
   */
  final public void setValue(String password) {
    setPassword(password);
  }
}
