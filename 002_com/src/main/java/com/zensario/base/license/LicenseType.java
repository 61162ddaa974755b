/*
 * License kinds. getDisplayName capitalizes the lower-cased name, so UNLIMTED shows as "Unlimted"
 * in the license HTML.
 */
package com.zensario.base.license;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * 라이센스의 타입을 나열한다.
 */
public enum LicenseType {

    TRIAL,
    PERSONAL,
    STANDARD,
    PREMIUM,
    ENTERPRISE,
    UNLIMTED,
    OPENSOURCE,
    NONPROFITS,
    DEVELOP,
    STARTUP,
    ;

    public final String getDisplayName() {
        return StringUtils.capitalize(toString().toLowerCase());
    }

    private String getLowerCaseName() {
        return toString().toLowerCase();
    }

}
