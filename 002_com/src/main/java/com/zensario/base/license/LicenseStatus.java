/*
 * Results of License.getStatus; the first failing check decides.
 */
package com.zensario.base.license;

/**
 * 라이센스 상태 목록
 *
 */
public enum LicenseStatus {

    NORMALITY,
    TERMINATED_TRIAL,
    INVAILD_SERVER_ID,
    INVAILD_VERSION
    ;

}
