/*
 * Supplies the Korean and English locale options; labels are already translated through I18n for
 * the current request, and values are the locale strings "ko" and "en".
 */
package com.zensario.theme;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.tool.i18n.I18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleGroupModelHandler extends AbstractGroupModelHandler {
	
	@Override
	public final List getOptions() {
		List options = new ArrayList();
		options.add(new LabelOption(I18n.getText("label.ko"), Locale.KOREAN.toString()));
		options.add(new LabelOption(I18n.getText("label.en"), Locale.ENGLISH.toString()));
		return options;
	}
}
