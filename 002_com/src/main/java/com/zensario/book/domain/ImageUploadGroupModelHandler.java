/*
 * Supplies the upload choices for an image field as label-key and value pairs: from the computer,
 * the book or the web, plus an "other" web option unless the exclude option is exclude_other.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class ImageUploadGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List getOptions() {

		List options = new ArrayList();

		options.add(new LabelOption("label.image_from_the_computer","file"));
		options.add(new LabelOption("label.image_from_the_book","reference"));
		options.add(new LabelOption("label.image_from_the_web","url"));

		if(!"exclude_other".equals(getExcludeOption())){
			options.add(new LabelOption("label.other_from_the_web","other"));
		}

		return options;
	}
}
