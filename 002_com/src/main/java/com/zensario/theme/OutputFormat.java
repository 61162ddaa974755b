package com.zensario.theme;

/**
 * Types of output documents.
 */
public enum OutputFormat {
	/**
	 * PDF output.
	 */
	PDF,
	/**
	 * Web output.
	 */
	WEB,
}
