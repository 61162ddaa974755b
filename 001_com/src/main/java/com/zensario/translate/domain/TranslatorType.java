package com.zensario.translate.domain;

/**
 * 번역 유형
 *
 */
public enum TranslatorType {
	/** 번역 API를 이용하여 입력됨 */
	API,
	/** 번역 API를 이용하지 않고 입력됨 */
	MANUAL,
	/** Google */
	GOOGLE,
	/** Papago */
	PAPAGO;
}
