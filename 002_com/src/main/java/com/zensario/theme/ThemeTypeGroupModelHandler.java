/*
 * Supplies the two output-format choices, web and PDF, as options whose value is the OutputFormat
 * constant name, the same form ThemeGroupModelHandler parses from its parameter.
 */
package com.zensario.theme;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class ThemeTypeGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List getOptions() {

		List options = new ArrayList();
		options.add(new LabelOption("label.web", OutputFormat.WEB.toString()));
		options.add(new LabelOption("label.pdf", OutputFormat.PDF.toString()));
		return options;
	}
}
