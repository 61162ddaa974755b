/*
 * License messages whose text is looked up through I18n on each getMessage call. NULL carries an
 * empty key.
 */
package com.zensario.base.license;

import com.zensario.base.tool.i18n.I18n;

/**
 * 시스템에서 사용되는 라이센스 문자열 목록
 *
 */
public enum LicenseMessage {

    NULL(""),
    EXCEED_USER_LIMIT("message.exceed_user_limit"),
    EXCEED_BOOK_LIMIT("message.exceed_book_limit"),
    TRIAL_PERIOD_END("message.trial_period_end"),
    ROLE_NOT_EXISTS("message.role_does_not_exists")
    ;

    private final String msg;

    private LicenseMessage(String msg) { this.msg = msg; }

    public final String getMessage() {
        return I18n.getText(msg);
    }

}
