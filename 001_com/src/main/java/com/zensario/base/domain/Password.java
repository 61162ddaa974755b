package com.zensario.base.domain;

import com.zensario.base.tool.security.Algorithm;
import com.zensario.base.tool.security.LicenseCodec;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * 비밀번호 저장 모델
 */
public class Password extends Model implements Serializable {
  
  private static final long serialVersionUID = -9028097950675583603L;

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
   * SHA-256 기법을 사용하여 암호화
   * @param password  원문 비밀번호
   */
  final public void setPassword(String password) {
    this.password = LicenseCodec.digest(password, Algorithm.SHA_256);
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
   * 설정된 비밀번호가 40 글자이면 SHA-1로 암호화되어 있는 비밀번호로 판단하여 입력된 비밀번호를 SHA-1로 암호화하여 비교하고,
   * 그 외에는 입력된 비밀번호를 SHA-256로 암호화하여 비교한다.
   * @param password  원문 비밀번호
   * @return  true, 두 비밀번호 일치
   */
  final public boolean matches(String password) {
    if (StringUtils.isBlank(this.password) || StringUtils.isBlank(password)) return false;
    Algorithm algorithm = Algorithm.SHA_256;
    if (this.password.length() == 40) algorithm = Algorithm.SHA_1;
    return this.password.equals(LicenseCodec.digest(password, algorithm));
  }

  /**
   * The same as setPassword, under the name that the other part's callers use.
   */
  final public void setValue(String password) {
    setPassword(password);
  }
}
