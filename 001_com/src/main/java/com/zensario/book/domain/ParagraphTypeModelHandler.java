/*
 * Builds the paragraph style options: one LabelValue per supported paragraph StyleType, valued by
 * its lowercased toString, followed by one per user block style from UserStyleRegistry, valued by
 * its key.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.theme.StyleType;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyleType;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class ParagraphTypeModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> a() {
		List<LocalizedText> list = new ArrayList<LocalizedText>();
		for (StyleType type : StyleType.getSupportedParagraphs()) {
			list.add(new LabelValue(type.getName(), type.toString().toLowerCase()));
		}

		for (UserStyleType t : UserStyleRegistry.getBlockStyles()) {
			list.add(new LabelValue(t.getName(), t.getKey()));
		}

		return list;
	}
}
