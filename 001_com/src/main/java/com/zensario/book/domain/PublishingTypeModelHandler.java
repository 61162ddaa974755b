/*
 * Builds the publishing-type choices offered for selection, each as a label key paired with an
 * enum constant name. Always-present is listed every time; present-time and time-tag are added
 * only when the tag-publishing system setting is false.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class PublishingTypeModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> getItems() {
		final List<LocalizedText> items;
		(items = new ArrayList<>()).add(new LabelValue("label.always_present", "ALWAYS_PRESENT"));
		if (com.zensario.base.domain.SystemSettings.supportTagPublishing.isFalse()) {
			items.add(new LabelValue("label.present_time", "PRESENT_TIME"));
			items.add(new LabelValue("label.time_tag", "TIME_TAG"));
		}
		return items;
	}
}
