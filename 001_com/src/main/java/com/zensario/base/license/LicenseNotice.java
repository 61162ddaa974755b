package com.zensario.base.license;

/**
 * Value Object for response of {@link LicenseManager#inspectKey(String)}
 */
public final class LicenseNotice {

	/**
	 * warning starts false, and text stays null until setText is called.
	 */
	private boolean warning;
	private String text;

	/**
	 * Clear the warning flag
	 */
	public final void clearWarning() {
		this.warning = false;
	}

	/**
	 * Set the warning flag to true
	 */
	public final void setWarning() {
		this.warning = true;
	}

	/**
	 * Set the text content
	 */
	public final void setText(String text) {
		this.text = text;
	}

	public final boolean isWarning() {
		return warning;
	}

	public final String getText() {
		return text;
	}

}
