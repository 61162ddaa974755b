/*
 * Supplies the column-count choices one to three as options, each pairing a label message key with
 * its count as a string value.
 */
package com.zensario.theme;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class ColumnCountGroupModelHandler extends AbstractGroupModelHandler {
	
	@Override
	public final List getOptions() {
		List options = new ArrayList();
		options.add(new LabelOption("label.column_1", "1"));
		options.add(new LabelOption("label.column_2", "2"));
		options.add(new LabelOption("label.column_3", "3"));
		return options;
	}
}
