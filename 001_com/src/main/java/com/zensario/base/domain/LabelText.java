/*
 * Localized text identified by a label key and resolved through I18n in the current locale on each
 * getText call. An enum constant maps to "label." plus its lowercased name.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.i18n.I18n;

/***
 * ns: com.zensario.base.domain.LabelText
 */
public final class LabelText implements LocalizedText {
	/***
	 * 
	 * fld: key
	 *
	 */
	private String key;
	
	/***
	 * ctor: LabelText()
	 */
	public LabelText(Enum<?> enumConst){
		this("label." + enumConst.toString().toLowerCase());
	}
	
	/***
	 * ctor: LabelText()
	 */
	public LabelText(String key){
		this.key = key;
	}

	/***
	 * fn: com.zensario.base.domain.LabelText.getText()
	 */
	@Override
	public final String getText() {
		return I18n.translateCurrent(key);
	}

	@Override
	public final String getDescription() {
		return null;
	}
}
