/*
 * Lists the outcomes of License.checkStatus; only NORMALITY counts as normal through isNormal.
 */
package com.zensario.base.license;

/**
 * 代表軟體的授權狀況
 */
public enum LicenseStatus {

	/**
	 * 正常
	 */
	NORMALITY,

	/**
	 * 試用期結束
	 */
	TERMINATED_TRIAL,

	/**
	 * 伺服器編號不符合
	 */
	INVAILD_SERVER_ID,

	/**
	 * 授權版本不符合
	 */
	INVAILD_VERSION;

	/**
	 * 判斷是否為正常狀態
	 */
	final boolean isNormal() {
		return (this == LicenseStatus.NORMALITY ? true : false);
	}

}
