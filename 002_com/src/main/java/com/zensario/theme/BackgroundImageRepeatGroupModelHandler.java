/*
 * Supplies the four background-repeat choices as options whose value is the repeat keyword and
 * whose label key is "label." plus that keyword, for example repeat_x with label.repeat_x.
 */
package com.zensario.theme;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class BackgroundImageRepeatGroupModelHandler extends AbstractGroupModelHandler {
	
	@Override
	public final List getOptions() {
		String[] labels = { "no_repeat", "repeat_x", "repeat_y", "repeat" };			
		List options = new ArrayList();
        for (String value : labels) {
        	options.add(new LabelOption("label." + value, value));
        }
		return options;
	}
}
