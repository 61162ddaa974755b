package com.zensario.base.domain;

/***
 * ns: com.zensario.base.domain.LocalizedText
 */
public interface LocalizedText {
	/***
	 * fn: com.zensario.base.domain.LocalizedText.getText()
	 */
	public default String getText() {
		return getKey();
	}
	/**
	 * May return null; LabelText always does.
	 */
	public default String getDescription() {
		return getLabel();
	}

	/*
	 * The same members under the names that the other part's options implement: an option
	 * implements getText and getDescription, or getKey and getLabel.
	 */
	public default String getKey() {
		return getText();
	}

	public default String getLabel() {
		return getDescription();
	}
}
