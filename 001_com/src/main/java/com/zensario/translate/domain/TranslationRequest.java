/*
 * Wraps the JSON body of a translation request and exposes its text, source and target languages.
 * Source and target codes are normalized to the form the engines take, and can also be read as
 * Locale objects.
 */
package com.zensario.translate.domain;

import com.zensario.json.JsonObject;

import java.util.Locale;

/**
 * Translation통해 수신한 JSON
 */
public final class TranslationRequest {

	// /////////////////////////////////////////////////////////////////////////
	//
	// FIELDS
	//
	// /////////////////////////////////////////////////////////////////////////

	private JsonObject json;

	// /////////////////////////////////////////////////////////////////////////
	//
	// INITIALIZE
	//
	// /////////////////////////////////////////////////////////////////////////

	public TranslationRequest(JsonObject json) {
		this.json = json;
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// ACCESSERS
	//
	// /////////////////////////////////////////////////////////////////////////

	final String getText() {
		return json.getString("text");
	}

	final String getSource() {
		return normalizeLocaleCode(json.getString("source"));
	}

	final Locale getSourceLocale() {
		return toLocale(getSource());
	}

	final String getTarget() {
		return normalizeLocaleCode(json.getString("target"));
	}

	final Locale getTargetLocale() {
		return toLocale(getTarget());
	}

	private static String normalizeLocaleCode(String code) {
		// A code without an underscore passes through unchanged. "ko_KR" becomes "ko" and "zh_CN"
		// becomes "zh-CN", so Chinese keeps its region and every other language drops it.
		int idx = code.indexOf("_");
		if (idx == -1)
			return code;
		String lang = code.substring(0, idx);

		if (lang.startsWith("zh"))
			return code.replace('_', '-');
		else
			return lang;
	}

	private static Locale toLocale(String localeCode) {
		// Splits on the hyphen that normalization keeps only for Chinese: "zh-CN" becomes language
		// zh with country CN, and "ko" becomes a language-only Locale.
		int idx = localeCode.indexOf("-");
		if (idx == -1)
			return new Locale(localeCode);

		return new Locale(localeCode.substring(0, idx), localeCode.substring(idx + 1));
	}

}
