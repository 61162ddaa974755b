package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Caption side choices: values "top" and "bottom", shown through message keys.
 */
public class CaptionSideGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> items = new ArrayList<>();
		items.add(new LabelValue("label.top", "top"));
		items.add(new LabelValue("label.bottom", "bottom"));
		return items;
	}

}
