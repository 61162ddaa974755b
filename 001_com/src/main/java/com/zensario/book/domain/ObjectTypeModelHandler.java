/*
 * Supplies the special object style types as options, in the order of the array below, each
 * pairing a label key with a value.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;

public class ObjectTypeModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		StyleType[] types = new StyleType[] { StyleType.TOC, StyleType.LIST_OF_FIGURES, StyleType.LIST_OF_TABLES,
				StyleType.LIST_OF_CODES, StyleType.GLOSSARY, StyleType.ABBREVIATION, StyleType.INDEX,
				StyleType.PAGE_BREAK, StyleType.BLANK_PAGE, StyleType.SPACE, StyleType.HORIZONTAL_LINE,
				StyleType.CLEAR_FLOAT, StyleType.LAYOUT_PAGE, StyleType.SINGLE_DESIGN_PAGE, StyleType.INCLUDE,
				StyleType.INLINE_SEE_ALSO };

		List<LocalizedText> options = new ArrayList<>();

		for (StyleType type : types) {
			// The value is the lower-cased constant name and the label key adds "label.", so
			// LIST_OF_FIGURES gives "label.list_of_figures" and "list_of_figures".
			String value = type.toString().toLowerCase();
			options.add(newOption("label." + value, value));
		}
		return options;
	}
}
