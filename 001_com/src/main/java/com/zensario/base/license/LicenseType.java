/*
 * Defines license tiers with display helpers: getLabel turns a constant into a capitalized
 * lowercase label, e.g. ENTERPRISE gives "Enterprise", and isCommercial is true only for STANDARD,
 * PREMIUM, ENTERPRISE and UNLIMTED.
 */
package com.zensario.base.license;

import org.apache.commons.lang3.StringUtils;

/**
 * 授權層級
 */
public enum LicenseType {

	/**
	 * 試用客戶
	 */
	TRIAL,

	/**
	 * 個人使用者
	 */
	PERSONAL,

	STANDARD,

	PREMIUM,

	ENTERPRISE,

	UNLIMTED,

	/**
	 * 開源社群
	 */
	OPENSOURCE,

	/**
	 * 非營利組織
	 */
	NONPROFITS,

	DEVELOP,

	/**
	 * 新興公司
	 */
	STARTUP;

	/**
	 * 首字大寫的標籤
	 */
	public final String getLabel() {
		return StringUtils.capitalize(getLowcaseStr());
	}

	/**
	 * 小寫英文標籤
	 */
	public final String getLowcaseStr() {
		return this.toString().toLowerCase();
	}

	/**
	 * 商業使用版本
	 */
	public final boolean isCommercial() {
		if (this == STANDARD || this == PREMIUM || this == ENTERPRISE || this == UNLIMTED) {
			return true;
		}

		return false;
	}
}
