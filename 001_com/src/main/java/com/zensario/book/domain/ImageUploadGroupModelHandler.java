/*
 * Lists image source choices, and the filter changes which ones appear.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Group model handler for image upload sources.
 *
 */
public class ImageUploadGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		// A null filter gives file, reference, url, other and clip. "inline" gives file, library,
		// reference and url. "exclude_other" gives file, reference, url and clip.
		String f = this.getFilter();
		List<LocalizedText> list = new ArrayList<LocalizedText>();
		list.add(new LabelValue("label.image_from_the_computer", "file"));
		if ("inline".equals(f)) {
			list.add(new LabelValue("label.image_from_the_library", "library"));
		}
		list.add(new LabelValue("label.image_from_the_book", "reference"));
		list.add(new LabelValue("label.image_from_the_web", "url"));
		if (!"inline".equals(f)) {
			if (!"exclude_other".equals(f)) {
				list.add(new LabelValue("label.other_from_the_web", "other"));
			}
			list.add(new LabelValue("label.clip_from_the_video", "clip"));
		}
		return list;
	}
}
