/*
 * Supplies the bot filter choices. Their values "filter_bot" and "show_only_bot" are the strings
 * VisitStatistics.applyBotFilter tests, and the empty option adds no condition.
 */
package com.zensario.analytics.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class BotGroupModelHandler extends AbstractGroupModelHandler
{
	@Override
	public final List getOptions()
	{
		List optionList = new ArrayList();
		optionList.add(new LabelOption("", ""));
		optionList.add(new LabelOption("label.filter_bot", "filter_bot"));
		optionList.add(new LabelOption("label.show_only_bot", "show_only_bot"));

		return optionList;
	}
}
