package com.zensario.base.domain;

/**
 * 설정 종류
 * @see DbPreferenceInfo
 */
public enum PreferenceType {
	APPLICATION,
	USER;
}
