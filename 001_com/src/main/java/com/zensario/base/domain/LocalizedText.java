package com.zensario.base.domain;

/***
 * ns: com.zensario.base.domain.LocalizedText
 */
public interface LocalizedText {
	/***
	 * fn: com.zensario.base.domain.LocalizedText.getText()
	 */
	public String getText();
	/**
	 * May return null; LabelText always does.
	 */
	public String getDescription();
}
