/*
 * Lists the reasons a license blocks an action, each tied to an i18n message key that getMsg
 * translates for the current locale at call time; LicenseManager passes them to the
 * invalid-license page.
 */
package com.zensario.base.license;

import com.zensario.base.tool.i18n.I18n;

/**
 * 設定失效授權的名稱代碼以便動態讀取錯誤訊息
 */
public enum InvalidLicenseType {

	NULL(""),

	EXCEED_USER_LIMIT("message.exceed_user_limit"),

	EXCEED_BOOK_LIMIT("message.exceed_book_limit"),

	TRIAL_PERIOD_END("message.trial_period_end"),

	ROLE_NOT_EXISTS("message.role_does_not_exists");

	// Instance field

	private final String message;

	InvalidLicenseType(String messge) {
		this.message = messge;
	}

	/**
	 * The translated message with current locale
	 */
	public final String getMsg() {
		return I18n.translateCurrent(message);
	}
}
