/*
 * Holds one engine reply as a message plus an error flag. The flag tells callers whether to store
 * the message, and toString() gives the text to return, with "[ERROR]" prepended when the flag is
 * set.
 */
package com.zensario.translate.domain;

/**
 * Google, Papago 번역 결과
 * 
 */
public final class TranslationResult {

	private boolean error;

	private String message;

	/**
	 * Success result: the message is the translated text.
	 */
	public TranslationResult(String message) {
		this(message, false);
	}

	public TranslationResult(String message, boolean error) {
		this.message = message;
		this.error = error;
	}

	public final boolean isError() {
		return error;
	}

	@Override
	public final String toString() {
		if (this.error)
			return "[ERROR]" + this.message;
		else
			return this.message;
	}

}
